// Stand-in for WorkManager (androidx.work, served by no registry): a worker whose work is a
// suspending doWork, run to its end on a background dispatcher when the work is started.
package androidx.work

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

abstract class CoroutineWorker(appContext: Context, params: WorkerParameters) : ListenableWorker(appContext, params) {
    abstract suspend fun doWork(): Result

    override fun startWork(): Result = runBlocking(Dispatchers.Default) { doWork() }
}
