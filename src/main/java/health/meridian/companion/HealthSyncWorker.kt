package health.meridian.companion

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.resolveSyncWorkerResult

/** The background health sync: one run for the service in its input, hourly or as a continuation. */
class HealthSyncWorker(@JvmField val appContext: Context, @JvmField val params: WorkerParameters) :
    CoroutineWorker(appContext, params) {
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        resolveSyncWorkerResult(this@HealthSyncWorker) as Result
    }
}
