// Stand-in for the Health Connect client library's HealthConnectClientImpl (the library is served by
// no registry), written from this tree's callers: the client, of the type this tree names it
// (RemoteDataService). Behind it stands a plain stand-in for the device's
// Health Connect provider (Provider): its SDK status, the permissions granted to this app, its
// optional features and the records other apps wrote (with their change log), one per application (so each test starts
// with an empty one). The start's host actions and the tests fill it; the client answers reads,
// filters, pages and counts from it.
package androidx.health.connect.client.impl

import android.content.Context
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.HealthConnectFeatures
import androidx.health.connect.client.PermissionController
import androidx.health.connect.client.aggregate.AggregateMetric
import androidx.health.connect.client.aggregate.AggregationResult
import androidx.health.connect.client.changes.Change
import androidx.health.connect.client.changes.DeletionChange
import androidx.health.connect.client.changes.UpsertionChange
import androidx.health.connect.client.records.ExerciseSessionRecord
import androidx.health.connect.client.records.HeartRateVariabilityRmssdRecord
import androidx.health.connect.client.records.MenstruationFlowRecord
import androidx.health.connect.client.records.MenstruationPeriodRecord
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.records.RespiratoryRateRecord
import androidx.health.connect.client.records.RestingHeartRateRecord
import androidx.health.connect.client.records.SleepSessionRecord
import androidx.health.connect.client.records.StepsRecord
import androidx.health.connect.client.request.AggregateRequest
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.response.ChangesResponse
import androidx.health.connect.client.response.ReadRecordResponse
import androidx.health.connect.client.response.ReadRecordsResponse
import java.time.Duration
import java.time.Instant
import java.util.WeakHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.reflect.KClass
import unnamed.RemoteDataService

class HealthConnectClientImpl @JvmOverloads constructor(
    context: Context,
    @Suppress("UNUSED_PARAMETER") providerPackageName: String = HealthConnectClient.DEFAULT_PROVIDER_PACKAGE_NAME,
) : RemoteDataService, PermissionController, HealthConnectFeatures {
    private val provider = provider(context)

    override val permissionController: PermissionController get() = this

    override val features: HealthConnectFeatures get() = this

    override suspend fun getGrantedPermissions(): Set<String> = provider.checkAvailable().granted.toSet()

    override fun getFeatureStatus(feature: Int): Int =
        if (feature in provider.features) HealthConnectFeatures.FEATURE_STATUS_AVAILABLE else HealthConnectFeatures.FEATURE_STATUS_UNAVAILABLE

    override suspend fun <T : Record> readRecord(recordType: KClass<T>, recordId: String): ReadRecordResponse<T> {
        val record = provider.checkAvailable().records.firstOrNull { recordType.isInstance(it) && it.metadata.id == recordId }
            ?: throw IllegalArgumentException("No ${recordType.simpleName} with id $recordId")
        @Suppress("UNCHECKED_CAST")
        return ReadRecordResponse(record as T)
    }

    /** The records of the type starting within the range (and from the origins, when some are named), oldest first, in pages. */
    override suspend fun <T : Record> readRecords(request: ReadRecordsRequest<T>): ReadRecordsResponse<T> {
        val range = request.timeRangeFilter
        val matching = provider.checkAvailable().records
            .filter { request.recordType.isInstance(it) }
            .filter { request.dataOriginFilter.isEmpty() || it.metadata.dataOrigin in request.dataOriginFilter }
            .filter { !startOf(it).isBefore(range.startTime) && startOf(it).isBefore(range.endTime) }
            .sortedBy { startOf(it) }
        val from = request.pageToken?.toInt() ?: 0
        val to = minOf(from + PAGE_SIZE, matching.size)
        @Suppress("UNCHECKED_CAST")
        return ReadRecordsResponse(matching.subList(from, to) as List<T>, if (to < matching.size) to.toString() else null)
    }

    /** The log's end, with the types the token follows. */
    override suspend fun getChangesToken(recordTypes: Set<KClass<out Record>>): String =
        "changes@" + provider.checkAvailable().records.log.size + "@" + recordTypes.joinToString(",") { it.java.name }

    /** The log's changes of the token's types after its position, a page at a time. */
    override suspend fun getChanges(changesToken: String): ChangesResponse {
        val (_, position, names) = changesToken.split("@")
        val log = provider.checkAvailable().records.log
        val from = position.toInt()
        val to = minOf(from + PAGE_SIZE, log.size)
        val changes = log.subList(from, to).filter { it.first.name in names.split(",") }.map { it.second }
        return ChangesResponse(changes, "changes@$to@$names", to < log.size, false)
    }

    /** Sums the exercise time in the range; the other metrics have no values in these records. */
    override suspend fun aggregate(request: AggregateRequest): AggregationResult {
        val values = HashMap<AggregateMetric<*>, Any>()
        if (ExerciseSessionRecord.EXERCISE_DURATION_TOTAL in request.metrics) {
            val range = request.timeRangeFilter
            val sessions = provider.checkAvailable().records.filterIsInstance<ExerciseSessionRecord>()
                .filter { !it.startTime.isBefore(range.startTime) && it.startTime.isBefore(range.endTime) }
            if (sessions.isNotEmpty()) {
                values[ExerciseSessionRecord.EXERCISE_DURATION_TOTAL] =
                    sessions.fold(Duration.ZERO) { total, it -> total + Duration.between(it.startTime, it.endTime) }
            }
        }
        return AggregationResult(values)
    }

    /** The device's Health Connect provider: what it holds for this app. */
    class Provider {
        @Volatile
        @JvmField
        var sdkStatus: Int = HealthConnectClient.SDK_UNAVAILABLE

        @JvmField
        val granted: MutableSet<String> = CopyOnWriteArraySet()

        @JvmField
        val features: MutableSet<Int> = CopyOnWriteArraySet()

        @JvmField
        val records: ChangeLog = ChangeLog()

        fun checkAvailable(): Provider {
            check(sdkStatus == HealthConnectClient.SDK_AVAILABLE) { "Service not available" }
            return this
        }
    }

    /** The records Health Connect holds; every record put in or deleted is also written to its change log. */
    class ChangeLog : CopyOnWriteArrayList<Record>() {
        @JvmField
        val log: MutableList<Pair<Class<*>, Change>> = CopyOnWriteArrayList()

        override fun add(element: Record): Boolean {
            log.add(element.javaClass to UpsertionChange(element))
            return super.add(element)
        }

        override fun removeIf(predicate: java.util.function.Predicate<in Record>): Boolean {
            for (record in this.filter { predicate.test(it) }) log.add(record.javaClass to DeletionChange(record.metadata.id))
            return super.removeIf(predicate)
        }
    }

    companion object {
        private const val PAGE_SIZE = 1000
        private val providers = WeakHashMap<Context, Provider>()

        @JvmStatic
        fun provider(context: Context): Provider = synchronized(providers) {
            providers.getOrPut(context.applicationContext) { Provider() }
        }

        private fun startOf(record: Record): Instant = when (record) {
            is ExerciseSessionRecord -> record.startTime
            is SleepSessionRecord -> record.startTime
            is StepsRecord -> record.startTime
            is MenstruationPeriodRecord -> record.startTime
            is MenstruationFlowRecord -> record.time
            is RestingHeartRateRecord -> record.time
            is HeartRateVariabilityRmssdRecord -> record.time
            is RespiratoryRateRecord -> record.time
            else -> record.metadata.lastModifiedTime
        }
    }
}
