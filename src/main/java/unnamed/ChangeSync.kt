package unnamed

/** Reads the Health Connect changes of a run: VersionedDelegate's (Int, Byte) constructor with readHealthChanges. */
class ChangeSync(val type: Int, val mode: Byte) {
    suspend fun run(runner: SyncRunner) = VersionedDelegate(type, mode).readHealthChanges(runner)
}
