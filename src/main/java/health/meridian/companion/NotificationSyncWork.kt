package health.meridian.companion

import android.content.Context
import androidx.work.ListenableWorker.Result
import unnamed.HealthConnectStatus

/**
 * One refresh run: fetches the feed and applies it. runSync's true means "try again" (a run
 * already going, or a temporary failure); false means done.
 */
suspend fun workerSuspendCoroutine(context: Context, runAttemptCount: Int): Result =
    if (HealthConnectStatus.LEVEL_13.getSyncRepository(context).runSync()) Result.retry() else Result.success()
