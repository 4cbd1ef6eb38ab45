// Stand-in for WorkManager's (androidx.work, served by no registry) unfinished-work check constants,
// under this tree's name (UnfinishedWorkChecker): its log tag and the longest wait between checks.
package unnamed

object UnfinishedWorkConstants {
    const val TAG = "WM-UnfinishedWorkListener"

    /** One hour. */
    const val MAX_DELAY = 3_600_000L
}
