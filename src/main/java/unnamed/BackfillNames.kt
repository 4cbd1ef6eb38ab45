package unnamed

import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.records.StepsRecord
import androidx.health.connect.client.records.metadata.DataOrigin
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.time.TimeRangeFilter
import java.time.Instant
import java.time.LocalDate

/** Health Connect as a run's history read (FileHelper.syncChanges) reaches it: origins are the service's apps (empty: every app). */
class HealthReadClient(
    @JvmField val health: HealthConnectClient,
    @JvmField val tokenSource: TokenSource,
    @JvmField val origins: Set<DataOrigin>,
)

/** The data types whose changes tokens a run keeps (the changes-token group). */
class TokenSource(private val types: List<HealthDataType>) {
    fun tokens(): List<HealthDataType> = types
}

/** One page of records of a type and the token of the next page (null at the end). */
class RecordPage(@JvmField val records: List<Record>, @JvmField val nextPageToken: String?)

/** Reads one page of type's records between start and end. */
class InitialReadTask(
    private val client: HealthReadClient,
    private val type: HealthDataType,
    private val start: Instant,
    private val end: Instant,
    private val pageToken: String?,
    @Suppress("UNUSED_PARAMETER") unused: Any?,
) : suspend () -> RecordPage {
    override suspend fun invoke(): RecordPage {
        val response = client.health.readRecords(
            ReadRecordsRequest(type.recordClass, TimeRangeFilter.between(start, end), client.origins, pageToken)
        )
        return RecordPage(response.records, response.pageToken)
    }
}

/** The step count of each local day in zone from start to end, of the client's origins, by the day a record starts on. */
suspend fun HealthReadClient.stepTotals(start: Instant, end: Instant, zone: java.time.ZoneId): Map<LocalDate, Long> {
    val totals = HashMap<LocalDate, Long>()
    var pageToken: String? = null
    do {
        val page = health.readRecords(ReadRecordsRequest(StepsRecord::class, TimeRangeFilter.between(start, end), origins, pageToken))
        for (record in page.records) totals.merge(record.startTime.atZone(zone).toLocalDate(), record.count, Long::plus)
        pageToken = page.pageToken
    } while (pageToken != null)
    return totals
}

/** Reads one page of type's sessions again over the refresh window; the pending ranges say which. */
class SessionRefreshTask(
    private val client: HealthReadClient,
    private val type: HealthDataType,
    private val ranges: Collection<TimeRange>,
    private val start: Instant,
    private val end: Instant,
    private val pageToken: String?,
    @Suppress("UNUSED_PARAMETER") unused: Any?,
) : suspend () -> RecordPage {
    override suspend fun invoke(): RecordPage {
        val page = InitialReadTask(client, type, start, end, pageToken, null).invoke()
        return RecordPage(page.records.filter { record -> spanOf(record)?.let { span -> ranges.any { span.start < it.end && it.start < span.end } } == true }, page.nextPageToken)
    }
}

/** Orders data types by their declaration (kind 4: the enum order). */
class OrderComparator(@JvmField val kind: Int) : Comparator<Any> {
    override fun compare(a: Any, b: Any): Int = (a as Enum<*>).ordinal.compareTo((b as Enum<*>).ordinal)
}

/** The single day a date stands for. */
object DateRanges {
    fun setFor(date: LocalDate): Set<LocalDate> = setOf(date)
}

/** A type's page phase when done for the run (FileHelper's name for CompletePhase). */
val PhaseIdle: PagePhase = CompletePhase

/** Reads a changes token for a type's records. */
class ChangesTokenTask(
    private val client: HealthReadClient,
    private val type: HealthDataType,
    @Suppress("UNUSED_PARAMETER") unused: Any?,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : suspend () -> String {
    override suspend fun invoke(): String = client.health.getChangesToken(setOf(type.recordClass))
}

/** Whether the steps of a run are committed; set when the run selected steps. */
class StepsOptions(@JvmField val enabled: Boolean)

// FileHelper.syncChanges reads the checkpoint under these names.
val SyncState.stepsSync: Boolean get() = HealthDataType.STEPS in dataTypes
val SyncState.stepsOptions: StepsOptions? get() = if (stepsSync) StepsOptions(true) else null
val SyncState.changeTokens: MutableMap<HealthDataType, String> get() = cursors
val SyncState.types: List<HealthDataType> get() = dataTypes
val SyncState.phases: MutableMap<HealthDataType, PagePhase> get() = pages
val SyncState.range: TimeWindow get() = window
val SyncState.seenIds: MutableMap<HealthDataType, MutableSet<String>> get() = seen
val SyncState.sessions: PendingRefreshNames get() = PendingRefreshNames(pending)
fun SyncState.snapshot(): TimeWindow = window
val HealthDataType.key: String get() = id

/** The checkpoint's pending refresh under FileHelper's names: its session refreshes, its step days and the step-deletion days among them. */
@Suppress("UNCHECKED_CAST")
class PendingRefreshNames(refresh: HealthPendingRefresh) {
    @JvmField val pending: Map<HealthDataType, PendingSessionRefresh> = refresh.sessions as Map<HealthDataType, PendingSessionRefresh>
    @JvmField val dates: MutableSet<LocalDate> = refresh.stepDates as MutableSet<LocalDate>
    @JvmField val stepDates: MutableSet<LocalDate> = refresh.stepDeletionDates as MutableSet<LocalDate>
}

val PendingSessionRefresh.ids: MutableList<TimeRange> get() = ranges
var PendingSessionRefresh.range: TimeWindow?
    get() = window
    set(value) { window = value }
var PendingSessionRefresh.pageToken: String?
    get() = page
    set(value) { page = value }

/** A record's Health Connect id, the id the server keeps it under. */
val Record.externalRecordId: String get() = metadata.id
