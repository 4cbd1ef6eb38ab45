package unnamed

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.util.Log
import com.getcapacitor.JSObject
import com.getcapacitor.PluginCall
import health.meridian.companion.MeridianNotificationSyncPlugin
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

/**
 * A notification-sync plugin call's body, by kind: 0 reconcile, 1 invalidate, 2 cancel,
 * 3 pending, 4 configure, 5 schedule, 6 openSettings.
 */
class NotificationTask(
    @JvmField val plugin: MeridianNotificationSyncPlugin,
    @JvmField val call: PluginCall?,
    @JvmField val kind: Int,
) : () -> JSObject {
    /** The cancel call's form. */
    constructor(call: PluginCall, plugin: MeridianNotificationSyncPlugin) : this(plugin, call, 2)

    override fun invoke(): JSObject = when (kind) {
        0 -> MeridianNotificationSyncPlugin.runReconcile(call!!, plugin)
        1 -> MeridianNotificationSyncPlugin.runInvalidate(call!!, plugin)
        2 -> MeridianNotificationSyncPlugin.runCancel(call!!, plugin)
        3 -> MeridianNotificationSyncPlugin.runPending(call!!, plugin)
        4 -> MeridianNotificationSyncPlugin.runConfigure(call!!, plugin)
        5 -> MeridianNotificationSyncPlugin.runSchedule(call!!, plugin)
        else -> MeridianNotificationSyncPlugin.runOpenSettings(plugin)
    }
}

/**
 * Runs on the plugin's scope. With a call: the block's answer resolves it, and any failure
 * rejects it with its message (nothing escapes to the scope). Kind 3, the plugin's load: the
 * feed's notification channels are created and the periodic refresh is requested.
 */
class NotificationJob(
    @JvmField val target: Any,
    @JvmField val block: (() -> JSObject)?,
    @JvmField val kind: Int?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (kind == 3) {
            val plugin = target as MeridianNotificationSyncPlugin
            try {
                createChannels(plugin.context)
                plugin.coordinator.requestRefresh()
            } catch (error: Throwable) {
                Log.w("MeridianNotificationSync", "Notification refresh not started", error)
            }
            return
        }
        val call = target as PluginCall
        try {
            call.resolve(block!!.invoke())
        } catch (error: Throwable) {
            call.reject(error.message ?: error.toString(), null, error as? Exception, null)
        }
    }

    companion object {
        /** The channels the feed's notifications name, with the name the user sees in settings. */
        @JvmStatic
        fun createChannels(context: Context) {
            val manager = context.getSystemService(NotificationManager::class.java)!!
            listOf(
                NotificationChannel("meridian_facts", "Facts", NotificationManager.IMPORTANCE_DEFAULT),
                NotificationChannel("meridian_check_in", "Check-ins", NotificationManager.IMPORTANCE_DEFAULT),
                NotificationChannel("meridian_reminders", "Reminders", NotificationManager.IMPORTANCE_DEFAULT),
                NotificationChannel("meridian_social", "Social activity", NotificationManager.IMPORTANCE_DEFAULT),
            ).forEach(manager::createNotificationChannel)
        }
    }
}

/**
 * Kind 1 (configure): stores the copies in notification-sync-config, keeping its showDetails.
 * Kind 0 (invalidate): puts the preferences into the cached feed, marks it invalidated (so it
 * outlives any server feed that is not newer) and applies it at once. Runs under the owner check.
 */
class PreferenceAction(
    @JvmField val sync: NotificationSync,
    @JvmField val value: JSONObject,
    @JvmField val kind: Int,
) : () -> Unit {
    override fun invoke() {
        val store = sync.store.target
        val config = store.read("notification-sync-config")
        if (kind == 1) {
            store.write(
                "notification-sync-config",
                JSONObject().put("copies", value).put("showDetails", config?.optBoolean("showDetails") ?: false),
            )
            return
        }
        val cached = store.read("notification-sync-feed") ?: return
        if (!cached.has("deliveryIntents")) return
        cached.put("notificationPreferences", value).put("invalidated", true)
        store.write("notification-sync-feed", cached)
        sync.applySyncFeed(cached, config)
    }
}

/**
 * reconcile: applies the page's feed. The page's showDetails is kept in the config, so later
 * background runs show what the user last chose.
 */
class FeedAction(
    @JvmField val feed: JSONObject,
    @JvmField val sync: NotificationSync,
    @JvmField val showDetails: Boolean,
) : () -> JSONObject {
    override fun invoke(): JSONObject {
        val store = sync.store.target
        val config = store.read("notification-sync-config")?.put("showDetails", showDetails)
        if (config != null) store.write("notification-sync-config", config)
        return sync.applySyncFeed(feed, config)
    }
}
