package unnamed

/**
 * A service's connection on the app's server: the record types it shares, its revision, whether
 * it syncs on its own (enabled) and the import version.
 */
class SyncSettings(
    @JvmField val types: Set<HealthDataType>,
    @JvmField val revision: Int,
    @JvmField val enabled: Boolean,
    private val version: Int,
) {
    val autoSync: Boolean
        get() = enabled

    fun importVersion(): Int = version
}
