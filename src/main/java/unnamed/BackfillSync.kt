package unnamed

/** Reads a run's history window from Health Connect. The same work is FileHelper.syncChanges. */
class BackfillSync(val kind: Int) {
    suspend fun run(runner: SyncRunner): Unit = FileHelper(kind).syncChanges(runner)
}
