package unnamed

/** The coordinator's status listener: a written status reaches the plugin's load callback. */
class ImportDispatcher(@Suppress("UNUSED_PARAMETER") kind: Int) : (HealthService, HealthSyncStatus) -> Unit {
    override fun invoke(source: HealthService, status: HealthSyncStatus) {
        HealthConnectStatus.loadCallback?.invoke(source)
    }
}
