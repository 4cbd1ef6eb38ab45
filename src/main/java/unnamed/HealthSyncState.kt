package unnamed

/** The state of a service's sync as stored and reported; key is its stored and reported name. */
enum class HealthSyncState(@JvmField val key: String) {
    IDLE("idle"),
    RUNNING("running"),
    UNAVAILABLE("unavailable"),
    DISCONNECTED("disconnected"),
    PERMISSIONS_REQUIRED("permissions_required"),
    SIGN_IN_REQUIRED("sign_in_required"),
    ERROR("error"),
    ;

    companion object {
        @JvmField
        val ENTRIES: List<HealthSyncState> = entries
    }
}
