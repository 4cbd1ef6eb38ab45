package health.meridian.companion

import android.content.Context
import androidx.work.ListenableWorker.Result
import java.io.IOException
import unnamed.HealthConnectStatus

/**
 * The social-action worker's body: sends every pending social action of the current owner
 * (HealthConnectStatus.syncNotificationsFeed). A temporary failure stops the run with the rest
 * still pending, and asks for another run, up to five runs in all.
 */
fun runSocialAction(context: Context, attempt: Int): Result =
    try {
        HealthConnectStatus.syncNotificationsFeed(context)
        Result.success()
    } catch (error: IOException) {
        if (attempt < 4) Result.retry() else Result.failure()
    }
