package unnamed

import com.getcapacitor.PluginCall
import health.meridian.companion.MeridianHealthConnectPlugin
import kotlinx.coroutines.CoroutineScope

/**
 * Permission status check (Kotlin coroutine).
 * Answers with the plugin's envelopes updated with the current permission state.
 * Variant 0 reports failures on the call; other variants let them propagate.
 */
class PermissionStatusCheck(
    val variant: Int,
    val callback: PluginCall,
    val plugin: MeridianHealthConnectPlugin,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (variant) {
            0 -> {
                try {
                    val envelopes = plugin.envelopes()
                    val state = plugin.readPermissionState()
                    callback.resolve(
                        envelopes.permissionPayload(state)
                    )
                } catch (e: Exception) {
                    // Variant 0 turns any failure into a call failure with this code.
                    callback.reject("Unable to inspect Health Connect.",
                        "health_connect_status_failed", e, null)
                }
            }
            else -> {
                // Here failures are not caught and propagate to the coroutine running this block.
                val envelopes = plugin.envelopes()
                val state = plugin.readPermissionState()
                callback.resolve(
                    envelopes.permissionPayload(state)
                )
            }
        }
    }
}
