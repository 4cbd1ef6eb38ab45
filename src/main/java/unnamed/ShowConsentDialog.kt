package unnamed

import androidx.health.connect.client.records.ExerciseSessionRecord
import com.getcapacitor.Bridge
import com.getcapacitor.PluginCall
import health.meridian.companion.MeridianHealthConnectPlugin

/**
 * Asks the user, on the UI thread, to share the session's route, and answers the call with the
 * route payload once they have answered. A failure is rejected as a failed route read.
 * R8 merged a second runnable under this name (BackCallbackHandler): with a bridge, kind 0 runs a
 * script in the bridge's web view and hands its result to the callback.
 */
class ShowConsentDialog private constructor(
    private val plugin: MeridianHealthConnectPlugin?,
    private val call: PluginCall?,
    private val session: ExerciseSessionRecord?,
    @JvmField val bridge: Bridge?,
    @JvmField val script: String?,
    @JvmField val callback: EvalCallback?,
    @JvmField val kind: Int,
) : Runnable {
    constructor(plugin: MeridianHealthConnectPlugin, call: PluginCall, session: ExerciseSessionRecord) :
        this(plugin, call, session, null, null, null, -1)

    constructor(bridge: Bridge, script: String, callback: EvalCallback, kind: Int) :
        this(null, null, null, bridge, script, callback, kind)

    override fun run() {
        if (bridge != null) {
            bridge.webView.evaluateJavascript(script!!, callback)
            return
        }
        val plugin = plugin!!
        val call = call!!
        val session = session!!
        try {
            plugin.routeConsentPending = true
            plugin.activity.startActivityForResult(plugin.exerciseRouteContract.createIntent(plugin.activity, session.metadata.id)) { result ->
                plugin.routeConsentPending = false
                try {
                    val route = plugin.exerciseRouteContract.parseResult(result.resultCode, result.data)
                    call.resolve(plugin.envelopes().routePayload(session, route))
                } catch (error: Exception) {
                    plugin.rejectRoute(call, error)
                }
            }
        } catch (error: Exception) {
            plugin.routeConsentPending = false
            plugin.rejectRoute(call, error)
        }
    }
}
