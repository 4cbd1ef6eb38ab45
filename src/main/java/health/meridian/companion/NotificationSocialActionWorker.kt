/*
 * Runs runSocialAction on the IO dispatcher as WorkManager work, passing this run's attempt count
 * and returning the Result it yields.
 */
package health.meridian.companion

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NotificationSocialActionWorker(context: Context, parameters: WorkerParameters) :
    CoroutineWorker(context, parameters) {
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        runSocialAction(applicationContext, runAttemptCount)
    }
}
