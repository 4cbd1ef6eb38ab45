package unnamed

import androidx.work.ListenableWorker
import health.meridian.companion.HealthSyncWorker
import health.meridian.companion.NotificationSyncWorker
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

suspend fun runLoader(loader: Loader) {
    loader.load(Tag.DEFAULT)
}

/**
 * Runs the check for the service named in the worker's input data
 * and maps its outcome to a work result.
 */
suspend fun resolveSyncWorkerResult(worker: HealthSyncWorker): Any {
    // A missing or non-string service value, or one with no matching record type, falls back to
    // SAMSUNG_HEALTH.
    val service = worker.params.inputData.values["service"] as? String
    val recordType = service?.let { id -> HealthService.entries.firstOrNull { it.id == id } } ?: HealthService.SAMSUNG_HEALTH

    val retry =
        HealthConnectStatus.LEVEL_8.runRetry(worker.appContext, recordType, false, true)

    return when {
        retry -> ListenableWorker.Result.retry()
        else -> ListenableWorker.Result.success()
    }
}

/** Runs the poll task. */
suspend fun runPollTask(task: PollTask) {
    task.poll()
}

/** Runs the notification sync and maps its outcome to a work result. */
suspend fun resolveNotificationResult(worker: NotificationSyncWorker): Any {
    val context = worker.applicationContext
    val notificationSync = HealthConnectStatus.LEVEL_13.getSyncRepository(context)

    val retry = notificationSync.runSync()
    return if (retry) {
        ListenableWorker.Result.retry()
    } else {
        ListenableWorker.Result.success()
    }
}

suspend fun awaitPendingJob(job: PendingJob): Any? {
    while (true) {
        val state = JobBase.stateUpdater.get(job)
        // A finished job returns its unboxed value at once, and a failed one rethrows its cause.
        if (state !is IncompleteState) {
            if (state is FailedState) {
                val cause = state.cause
                throw cause
            }
            return JobStates.unbox(state)
        }
        // Read the state again while the job cannot be started from it.
        if (job.tryStart(state) < 0) continue
        return suspendCoroutineUninterceptedOrReturn { continuation ->
            val awaiter = JobAwaitContinuation(continuation.intercepted(), job)
            awaiter.initCancellability()
            // The completion handler is registered first so the cancellation handler can dispose
            // it.
            val disposable = JobHandlers.invokeOnCompletion(job, true, ResumeHandler(3, awaiter))
            awaiter.invokeOnCancellation(CancelHandler(2, disposable))
            // Returns the value directly if the job already completed; otherwise the coroutine
            // suspends.
            awaiter.getResult()
        }
    }
}

/** Runs the periodic task. */
suspend fun runPeriodicTask(task: PeriodicTask) {
    task.execute()
}
