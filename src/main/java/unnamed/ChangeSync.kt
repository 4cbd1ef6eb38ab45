package unnamed

/**
 * Reads the Health Connect changes of a run. The same work is VersionedDelegate's (Int, Byte)
 * constructor with readHealthChanges, which is not in the build yet: until it is, the read fails
 * as an ordinary exception, so the import ends on its error path (status `error`, diagnostic).
 */
class ChangeSync(val type: Int, val mode: Byte) {
    suspend fun run(runner: SyncRunner): Unit = throw UnsupportedOperationException("Health Connect changes read is not in the build")
}
