package unnamed

/** The data types a history sync covers. */
enum class HealthDataType {
    EXERCISE,
    SLEEP,
    STEPS,
}
