// Stand-ins for the parts ReadRecordsContinuation calls, under the names it uses (kotlin's
// coroutine intrinsics, a cancellable continuation, the platform Health Connect read-by-id request
// and its callback, and the sources its four reads go to); written from that one caller.
package unnamed

import android.health.connect.HealthConnectException
import android.health.connect.HealthConnectManager
import android.health.connect.ReadRecordsRequestUsingIds
import android.health.connect.ReadRecordsResponse
import android.health.connect.datatypes.Record
import android.os.OutcomeReceiver
import androidx.health.connect.client.aggregate.AggregateMetric
import androidx.health.connect.client.records.metadata.DataOrigin
import androidx.health.connect.client.request.AggregateRequest
import androidx.health.connect.client.time.TimeRangeFilter
import java.time.Instant
import java.time.LocalDate
import java.util.concurrent.Executor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.reflect.KClass

/** kotlin's continuation under the name the tree uses unqualified. */
typealias Continuation<T> = kotlin.coroutines.Continuation<T>

/** The time range of an aggregate read. */
typealias RangeSpec = TimeRangeFilter

/** kotlin's intercepted() under the object the tree calls it on. */
fun ConsentStatus.intercepted(continuation: Continuation<Any?>): Continuation<Any?> = continuation.intercepted()

/** Something that holds a records reader. */
interface RecordsSource {
    val reader: Any?
}

/** A query for records. */
interface RecordQuery

/** A records reader, called in continuation-passing form. */
interface RecordsReader {
    fun read(query: RecordQuery, id: String, continuation: Continuation<Any?>): Any?

    fun readRange(date: LocalDate, until: Instant, continuation: Continuation<Any?>): Any?
}

/** The platform Health Connect manager and the executor its callbacks run on. */
class ReadRecordsClient(val manager: HealthConnectManager, val executor: Executor)

/** The record classes, types, time range and data origins of one aggregate read. */
class RecordBatch(val types: Set<Any?>, val range: RangeSpec, val origins: Set<Any?>)

/** Where an aggregate read goes. */
interface AggregateReferenceSource {
    fun read(batch: RecordBatch, continuation: Continuation<Any?>): Any?
}

/**
 * The session's aggregate function (HealthSyncer.handle, set from the client's aggregate) as an
 * aggregate source. The client's request carries no data-origin filter, so the batch's origins are
 * not applied.
 */
@Suppress("UNCHECKED_CAST")
val HealthSyncer.aggregateReference: Any?
    get() {
        val aggregate = handle as (AggregateRequest, Continuation<Any?>) -> Any?
        return object : AggregateReferenceSource {
            override fun read(batch: RecordBatch, continuation: Continuation<Any?>): Any? =
                aggregate(AggregateRequest(batch.types as Set<AggregateMetric<*>>, batch.range), continuation)
        }
    }

/** The data origins of the session's service (its owner), none for another owner. */
val HealthSyncer.clientContext: Set<DataOrigin>
    get() = (owner as? HealthService)?.dataOriginPackage?.let { setOf(DataOrigin(it)) } ?: emptySet()

/**
 * A continuation that a callback completes: result() gives the value when it came first, else
 * suspends, and the later resume goes on to the delegate.
 */
class CancellableSuspend(val resumeMode: Int, private val delegate: Continuation<Any?>) : Continuation<Any?> {
    private var prepared = false
    private var suspended = false
    private var outcome: Result<Any?>? = null

    override val context: CoroutineContext get() = delegate.context

    fun prepare() {
        prepared = true
    }

    @Synchronized
    fun result(): Any? {
        check(prepared) { "result() before prepare()" }
        outcome?.let { return it.getOrThrow() }
        suspended = true
        return COROUTINE_SUSPENDED
    }

    override fun resumeWith(result: Result<Any?>) {
        synchronized(this) {
            check(outcome == null) { "Already resumed" }
            outcome = result
            if (!suspended) return
        }
        delegate.resumeWith(result)
    }
}

/** Completes the continuation with a read's response or its error. */
class RecordCallback(private val continuation: CancellableSuspend) :
    OutcomeReceiver<ReadRecordsResponse<Record>, HealthConnectException> {
    override fun onResult(result: ReadRecordsResponse<Record>) = continuation.resumeWith(Result.success(result))

    override fun onError(error: HealthConnectException) = continuation.resumeWith(Result.failure(error))
}

/** The platform record class of a Health Connect record class (they share simple names). */
object RecordTypes {
    @Suppress("UNCHECKED_CAST")
    fun of(type: KClass<*>): Class<out Record> =
        Class.forName("android.health.connect.datatypes." + type.java.simpleName) as Class<out Record>
}

/** Read-by-id request builders for the platform record classes. */
object ReadRecordsRequestBuilders {
    private var recordBase: Class<Record>? = null

    fun initialize() {
        if (recordBase == null) recordBase = Record::class.java
    }

    @Suppress("UNCHECKED_CAST")
    fun forType(type: Class<out Record>): ReadRecordsRequestUsingIds.Builder<Record> {
        require(checkNotNull(recordBase) { "Not initialized" }.isAssignableFrom(type)) { "Not a record class: $type" }
        return ReadRecordsRequestUsingIds.Builder(type as Class<Record>)
    }
}
