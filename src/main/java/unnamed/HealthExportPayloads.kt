package unnamed

import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.records.ExerciseRoute
import androidx.health.connect.client.records.ExerciseSessionRecord
import com.getcapacitor.JSObject
import java.time.Duration
import java.time.Instant
import org.json.JSONObject

/*
 * HealthExportBuilder's Kotlin side: the export payload with named, defaulted arguments, and the
 * three payloads the Health Connect plugin resolves, built on it and on CommonHelpers' route JSON.
 */

/** The export payload; hidden types (selected by default) are listed only with includeHidden. */
fun HealthExportBuilder.buildExportPayload(
    permissions: PermissionSnapshot,
    range: Map<HealthDataType, Int> = emptyMap(),
    exportedAt: Instant? = null,
    records: List<JSONObject> = emptyList(),
    lookbackDays: Int = 30,
    includeHidden: Boolean = false,
): JSObject = HealthExportBuilder.buildExportPayload(this, permissions, range, exportedAt, records, lookbackDays, includeHidden, 0)

/** The permission state with no records; the hidden types are listed once a required one was asked for. */
fun HealthExportBuilder.permissionPayload(snapshot: PermissionSnapshot, requiredPermissionsGranted: Boolean = false): JSObject =
    buildExportPayload(permissions = snapshot, includeHidden = requiredPermissionsGranted)

/**
 * The records of the granted types from the last windowDays days (at most 250) with their counts.
 * The instant that ends the window is also the export time.
 */
suspend fun HealthExportBuilder.healthSummaryPayload(client: HealthConnectClient, granted: Set<String>, windowDays: Int): JSObject {
    val grantedTypes = HealthDataType.entries.filterTo(linkedSetOf()) { it.readPermission in granted }
    val snapshot = PermissionSnapshot(AvailabilityStatus.AVAILABLE, granted, grantedTypes)
    val end = Instant.now()
    val start = end.minus(Duration.ofDays(windowDays.toLong()))
    val result = HealthRecordReader(client).readRecords(permissions = snapshot, start = start, end = end, remaining = 250)
    return buildExportPayload(
        permissions = snapshot,
        range = result.range,
        exportedAt = end,
        records = result.records,
        lookbackDays = windowDays,
    )
}

/**
 * The session and its route's points, each checked against the session. A declined consent gives no
 * route, which reads "consent_required".
 */
fun HealthExportBuilder.routePayload(session: ExerciseSessionRecord, route: ExerciseRoute?): JSObject =
    if (route == null) CommonHelpers.buildSessionJson(session, "consent_required") else CommonHelpers.buildRouteJson(session, route)
