package unnamed

import java.time.ZoneId

// The coordinator's (RouteImportCoordinator) names for things that stand elsewhere under another name.

/** The connected service a route import and a sync run for. */
typealias RouteSource = HealthService

/** A service's sync state. */
typealias ConnectionState = HealthSyncState

/** The phase a checkpoint stands in. */
typealias CheckpointState = SyncPhase

/** The kind and label of the run in progress. */
typealias ImportProgress = Workflow

/** The service's connection settings on the app's server. */
typealias ImportRequest = SyncSettings

/** The app's server, for one service and credential. */
typealias TypedArrayWrapper = HealthSyncClient

/** The status listener: told each status the coordinator writes. */
typealias Combiner = (HealthService, HealthSyncStatus) -> Unit

/** The time zone a run reads days in: the device's. */
val ZoneProviderDefault: () -> ZoneId = { ZoneId.systemDefault() }

/** Opens the app's server for a credential and service; each request first calls ensureCurrent. */
val RouteDispatcher: (Account, HealthService, () -> Unit) -> HealthSyncClient =
    { credential, source, ensureCurrent -> HealthSyncClient(credential, source, ensureCurrent) }

/** A data type's stored key. */
fun HealthDataType.key(): String = id

// HealthDataSession's members under the coordinator's names.

fun HealthDataSession.isAvailable(): Boolean = isEnabled

val HealthDataSession.canReadInBackground: Boolean
    get() = backgroundReadGranted

val HealthDataSession.readsHistory: Boolean
    get() = historyReadGranted

@Suppress("UNCHECKED_CAST")
fun HealthDataSession.grantedTypes(): Set<HealthDataType> = requestedTypes as Set<HealthDataType>

fun HealthDataSession.openReader(source: HealthService, types: Set<HealthDataType>, zone: ZoneId): HealthDataSession.Builder =
    buildResponse(source, types.toList(), zone)
