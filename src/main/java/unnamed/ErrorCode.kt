package unnamed

/** The codes the app's server puts in an error body {"ok":false,"code":...} that the app tells apart. */
enum class ErrorCode(val code: String) {
    INVALID_DEVICE_TOKEN("INVALID_DEVICE_TOKEN"),
    CONNECTION_CHANGED("CONNECTION_CHANGED"),
}
