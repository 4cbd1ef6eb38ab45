package unnamed

/** Health Connect's availability on the device, and its wire name in the permission payload. */
enum class AvailabilityStatus(@JvmField val wireName: String) {
    AVAILABLE("available"),
    UPDATE_REQUIRED("update_required"),
    UNAVAILABLE("unavailable"),
}
