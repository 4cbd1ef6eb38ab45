package unnamed

/** How a failed sync is handled: the state it leaves, and whether it is tried again. */
enum class ErrorType {
    SIGN_IN,
    TEMPORARY,
    CONNECTION_CHANGED,
    PERMANENT,
    PERMISSION,
    BACKGROUND_UNAVAILABLE,
    ;

    /** A transient failure keeps the scheduled work; any other cancels it. */
    val isTransient: Boolean
        get() = this == TEMPORARY || this == CONNECTION_CHANGED || this == BACKGROUND_UNAVAILABLE

    /** True when the run should be tried again later. */
    val result: Boolean
        get() = this == TEMPORARY

    fun retryable(): Boolean = result

    /** The state a run that failed this way leaves. Losing the foreground is no error. */
    fun state(): HealthSyncState = when (this) {
        SIGN_IN -> HealthSyncState.SIGN_IN_REQUIRED
        PERMISSION -> HealthSyncState.PERMISSIONS_REQUIRED
        BACKGROUND_UNAVAILABLE -> HealthSyncState.IDLE
        else -> HealthSyncState.ERROR
    }
}
