package unnamed

import androidx.health.connect.client.records.ExerciseSessionRecord
import com.getcapacitor.PluginCall
import health.meridian.companion.MeridianHealthConnectPlugin

/**
 * The route consent request RouteAvailabilityCheck posts to the UI thread (R8 merged it into the
 * ShowConsentDialog runnables): asks the user to share the session's route, and answers the call
 * with the route payload once they have answered. A failure is rejected as a failed route read.
 */
fun ShowConsentDialog(plugin: MeridianHealthConnectPlugin, call: PluginCall, session: ExerciseSessionRecord): Runnable = Runnable {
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
