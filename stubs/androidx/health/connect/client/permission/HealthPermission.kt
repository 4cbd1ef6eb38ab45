// Stand-in for the Health Connect client library's HealthPermission (the library is served by no
// registry), written from this tree's callers: the read permissions of the record types they ask.
package androidx.health.connect.client.permission

import androidx.health.connect.client.records.ActiveCaloriesBurnedRecord
import androidx.health.connect.client.records.DistanceRecord
import androidx.health.connect.client.records.ExerciseSessionRecord
import androidx.health.connect.client.records.HeartRateRecord
import androidx.health.connect.client.records.HeartRateVariabilityRmssdRecord
import androidx.health.connect.client.records.MenstruationFlowRecord
import androidx.health.connect.client.records.MenstruationPeriodRecord
import androidx.health.connect.client.records.PowerRecord
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.records.RespiratoryRateRecord
import androidx.health.connect.client.records.RestingHeartRateRecord
import androidx.health.connect.client.records.SleepSessionRecord
import androidx.health.connect.client.records.SpeedRecord
import androidx.health.connect.client.records.StepsCadenceRecord
import androidx.health.connect.client.records.StepsRecord
import androidx.health.connect.client.records.TotalCaloriesBurnedRecord
import androidx.health.connect.client.records.BasalMetabolicRateRecord
import androidx.health.connect.client.records.BloodGlucoseRecord
import androidx.health.connect.client.records.BloodPressureRecord
import androidx.health.connect.client.records.BodyFatRecord
import androidx.health.connect.client.records.BodyTemperatureRecord
import androidx.health.connect.client.records.BodyWaterMassRecord
import androidx.health.connect.client.records.BoneMassRecord
import androidx.health.connect.client.records.HeightRecord
import androidx.health.connect.client.records.HydrationRecord
import androidx.health.connect.client.records.LeanBodyMassRecord
import androidx.health.connect.client.records.MindfulnessSessionRecord
import androidx.health.connect.client.records.NutritionRecord
import androidx.health.connect.client.records.OxygenSaturationRecord
import androidx.health.connect.client.records.Vo2MaxRecord
import androidx.health.connect.client.records.WeightRecord
import kotlin.reflect.KClass

/**
 * Builds a fixed table that maps each listed record class to its read-permission string, made from
 * one shared prefix plus a name, and answers lookups from that table.
 */
class HealthPermission private constructor() {
    companion object {
        private const val READ = "android.permission.health.READ_"

        private val READ_PERMISSIONS: Map<KClass<out Record>, String> = mapOf(
            ActiveCaloriesBurnedRecord::class to READ + "ACTIVE_CALORIES_BURNED",
            DistanceRecord::class to READ + "DISTANCE",
            ExerciseSessionRecord::class to READ + "EXERCISE",
            HeartRateRecord::class to READ + "HEART_RATE",
            HeartRateVariabilityRmssdRecord::class to READ + "HEART_RATE_VARIABILITY",
            MenstruationFlowRecord::class to READ + "MENSTRUATION",
            MenstruationPeriodRecord::class to READ + "MENSTRUATION",
            PowerRecord::class to READ + "POWER",
            RespiratoryRateRecord::class to READ + "RESPIRATORY_RATE",
            RestingHeartRateRecord::class to READ + "RESTING_HEART_RATE",
            SleepSessionRecord::class to READ + "SLEEP",
            SpeedRecord::class to READ + "SPEED",
            StepsCadenceRecord::class to READ + "STEPS",
            StepsRecord::class to READ + "STEPS",
            TotalCaloriesBurnedRecord::class to READ + "TOTAL_CALORIES_BURNED",
            BasalMetabolicRateRecord::class to READ + "BASAL_METABOLIC_RATE",
            BloodGlucoseRecord::class to READ + "BLOOD_GLUCOSE",
            BloodPressureRecord::class to READ + "BLOOD_PRESSURE",
            BodyFatRecord::class to READ + "BODY_FAT",
            BodyTemperatureRecord::class to READ + "BODY_TEMPERATURE",
            BodyWaterMassRecord::class to READ + "BODY_WATER_MASS",
            BoneMassRecord::class to READ + "BONE_MASS",
            HeightRecord::class to READ + "HEIGHT",
            HydrationRecord::class to READ + "HYDRATION",
            LeanBodyMassRecord::class to READ + "LEAN_BODY_MASS",
            MindfulnessSessionRecord::class to READ + "MINDFULNESS",
            NutritionRecord::class to READ + "NUTRITION",
            OxygenSaturationRecord::class to READ + "OXYGEN_SATURATION",
            Vo2MaxRecord::class to READ + "VO2_MAX",
            WeightRecord::class to READ + "WEIGHT",
        )

        /**
         * A record class not in the table throws NoSuchElementException in this stub, unlike the
         * Health Connect client, which throws IllegalArgumentException for a record type it does
         * not support.
         */
        @JvmStatic
        fun getReadPermission(recordType: KClass<out Record>): String =
            READ_PERMISSIONS.getValue(recordType)
    }
}
