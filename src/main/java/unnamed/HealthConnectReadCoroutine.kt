/*
 * Reads health records for a look-back window of days and answers the plugin call with an export
 * payload. Permission state is read first; if Health Connect is not available, the call is
 * resolved right away with a payload built from permissions and lookbackDays alone. Otherwise
 * records in the window are read and wrapped with their range and export time. Failures reject the
 * call rather than resolve it.
 */
package unnamed

import com.getcapacitor.PluginCall
import health.meridian.companion.MeridianHealthConnectPlugin
import java.time.Duration
import java.time.Instant

internal suspend fun readHealthConnect(
    lookbackDays: Int,
    responder: PluginCall,
    plugin: MeridianHealthConnectPlugin,
) {
    try {
        val permissionState = plugin.readPermissionState()
        // Any status other than AVAILABLE skips the client and the read and still resolves, so the
        // caller gets a payload instead of an error.
        if (permissionState.availability != AvailabilityStatus.AVAILABLE) {
            val payload = plugin.envelopes().buildExportPayload(
                permissions = permissionState,
                lookbackDays = lookbackDays,
            )
            responder.resolve(payload)
            return
        }

        val context = plugin.getContext()
        val client = HealthConnectStatus.client(context)
        // endTime is also used as exportedAt, so the export time matches the end of the window.
        val endTime = Instant.now()
        // For example, lookbackDays = 7 sets startTime exactly seven 24-hour days before endTime.
        val startTime = endTime.minus(Duration.ofDays(lookbackDays.toLong()))
        val readResult = HealthRecordReader(client).readRecords(
            permissions = permissionState,
            start = startTime,
            end = endTime,
            remaining = 250,
        )
        val payload = plugin.envelopes().buildExportPayload(
            permissions = permissionState,
            records = readResult.records,
            exportedAt = endTime,
            range = readResult.range,
            lookbackDays = lookbackDays,
        )
        responder.resolve(payload)
    } catch (e: SecurityException) {
        // This catch comes before the general Exception catch because SecurityException is an
        // Exception, so the order is what makes its own code reachable.
        responder.reject(
            "Health Connect permission changed. Review access and try again.",
            "health_connect_permission_changed",
            e,
            null,
        )
    } catch (e: Exception) {
        responder.reject(
            "Unable to read Health Connect.",
            "health_connect_read_failed",
            e,
            null,
        )
    }
}
