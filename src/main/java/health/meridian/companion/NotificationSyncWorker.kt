/*
 * Runs a notification sync as WorkManager work. resolveNotificationResult receives the worker
 * itself, and its return value is cast to the Result the worker reports.
 */
package health.meridian.companion

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.resolveNotificationResult

class NotificationSyncWorker(context: Context, parameters: WorkerParameters) :
    CoroutineWorker(context, parameters) {
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        // Runs on IO: one notification sync run.
        resolveNotificationResult(this@NotificationSyncWorker) as Result
    }
}
