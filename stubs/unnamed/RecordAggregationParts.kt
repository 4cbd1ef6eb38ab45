// Stand-ins for the parts of the Health Connect client's aggregation fallback that RecordAggregation
// calls, under the names it uses; written from that one caller. The five fallback types are the
// client stand-in's record classes (the tree does not name them; these are a choice), pages are read
// through the client's readRecords, and the aggregators take a metric's values from each record.
package unnamed

import androidx.health.connect.client.records.BloodPressureRecord
import androidx.health.connect.client.records.NutritionRecord
import androidx.health.connect.client.records.PowerRecord
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.records.SpeedRecord
import androidx.health.connect.client.records.StepsCadenceRecord
import androidx.health.connect.client.records.metadata.DataOrigin
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.time.TimeRangeFilter
import kotlin.reflect.KClass

typealias RecordTypeA = BloodPressureRecord
typealias RecordTypeB = SpeedRecord
typealias RecordTypeC = NutritionRecord
typealias RecordTypeD = StepsCadenceRecord
typealias RecordTypeE = PowerRecord

/** The client the fallback runs in. */
typealias RemoteDataServiceImpl = RemoteDataService

/** An aggregate metric over records of type T: its name, its record type's name, a record's values for it. */
class RecordEntry<T>(val name: String, val recordTypeName: String, val values: (T) -> List<Double>)

/** The metrics of one aggregate request, its time range and the data origins it reads. */
class RecordGroup(val metrics: Set<RecordEntry<*>>, val timeRange: TimeRangeFilter, val origins: Set<DataOrigin>)

/** The record type, time range and data origins of the reads behind one aggregate. */
class RequestSpec(val type: KClass<*>, val timeRange: TimeRangeFilter, val origins: Set<DataOrigin>)

/** The result: long and double values by metric name, and the data origins that contributed. */
class AggregateResult(val values: Map<String, Long>, val extraValues: Map<String, Double>, val origins: Set<DataOrigin>)

/** The metrics the platform aggregates itself (by name), which the fallback leaves out. */
object RecordFilters {
    val excludedNames: MutableSet<String> = mutableSetOf()

    fun isExcluded(entry: RecordEntry<*>): Boolean = entry.name in excludedNames
}

/** The record type names metrics are matched by: a class's name less "Record". */
object RecordTypeNames {
    val byClass: Map<KClass<*>, String> by lazy {
        SUPPORTED_RECORD_TYPES.associateWith { it.java.simpleName.removeSuffix("Record") }
    }
}

object RequestUtils {
    /** The range an aggregator weighs records by. */
    fun toFilter(range: TimeRangeFilter): l71 = l71(range.startTime, range.endTime)

    /** The range the reads cover. */
    fun toTimeSpec(range: TimeRangeFilter): TimeRangeFilter = TimeRangeFilter.between(range.startTime, range.endTime)
}

/** One aggregate's level, range and aggregator. */
class ExecutionContext<T>(val level: Int, val filter: l71, val aggregator: T)

/** The reads of one aggregate from a client, from a page token on (null: the first page). */
class AggregateRequest(val spec: RequestSpec, val client: RemoteDataService, val pageToken: String?)

/** The pages of records an aggregate request reads, one after another. */
class RecordPageFlow(val level: Int, private val request: AggregateRequest) {
    @Suppress("UNCHECKED_CAST")
    suspend fun collect(collector: AggregatingCollector) {
        val spec = request.spec
        var token = request.pageToken
        do {
            val page = request.client.readRecords(
                ReadRecordsRequest(spec.type as KClass<Record>, spec.timeRange, spec.origins, token),
            )
            collector.emit(page.records)
            token = page.pageToken
        } while (token != null)
    }
}

/** Hands each record read to the context's aggregator. */
class AggregatingCollector(private val context: ExecutionContext<*>) {
    fun emit(records: List<Record>) {
        val aggregator = context.aggregator as AggregationBuilder
        records.forEach(aggregator::add)
    }
}

/** Takes records one by one and builds an AggregateResult; with no records the result has no values. */
abstract class AggregationBuilder {
    private val origins = LinkedHashSet<DataOrigin>()

    fun add(record: Record) {
        origins.add(record.metadata.dataOrigin)
        accept(record)
    }

    protected abstract fun accept(record: Record)

    protected open fun longs(): Map<String, Long> = emptyMap()

    protected open fun doubles(): Map<String, Double> = emptyMap()

    fun build(): Any =
        if (origins.isEmpty()) AggregateResult(emptyMap(), emptyMap(), emptySet())
        else AggregateResult(longs(), doubles(), origins)
}

/** Each metric's average over the values the records hold for it. */
class RecordSetFilter<T>(private val metrics: Set<RecordEntry<T>>) : AggregationBuilder() {
    private val sums = HashMap<String, Double>()
    private val counts = HashMap<String, Int>()

    @Suppress("UNCHECKED_CAST")
    override fun accept(record: Record) {
        for (metric in metrics) {
            for (value in metric.values(record as T)) {
                sums.merge(metric.name, value, Double::plus)
                counts.merge(metric.name, 1, Int::plus)
            }
        }
    }

    override fun doubles(): Map<String, Double> = sums.mapValues { (name, sum) -> sum / counts.getValue(name) }
}

/** The series aggregator of a record type: its metrics' averages over the samples (RecordSetFilter's work). */
fun <T> SuspendFunctionOwner(type: KClass<*>, metrics: Set<RecordEntry<T>>, filter: l71): AggregationBuilder =
    RecordSetFilter(metrics)

/** Counts the records of a range. */
class ValueAccumulator(val filter: l71) : AggregationBuilder() {
    private var count = 0L

    override fun accept(record: Record) {
        count++
    }

    override fun longs(): Map<String, Long> = mapOf("count" to count)
}
