package unnamed

import androidx.work.Logger

/**
 * Retry step used while checking for unfinished work: logs the failure,
 * waits with a linear backoff capped at [UnfinishedWorkConstants.MAX_DELAY],
 * then asks for another attempt.
 */
class UnfinishedWorkChecker(
    val error: Throwable,
    val attempt: Long,
) : suspend () -> Boolean {

    override suspend fun invoke(): Boolean {
        Logger.get().error(UnfinishedWorkConstants.TAG, "Cannot check for unfinished work", error)
        // Linear backoff: attempt 1 waits 30000 ms and attempt 3 waits 90000 ms, then the wait is
        // capped.
        val delay = attempt * 30 * 1000L
        kotlinx.coroutines.delay(Math.min(delay, UnfinishedWorkConstants.MAX_DELAY))
        // Always asks for another attempt.
        return true
    }
}
