package unnamed

import android.content.Context
import androidx.work.PeriodicRequestBuilder
import androidx.work.PeriodicWorkPolicy
import androidx.work.WorkConstraints
import androidx.work.NetworkType
import androidx.work.WorkRequestState
import androidx.work.WorkScheduler
import health.meridian.companion.NotificationSyncWorker
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import org.json.JSONObject

/** Holds the encrypted store the notification sync reads its credential, feed and config from. */
class StoreAdapter(
    @JvmField val kind: Int,
    @JvmField val target: EncryptedHealthStore,
) {
    /** The notification sync's name for the store. */
    val secureStore: EncryptedHealthStore
        get() = target
}

/** Fetches the notification feed for an account. */
interface SyncClient {
    suspend fun sync(account: Account, callback: SyncCallback): JSONObject
}

/**
 * One sync run's check that it is still current: complete() throws CancellationException when the
 * sync generation moved on or the account changed since the run began, so a stale feed is dropped.
 */
class SyncCallback(
    @JvmField val context: CoroutineContext,
    @JvmField val sync: NotificationSync,
    @JvmField val generation: Long,
    @JvmField val account: Account,
) {
    fun complete() {
        if (sync.syncGeneration != generation || sync.store.target.readCredential() != account) {
            throw CancellationException("The notification sync run is no longer current")
        }
    }
}

/**
 * The app's server's notification feed (kind 3): GET {apiBase}/notification-feed.php with the
 * device's token. The tree names no path; this one follows the server's other paths. A failed
 * request throws ProviderException typed by its status and error code; one that does not get
 * through throws IOException.
 */
class DeferredAction(
    @JvmField val kind: Int,
    @JvmField val argument: Any?,
) : SyncClient {
    override suspend fun sync(account: Account, callback: SyncCallback): JSONObject {
        val path = FEED_PATH + "?device=" + java.net.URLEncoder.encode(account.deviceId, Charsets.UTF_8)
        return serverCall(account, path, null)
    }

    companion object {
        const val FEED_PATH = "/notification-feed.php"
    }
}

/** Schedules the periodic notification refresh (kind 1): NotificationSyncWorker, with a network. */
class RefreshScheduler(
    @JvmField val context: Context,
    @JvmField val kind: Int,
) {
    fun schedule() {
        val builder = PeriodicRequestBuilder(NotificationSyncWorker::class.java, 1, TimeUnit.HOURS)
        builder.spec.constraints = WorkConstraints(null, NetworkType.CONNECTED, false, false, false, false, -1, -1, emptySet<Any>())
        WorkScheduler.of(context)
            .enqueueUniquePeriodicWork("membrance-notification-refresh", PeriodicWorkPolicy.UPDATE, builder.build() as WorkRequestState)
    }
}
