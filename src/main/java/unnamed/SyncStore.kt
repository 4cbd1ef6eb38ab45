package unnamed

import android.content.Context
import androidx.work.WorkScheduler

/** Schedules and cancels a service's background sync work. */
class SyncStore(@JvmField val context: Context) {
    /** Cancels the hourly and the continuation work of source, or of every service when null. */
    fun cancelScheduled(source: HealthService?) {
        val manager = WorkScheduler.getInstance(context)
        for (service in if (source != null) listOf(source) else HealthService.entries) {
            manager.cancelUniqueWork(service.workName("membrance-health-nightly"))
            manager.cancelUniqueWork(service.workName("membrance-health-continuation"))
        }
    }

    fun scheduleFollowUp(source: HealthService, replace: Boolean) {
        HealthSyncScheduler.enqueue(context, source, replace)
    }

    fun cancelSync(target: HealthService) {
        cancelScheduled(target)
    }
}
