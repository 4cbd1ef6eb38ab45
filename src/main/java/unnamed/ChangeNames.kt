package unnamed

import android.os.Trace
import androidx.health.connect.client.changes.DeletionChange
import androidx.health.connect.client.changes.UpsertionChange
import androidx.health.connect.client.records.ExerciseSessionRecord
import androidx.health.connect.client.records.HeartRateRecord
import androidx.health.connect.client.records.MenstruationFlowRecord
import androidx.health.connect.client.records.MenstruationPeriodRecord
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.records.SleepSessionRecord
import androidx.health.connect.client.records.StepsRecord
import java.time.Instant
import java.time.LocalDate
import kotlin.reflect.KClass

/**
 * The kinds of Health Connect changes a run reads. A delta kind's changes are its deltaType's own
 * records (uploaded and deleted one by one); the others only mark days or ranges to read again.
 * type is the data type whose changes token and selection the kind follows (none for heart rate).
 */
enum class HealthDataKind(
    @JvmField val label: String,
    @JvmField val recordClass: KClass<out Record>,
    @JvmField val type: HealthDataType?,
    @JvmField val deltaType: HealthDataType?,
) {
    EXERCISE("exercise", ExerciseSessionRecord::class, HealthDataType.EXERCISE, HealthDataType.EXERCISE),
    SLEEP("sleep", SleepSessionRecord::class, HealthDataType.SLEEP, HealthDataType.SLEEP),
    STEPS("steps", StepsRecord::class, HealthDataType.STEPS, null),
    HEART_RATE("heart_rate", HeartRateRecord::class, null, null),
    RESTING_HEART_RATE("resting_heart_rate", HealthDataType.RESTING_HEART_RATE),
    HEART_RATE_VARIABILITY("heart_rate_variability", HealthDataType.HEART_RATE_VARIABILITY),
    RESPIRATORY_RATE("respiratory_rate", HealthDataType.RESPIRATORY_RATE),
    MENSTRUAL_PERIOD("menstrual_period", HealthDataType.MENSTRUAL_PERIOD),
    MENSTRUAL_FLOW("menstrual_flow", HealthDataType.MENSTRUAL_FLOW),
    ;

    constructor(label: String, type: HealthDataType) : this(label, type.recordClass, type, type)

    fun isDelta(): Boolean = deltaType != null
}

/** A changes token Health Connect no longer honours: the run has to read its history again. */
class VersionException : Exception("Health Connect changes token expired")

/** Runs block inside a trace section named label. */
inline fun <T> traced(label: String, block: () -> T): T {
    Trace.beginSection(label.take(127))
    try {
        return block()
    } finally {
        Trace.endSection()
    }
}

/** The changes read (VersionedDelegate.readHealthChanges) works on a run. */
typealias HealthChangesRequest = SyncRunner

/** One page of a kind's changes: the records written, the ids deleted and the spans they touch. */
class ChangesPage(
    @JvmField val records: List<Record>,
    @JvmField val deletions: List<String>,
    @JvmField val ranges: List<TimeRange>,
    @JvmField val nextToken: String,
    @JvmField val hasMore: Boolean,
    @JvmField val tokenExpired: Boolean,
)

val SyncRunner.reader: HealthReadClient get() = client
val HealthReadClient.config: TokenSource get() = tokenSource
val SyncRunner.pager: SyncThrottle get() = throttle

/** The kinds the run's data types select. */
fun TokenSource.enabledKinds(): List<HealthDataKind> = HealthDataKind.entries.filter { it.type in tokens() }

fun SyncThrottle.acquire() = await()

suspend fun HealthReadClient.readChanges(kind: HealthDataKind, token: String): ChangesPage {
    val response = health.getChanges(token)
    val records = response.changes.filterIsInstance<UpsertionChange>().map { it.record }
        .filter { origins.isEmpty() || it.metadata.dataOrigin in origins }
    return ChangesPage(
        records,
        response.changes.filterIsInstance<DeletionChange>().map { it.recordId },
        records.mapNotNull { spanOf(it) },
        response.nextChangesToken,
        response.hasMore,
        response.changesTokenExpired,
    )
}

/** The span a record covers, or null for a record with none. */
fun spanOf(record: Record): TimeRange? = when (record) {
    is ExerciseSessionRecord -> TimeRange(record.startTime, record.endTime)
    is SleepSessionRecord -> TimeRange(record.startTime, record.endTime)
    is StepsRecord -> TimeRange(record.startTime, record.endTime)
    is MenstruationPeriodRecord -> TimeRange(record.startTime, record.endTime)
    is MenstruationFlowRecord -> TimeRange(record.time, record.time)
    is HeartRateRecord -> if (record.samples.isEmpty()) null else TimeRange(record.samples.first().time, record.samples.last().time)
    else -> null
}

/** The start of the run's window: changes before it belong to the history. */
fun SyncRunner.now(): Instant = state.window.start

/** Queues the page's records of the run's delta kinds for upload. */
suspend fun SyncRunner.applyPage(records: List<Record>) {
    loadPage(records.filter { record ->
        HealthDataKind.entries.any { it.isDelta() && it.deltaType in state.dataTypes && it.recordClass.isInstance(record) }
    })
}

/** Queues the deletion of type's deleted records. */
fun SyncRunner.readCheck(type: HealthDataType, deletions: List<String>) = commitKeys(type, deletions)

fun SyncRunner.daysBetween(start: Instant, end: Instant): Set<LocalDate> = readSteps(start, end)

/** The changes tokens, kept with the run's cursors under the kind's data type. */
class KindTokens(private val cursors: MutableMap<HealthDataType, String>) {
    fun getValue(kind: HealthDataKind): String = cursors.getValue(requireNotNull(kind.type))

    fun put(kind: HealthDataKind, token: String) = cursors.put(requireNotNull(kind.type), token)
}

val SyncState.tokens: KindTokens get() = KindTokens(cursors)
val SyncState.flags: HealthHistoryProgress? get() = backfill

/** When the run's changes read ends (the checkpoint's changes end). */
val SyncState.endTime: Instant get() = updatedAt

var HealthHistoryProgress.historyChanged: Boolean
    get() = restart
    set(value) { restart = value }
var HealthHistoryProgress.stepsDeleted: Boolean
    get() = stepDeletions
    set(value) { stepDeletions = value }

/** The days and session ranges the changes leave to read again (the checkpoint's pending refresh). */
class PendingChanges(pending: PendingRefreshNames) {
    @JvmField val dirtyDays: MutableSet<LocalDate> = pending.dates
    @JvmField val resyncDays: MutableSet<LocalDate> = pending.stepDates
    @JvmField val rangesByType: Map<HealthDataType, MutableList<TimeRange>> = pending.pending.mapValues { it.value.ranges }
}

val SyncState.changes: PendingChanges get() = PendingChanges(sessions)
