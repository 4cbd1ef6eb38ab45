package unnamed

import health.meridian.companion.MeridianHealthConnectPlugin
import kotlinx.coroutines.CoroutineScope

/**
 * Reads the exercise session of a route call and answers with its route state.
 * Variant 0 only reports the state; other variants answer with the route itself,
 * or ask for consent on the UI thread while it is still required.
 * Any failure is handed to [MeridianHealthConnectPlugin.rejectRoute].
 */
class RouteAvailabilityCheck(
    val variant: Int,
    val callback: ResponseChannel,
    val plugin: MeridianHealthConnectPlugin,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Without a session there is nothing to report, so a read failure rejects the call and
        // returns before any answer is built.
        val session = try {
            plugin.readRouteSession(callback)
        } catch (e: Exception) {
            plugin.rejectRoute(callback, e)
            return
        }

        // Failures while building or sending an answer are rejected the same way as a failed read.
        try {
            when (val status = session.status) {
                is ExerciseAvailabilityStatus.Available -> {
                    // Variant 0 reports only the state, even when the full route could be sent.
                    if (variant == 0) {
                        // Check if route is available
                        val state = "available"
                        val payload = JSObject()
                        payload.put("state", state)
                        payload.put("externalRecordId", session.record.externalRecordId)
                        payload.put("dataOriginPackageName", session.record.dataOrigin.packageName)
                        payload.put("startedAt", session.startedAt.toString())
                        payload.put("endedAt", session.endedAt.toString())
                        callback.respond(payload)
                    } else {
                        // Build route detail
                        val payload = buildRouteJson(session, status.details)
                        callback.respond(payload)
                    }
                }

                is ExerciseAvailabilityStatus.ConsentRequired -> {
                    if (variant == 0) {
                        val state = "consent_required"
                        val payload = JSObject()
                        payload.put("state", state)
                        payload.put("externalRecordId", session.record.externalRecordId)
                        payload.put("dataOriginPackageName", session.record.dataOrigin.packageName)
                        payload.put("startedAt", session.startedAt.toString())
                        payload.put("endedAt", session.endedAt.toString())
                        callback.respond(payload)
                    } else {
                        // Nothing is answered here; the dialog gets the call and session. When
                        // posted from another thread it runs later, so its failures escape the
                        // catch below.
                        plugin.activity.runOnUiThread(
                            ShowConsentDialog(plugin, callback, session)
                        )
                    }
                }

                else -> {
                    // Any other status ignores the variant and always answers with the same
                    // metadata shape.
                    val state = "not_available"
                    val payload = JSObject()
                    payload.put("state", state)
                    payload.put("externalRecordId", session.record.externalRecordId)
                    payload.put("dataOriginPackageName", session.record.dataOrigin.packageName)
                    payload.put("startedAt", session.startedAt.toString())
                    payload.put("endedAt", session.endedAt.toString())
                    callback.respond(payload)
                }
            }
        } catch (e: Exception) {
            plugin.rejectRoute(callback, e)
        }
    }
}
