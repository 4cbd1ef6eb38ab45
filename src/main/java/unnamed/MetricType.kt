package unnamed

/**
 * The metrics a history sync reads, each from one Health Connect record type. Systolic and
 * diastolic blood pressure come from the same record. dataType is the data type whose changes
 * the metric is read for; a metric without one is read with exercises.
 */
enum class MetricType(@JvmField val dataType: HealthDataType? = null) {
    MENSTRUAL_PERIOD(HealthDataType.MENSTRUAL_PERIOD),
    MENSTRUAL_FLOW(HealthDataType.MENSTRUAL_FLOW),
    WEIGHT,
    BODY_FAT,
    SLEEP(HealthDataType.SLEEP),
    EXERCISE(HealthDataType.EXERCISE),
    STEPS(HealthDataType.STEPS),
    DISTANCE,
    MINDFULNESS,
    RESTING_HEART_RATE(HealthDataType.RESTING_HEART_RATE),
    PULSE,
    SYSTOLIC_BLOOD_PRESSURE,
    DIASTOLIC_BLOOD_PRESSURE,
    HEART_RATE_VARIABILITY(HealthDataType.HEART_RATE_VARIABILITY),
    RESPIRATORY_RATE(HealthDataType.RESPIRATORY_RATE),
    OXYGEN_SATURATION,
    LEAN_BODY_MASS,
    BONE_MASS,
    BODY_WATER_MASS,
    BASAL_METABOLIC_RATE,
    HEIGHT,
    VO2_MAX,
    BODY_TEMPERATURE,
    BLOOD_GLUCOSE,
    NUTRITION,
    HYDRATION,
    HEART_RATE,
    ACTIVE_ENERGY,
    SPEED,
    POWER,
    TOTAL_ENERGY,
    CADENCE,
    ;

    /** The metric's stored key. */
    fun key(): String = name.lowercase()
}
