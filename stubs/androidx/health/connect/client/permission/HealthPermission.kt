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
import kotlin.reflect.KClass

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
        )

        @JvmStatic
        fun getReadPermission(recordType: KClass<out Record>): String =
            READ_PERMISSIONS.getValue(recordType)
    }
}
