package unnamed

/**
 * The metrics a history sync reads, each from one Health Connect record type. Systolic and
 * diastolic blood pressure come from the same record.
 */
enum class MetricType {
    MENSTRUAL_PERIOD,
    MENSTRUAL_FLOW,
    WEIGHT,
    BODY_FAT,
    SLEEP,
    EXERCISE,
    STEPS,
    DISTANCE,
    MINDFULNESS,
    RESTING_HEART_RATE,
    PULSE,
    SYSTOLIC_BLOOD_PRESSURE,
    DIASTOLIC_BLOOD_PRESSURE,
    HEART_RATE_VARIABILITY,
    RESPIRATORY_RATE,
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
}
