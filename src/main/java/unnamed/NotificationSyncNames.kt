package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.capacitorjs.plugins.localnotifications.LocalNotificationManager
import org.json.JSONArray
import org.json.JSONObject

// NotificationSync's and HealthConnectStatus' names for things that stand elsewhere under another
// name.

/** The encrypted store, as the notification sync names it. */
typealias SecureStore = EncryptedHealthStore

fun EncryptedHealthStore.credential(): Account? = readCredential()

fun EncryptedHealthStore.loadEncrypted(name: String): JSONObject? = read(name)

fun EncryptedHealthStore.putEncrypted(name: String, value: JSONObject?) = write(name, value)

/** The owner hash written into notification extras and pending social actions. */
fun Account.hashKey(): String = CommonHelpers.hashKey(this)

// ActivityNotificationHelper's fields, as its Context constructor fills them.

val ActivityNotificationHelper.context: Context
    get() = scheduler as Context

val ActivityNotificationHelper.preferencesStore: SharedPreferences
    get() = targets as SharedPreferences

val ActivityNotificationHelper.configuration: LocalNotificationManager
    get() = connector as LocalNotificationManager

val ActivityNotificationHelper.summaryId: Int
    get() = tintResId

val ActivityNotificationHelper.backgroundTintInfo: ActivityNotifier
    get() = parameters as ActivityNotifier

@Suppress("UNCHECKED_CAST")
fun ActivityNotificationHelper.storedNotificationList(): List<JSONObject> = storedNotifications as List<JSONObject>

/** HealthConnectStatus' name for the stored notifications' raw ids ({"id"} each). */
fun ActivityNotificationHelper.storedNotifications(): JSONArray = pendingNotifications

// NotificationSync's members under HealthConnectStatus' names.

var NotificationSync.refreshCount: Long
    get() = syncGeneration
    set(value) {
        syncGeneration = value
    }

val NotificationSync.syncRunner: RefreshScheduler
    get() = scheduler

val NotificationSync.notificationHelper: ActivityNotificationHelper
    get() = state

val NotificationSync.storeAdapter: StoreAdapter
    get() = store

fun NotificationSync.scheduleRefresh() = requestRefresh()

/** HealthConnectStatus builds the refresh scheduler under this name (kind 1). */
fun SyncRunner(context: Context, kind: Int): RefreshScheduler = RefreshScheduler(context, kind)

// The store under HealthConnectStatus' names (its notification feed and social actions).

typealias UserSession = Account

fun EncryptedHealthStore.currentSession(): Account? = readCredential()

fun EncryptedHealthStore.readJson(name: String): JSONObject? = read(name)

fun EncryptedHealthStore.writeJson(name: String, value: JSONObject?) = write(name, value)
