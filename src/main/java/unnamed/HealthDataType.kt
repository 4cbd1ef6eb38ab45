package unnamed

import androidx.health.connect.client.permission.HealthPermission
import androidx.health.connect.client.records.ExerciseSessionRecord
import androidx.health.connect.client.records.HeartRateVariabilityRmssdRecord
import androidx.health.connect.client.records.MenstruationFlowRecord
import androidx.health.connect.client.records.MenstruationPeriodRecord
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.records.RespiratoryRateRecord
import androidx.health.connect.client.records.RestingHeartRateRecord
import androidx.health.connect.client.records.SleepSessionRecord
import androidx.health.connect.client.records.StepsRecord
import kotlin.reflect.KClass

/**
 * The Health Connect data types the app reads, one per record type. `id` is the type's wire name:
 * the page's category and a record's `recordType`. Types selected by default are left out of a
 * request without categories and out of the permission payload unless asked for.
 */
enum class HealthDataType(
    @JvmField val id: String,
    @JvmField val recordClass: KClass<out Record>,
    @JvmField val selectedByDefault: Boolean = false,
) {
    EXERCISE("exercise", ExerciseSessionRecord::class),
    SLEEP("sleep", SleepSessionRecord::class),
    STEPS("steps", StepsRecord::class),
    RESTING_HEART_RATE("resting_heart_rate", RestingHeartRateRecord::class),
    HEART_RATE_VARIABILITY("heart_rate_variability", HeartRateVariabilityRmssdRecord::class),
    RESPIRATORY_RATE("respiratory_rate", RespiratoryRateRecord::class),
    MENSTRUAL_PERIOD("menstrual_period", MenstruationPeriodRecord::class, selectedByDefault = true),
    MENSTRUAL_FLOW("menstrual_flow", MenstruationFlowRecord::class, selectedByDefault = true),
    ;

    /** The Health Connect permission that lets the app read this type. */
    @JvmField
    val readPermission: String = HealthPermission.getReadPermission(recordClass)

    /** The read permission, under the name HealthDataSession reads it by. */
    @JvmField
    val permission: String = readPermission

    companion object {
        @JvmField
        val ENTRIES: List<HealthDataType> = entries

        /** The types selected by default: left out of a sync that no request names. */
        @JvmField
        val DEFAULTS: List<HealthDataType> = entries.filter { it.selectedByDefault }
    }
}
