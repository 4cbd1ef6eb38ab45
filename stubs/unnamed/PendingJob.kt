// Stand-in for kotlinx-coroutines' job internals under this tree's (R8's) names, which Kotlin code
// outside the library cannot reach (JobSupport's state, its await continuation and completion
// handlers), written from this tree's caller (WorkerSuspendCoroutine's awaitPendingJob, which nothing
// calls): a job whose state is a value, a FailedState, or an IncompleteState until complete() or
// fail() settles it; the await continuation resumes when the job completes.
package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/** A job not settled yet. */
interface IncompleteState

/** A job that failed with cause. */
class FailedState(@JvmField val cause: Throwable)

/** A job whose result is awaited. */
open class PendingJob {
    @Volatile
    @JvmField
    var state: Any? = Active()

    /** The state before the job settles: its completion handlers. */
    class Active : IncompleteState {
        val handlers = ArrayList<(Throwable?) -> Unit>()
    }

    /** Starts the job from state: 0 when already started, below 0 when state is no longer current. */
    open fun tryStart(state: Any?): Int = if (this.state === state) 0 else -1

    fun complete(value: Any?) = settle(value)

    fun fail(cause: Throwable) = settle(FailedState(cause))

    private fun settle(result: Any?) {
        while (true) {
            val current = state
            if (current !is Active) return
            if (JobBase.stateUpdater.compareAndSet(this, current, result)) {
                synchronized(current) { current.handlers.toList() }.forEach { it((result as? FailedState)?.cause) }
                return
            }
        }
    }
}

object JobBase {
    @JvmField
    val stateUpdater: AtomicReferenceFieldUpdater<PendingJob, Any?> =
        AtomicReferenceFieldUpdater.newUpdater(PendingJob::class.java, Any::class.java, "state")
}

object JobStates {
    /** The value of a settled state. */
    fun unbox(state: Any?): Any? = state
}

/** Removes a completion handler. */
fun interface Disposable {
    fun dispose()
}

object JobHandlers {
    /** Calls handler when job settles (at once when it has); the result removes it. */
    fun invokeOnCompletion(job: PendingJob, onCancelling: Boolean, handler: (Throwable?) -> Unit): Disposable {
        val state = job.state
        if (state is PendingJob.Active) {
            synchronized(state) {
                if (job.state === state) {
                    state.handlers.add(handler)
                    return Disposable { synchronized(state) { state.handlers.remove(handler) } }
                }
            }
        }
        handler((job.state as? FailedState)?.cause)
        return Disposable { }
    }
}

/** Resumes the awaiting continuation when the job settles. */
class ResumeHandler(@Suppress("UNUSED_PARAMETER") kind: Int, private val awaiter: JobAwaitContinuation) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) = awaiter.resumeFromJob()
}

/** Drops the completion handler when the awaiting coroutine is cancelled. */
class CancelHandler(@Suppress("UNUSED_PARAMETER") kind: Int, private val disposable: Disposable) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) = disposable.dispose()
}

/** The continuation of a coroutine awaiting job. */
class JobAwaitContinuation(private val delegate: Continuation<Any?>, private val job: PendingJob) {
    private var outcome: Result<Any?>? = null
    private var suspended = false
    private var onCancel: ((Throwable?) -> Unit)? = null

    fun initCancellability() {}

    fun invokeOnCancellation(handler: (Throwable?) -> Unit) {
        onCancel = handler
    }

    fun resumeFromJob() {
        val state = job.state
        val result = if (state is FailedState) Result.failure(state.cause) else Result.success(JobStates.unbox(state))
        synchronized(this) {
            if (!suspended) {
                outcome = result
                return
            }
        }
        delegate.resumeWith(result)
    }

    /** The job's value when it has settled, or COROUTINE_SUSPENDED until it does. */
    fun getResult(): Any? = synchronized(this) {
        val settled = outcome
        if (settled == null) {
            suspended = true
            COROUTINE_SUSPENDED
        } else {
            settled.getOrThrow()
        }
    }
}
