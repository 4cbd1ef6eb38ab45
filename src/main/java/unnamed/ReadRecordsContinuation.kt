/*
 * Runs one of four record reads as a resumable suspend body chosen by id. Ids 0 and 1 call a
 * RecordsReader, 2 sends a Health Connect ReadRecordsRequest and waits on its callback, and any
 * other id hands a RecordBatch to an AggregateReferenceSource. invoke starts a fresh copy bound to
 * the caller's continuation, and invokeSuspend moves label from 0 to 1 before issuing the read, so
 * a later resume returns the resumed value. The extras are untyped and each branch casts them, so
 * callers must pass types that match the id.
 */
package unnamed

import android.health.connect.ReadRecordsRequest
import java.time.Instant
import java.time.LocalDate

/**
 * Suspend block shared by four read operations; [id] selects which one runs.
 */
class ReadRecordsContinuation(
    val extra1: Any?, val extra2: Any?, val extra3: Any?, p3: Continuation<Any?>?,
    val id: Int
) : LeveledBase(1, p3), RecordConsumer {
    /**
     * 0 means the read has not been issued yet; 1 means the next resume carries its result.
     */
    var label: Int
    init {
        this.label = 0
    }

    override fun invokeSuspend(resumed: Result<Any?>): Any? {
        // getOrThrow rethrows a failed resume, so a read error surfaces here before any branch
        // runs.
        val result = resumed.getOrThrow()
        return when (this.id) {
            0 -> {
                if (label == 0) {
                    // label is set before the call so that a resume after suspension takes the
                    // label == 1 path instead of reading again.
                    label = 1
                    val reader = (this.extra1 as RecordsSource).reader as RecordsReader
                    // The reader gets this as its continuation, and its return value, finished or
                    // a suspension marker, is passed up unchanged.
                    return reader.read(extra2 as RecordQuery, extra3 as String, this)
                } else if (label == 1) {
                    return result
                }
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            1 -> {
                if (label == 0) {
                    label = 1
                    val reader = (this.extra1 as RecordsSource).reader as RecordsReader
                    return reader.readRange(extra2 as LocalDate, extra3 as Instant, this)
                } else if (label == 1) {
                    return result
                }
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            2 -> {
                if (label == 0) {
                    label = 1
                    val manager = (extra1 as ReadRecordsClient).manager
                    val recordType = (extra2 as kotlin.reflect.KClass<*>)
                    val queryId = (extra3 as String)
                    // The callback-based platform call is tied to this continuation through q,
                    // which is built from ConsentStatus.intercepted(this).
                    val q = CancellableSuspend(1, ConsentStatus.intercepted(this))
                    q.prepare()

                    val syncerId = (extra1 as ReadRecordsClient).executor
                    val mapper = RecordTypes.of(recordType)
                    ReadRecordsRequestBuilders.initialize()
                    val builder = ReadRecordsRequestBuilders.forType(mapper)
                    // The request asks only for the record whose id is queryId.
                    val builtRequest = builder.addId(queryId).build()

                    val request = (builtRequest as ReadRecordsRequest<android.health.connect.datatypes.Record>)
                    val callback = RecordCallback(q)
                    manager.readRecords(request, syncerId, callback)
                    // q.result() returns either a value RecordCallback has already delivered or a
                    // suspension marker.
                    return q.result()
                } else if (label == 1) {
                    return result
                }
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            else -> {
                if (label == 0) {
                    label = 1
                    val syncer = extra1 as HealthSyncer
                    val source = syncer.aggregateReference as AggregateReferenceSource
                    val types = extra2 as Set<Any?>
                    val range = extra3 as RangeSpec

                    val batch = RecordBatch(types, range, syncer.clientContext as Set<Any?>)
                    return source.read(batch, this)
                } else if (label == 1) {
                    return result
                }
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
        }
    }

    private fun invokeSuspend(start: Unit): Any? = invokeSuspend(Result.success(start))

    /**
     * A new instance is created per call, so label always starts at 0 and one object never runs
     * twice.
     */
    override fun invoke(completion: Any?): Any? {
        val completionCast = completion as Continuation<Any?>

        when(this.id) {
            0 -> {
                return ReadRecordsContinuation(extra1 as RecordsSource, extra2 as RecordQuery, extra3 as String,
                    completionCast, 0).invokeSuspend(Unit)
            }
            1 -> {
                return ReadRecordsContinuation(extra1 as RecordsSource, extra2 as LocalDate, extra3 as Instant,
                    completionCast, 1).invokeSuspend(Unit)
            }
            2 -> {
                return ReadRecordsContinuation(extra1 as ReadRecordsClient, extra2 as kotlin.reflect.KClass<*>, extra3 as String,
                    completionCast, 2).invokeSuspend(Unit)
            }
            else ->  return ReadRecordsContinuation(extra1 as HealthSyncer, extra2 as Set<Any?>, extra3 as RangeSpec,
                completionCast, 3).invokeSuspend(Unit)
        }
    }
}
