package unnamed

/**
 * What the app may read: Health Connect's availability, the granted permission strings and the
 * data types whose read permission is granted. `unsupported` types report no permission state.
 */
class PermissionSnapshot(
    @JvmField val availability: AvailabilityStatus,
    @JvmField val granted: Set<String>,
    @JvmField val grantedTypes: Set<HealthDataType>,
    @JvmField val unsupported: Set<HealthDataType> = emptySet(),
) {
    fun isGranted(type: HealthDataType): Boolean = type in grantedTypes
}
