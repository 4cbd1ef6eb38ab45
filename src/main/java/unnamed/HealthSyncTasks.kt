package unnamed

import com.getcapacitor.JSObject
import com.getcapacitor.PluginCall
import health.meridian.companion.MeridianHealthSyncPlugin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import org.json.JSONObject
import java.util.concurrent.CancellationException

// The bodies of MeridianHealthSyncPlugin's methods, each run by ExecuteTask on the plugin's scope.

/** The status of a service as getSyncStatus resolves it, as the page's JSObject. */
private suspend fun statusOf(plugin: MeridianHealthSyncPlugin, service: HealthService): JSObject =
    JSObject(HealthConnectStatus.LEVEL_8.getStatusJson(plugin.context, service).toString())

/** Runs block and settles call with its result, or rejects it with the failure's message. */
class ExecuteTask(
    private val call: PluginCall,
    private val block: suspend (CoroutineScope) -> Any?,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            when (val result = block(scope)) {
                is JSObject -> call.resolve(result)
                is JSONObject -> call.resolve(JSObject(result.toString()))
                else -> call.resolve()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            call.reject(e.message ?: e.toString(), "health_sync_failed", e, null)
        }
    }
}

/** mode 0: getSyncStatus; mode 1: sync (a foreground run, optional force), then its status. */
class SyncTask(
    private val plugin: MeridianHealthSyncPlugin,
    private val call: PluginCall,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
    private val mode: Int,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val service = plugin.provider(call)
        if (mode == 1) {
            try {
                HealthConnectStatus.LEVEL_8.runRetry(plugin.context, service, call.getBoolean("force", false)!!, false)
            } catch (e: CancellationException) {
                // A newer request for the service superseded this run: the call still answers with
                // the status, unless the plugin itself is going away.
                currentCoroutineContext().ensureActive()
            }
        }
        return statusOf(plugin, service)
    }
}

/**
 * saveCredential (the constructor with the call first): signs in with {token, apiBase, deviceId,
 * label}. mode 1: setSyncPaused(service, paused); mode 2: stopSync(service). Pausing or stopping
 * supersedes the service's running run; a paused service's runs end at once (the worker's ask to
 * be retried), stopping cancels its scheduled work. Both resolve the status.
 */
class SyncControlTask private constructor(
    private val plugin: MeridianHealthSyncPlugin,
    private val call: PluginCall,
    private val mode: Int,
) : suspend (CoroutineScope) -> Any? {
    constructor(call: PluginCall, plugin: MeridianHealthSyncPlugin, completion: Any?) : this(plugin, call, 0)

    constructor(plugin: MeridianHealthSyncPlugin, call: PluginCall, completion: Any?, mode: Int) : this(plugin, call, mode)

    override suspend fun invoke(scope: CoroutineScope): Any? {
        val context = plugin.context
        if (mode == 0) {
            HealthConnectStatus.clearNotificationsAndRefresh(context, Account.fromJson(call.data))
            return JSObject()
        }
        val service = plugin.provider(call)
        val coordinator = HealthConnectStatus.LEVEL_8.getRepository(context)
        synchronized(coordinator.stateLock) {
            if (mode == 1) {
                val paused = requireNotNull(call.getBoolean("paused", null)) { "Required value was null." }
                if (paused) {
                    coordinator.pendingSources.add(service)
                    coordinator.sourceVersions.getValue(service).incrementAndGet()
                } else {
                    coordinator.pendingSources.remove(service)
                }
            } else {
                coordinator.sourceVersions.getValue(service).incrementAndGet()
                coordinator.sourceStore.cancelScheduled(service)
            }
        }
        return statusOf(plugin, service)
    }
}

/** mode 1: getCredential, {credential} or {credential: null}; mode 0: clearCredential, signs out. */
class CredentialTask(
    private val plugin: MeridianHealthSyncPlugin,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
    private val mode: Int,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        if (mode == 0) {
            HealthConnectStatus.clearNotificationsAndRefresh(plugin.context, null)
            return JSObject()
        }
        val credential = EncryptedHealthStore(plugin.context).readCredential()
        return JSObject().put(
            "credential",
            credential?.let {
                JSObject().put("token", it.token).put("apiBase", it.apiBase).put("deviceId", it.deviceId).put("label", it.label)
            } ?: JSONObject.NULL,
        )
    }
}

/** The load callback: a service's written status reaches the page through runLoad. */
class Callback(@Suppress("UNUSED_PARAMETER") kind: Int, private val plugin: MeridianHealthSyncPlugin) : (HealthService) -> Unit {
    override fun invoke(service: HealthService) {
        MeridianHealthSyncPlugin.runLoad(plugin, service)
    }
}

/** Sends the page a "syncStatus" event: the service's status with its id. Failures are dropped. */
class LoadTask(
    private val plugin: MeridianHealthSyncPlugin,
    private val service: HealthService,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            plugin.notifyListeners("syncStatus", statusOf(plugin, service).put("service", service.id))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // The page asks again with getSyncStatus; a failed event must not end the plugin's scope.
        }
    }
}
