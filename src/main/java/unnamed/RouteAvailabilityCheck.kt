/*
 * Runs as a coroutine body in two guarded stages: first it loads the session, then it branches on
 * the kind of exercise route result attached to it. The three state payloads carry the same five
 * keys (record id, origin package, start and end times) and differ only in the state string. Every
 * branch resolves the call except the consent branch of non-zero variants, which hands the call
 * and session to ShowConsentDialog. A failure in either stage reaches the same rejection path.
 */
package unnamed

import androidx.health.connect.client.records.ExerciseRouteResult
import com.getcapacitor.JSObject
import com.getcapacitor.PluginCall
import health.meridian.companion.MeridianHealthConnectPlugin
import unnamed.CommonHelpers.buildRouteJson
import kotlinx.coroutines.CoroutineScope

/**
 * Reads the exercise session of a route call and answers with its route state.
 * Variant 0 only reports the state; other variants answer with the route itself,
 * or ask for consent on the UI thread while it is still required.
 * Any failure is handed to [MeridianHealthConnectPlugin.rejectRoute].
 */
class RouteAvailabilityCheck(
    val variant: Int,
    val callback: PluginCall,
    val plugin: MeridianHealthConnectPlugin,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The early return after rejection stops the code below from running without a session, so
        // the call is rejected once and never also resolved.
        val session = try {
            plugin.readRouteSession(callback)
        } catch (e: Exception) {
            plugin.rejectRoute(callback, e)
            return
        }

        try {
            // Binding the result to status lets the Data branch read exerciseRoute through the
            // smart cast.
            when (val status = session.exerciseRouteResult) {
                is ExerciseRouteResult.Data -> {
                    if (variant == 0) {
                        // Check if route is available
                        val state = "available"
                        val payload = JSObject()
                        payload.put("state", state)
                        payload.put("externalRecordId", session.metadata.id)
                        payload.put("dataOriginPackageName", session.metadata.dataOrigin.packageName)
                        payload.put("startedAt", session.startTime.toString())
                        payload.put("endedAt", session.endTime.toString())
                        callback.resolve(payload)
                    } else {
                        // Build route detail
                        val payload = buildRouteJson(session, status.exerciseRoute)
                        callback.resolve(payload)
                    }
                }

                is ExerciseRouteResult.ConsentRequired -> {
                    if (variant == 0) {
                        val state = "consent_required"
                        val payload = JSObject()
                        payload.put("state", state)
                        payload.put("externalRecordId", session.metadata.id)
                        payload.put("dataOriginPackageName", session.metadata.dataOrigin.packageName)
                        payload.put("startedAt", session.startTime.toString())
                        payload.put("endedAt", session.endTime.toString())
                        callback.resolve(payload)
                    } else {
                        // The call is not resolved in this branch; it is passed with the session
                        // to ShowConsentDialog, which runs on the activity's UI thread.
                        plugin.activity.runOnUiThread(
                            ShowConsentDialog(plugin, callback, session)
                        )
                    }
                }

                else -> {
                    val state = "not_available"
                    val payload = JSObject()
                    payload.put("state", state)
                    payload.put("externalRecordId", session.metadata.id)
                    payload.put("dataOriginPackageName", session.metadata.dataOrigin.packageName)
                    payload.put("startedAt", session.startTime.toString())
                    payload.put("endedAt", session.endTime.toString())
                    callback.resolve(payload)
                }
            }
        } catch (e: Exception) {
            plugin.rejectRoute(callback, e)
        }
    }
}
