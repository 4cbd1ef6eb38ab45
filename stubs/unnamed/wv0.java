// Stand-in under an R8 short name (kotlin-stdlib's class reference and the Health Connect record
// classes, which R8 renamed in the app), written from HealthDataSession, its one caller: the KClass
// of a record type named by its R8 name.
package unnamed;

import androidx.health.connect.client.records.*;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Reflection;

public final class wv0 {
    private static final Map<Class, Class> RECORDS = new HashMap<>();

    static {
        RECORDS.put(ck0.class, MenstruationPeriodRecord.class);
        RECORDS.put(bk0.class, MenstruationFlowRecord.class);
        RECORDS.put(gd1.class, WeightRecord.class);
        RECORDS.put(lb.class, BodyFatRecord.class);
        RECORDS.put(h21.class, SleepSessionRecord.class);
        RECORDS.put(kv.class, ExerciseSessionRecord.class);
        RECORDS.put(t31.class, StepsRecord.class);
        RECORDS.put(rq.class, DistanceRecord.class);
        RECORDS.put(lm0.class, MindfulnessSessionRecord.class);
        RECORDS.put(xx0.class, RestingHeartRateRecord.class);
        RECORDS.put(m70.class, HeartRateRecord.class);
        RECORDS.put(kb.class, BloodPressureRecord.class);
        RECORDS.put(n70.class, HeartRateVariabilityRmssdRecord.class);
        RECORDS.put(qx0.class, RespiratoryRateRecord.class);
        RECORDS.put(bq0.class, OxygenSaturationRecord.class);
        RECORDS.put(xe0.class, LeanBodyMassRecord.class);
        RECORDS.put(pb.class, BoneMassRecord.class);
        RECORDS.put(ob.class, BodyWaterMassRecord.class);
        RECORDS.put(ha.class, BasalMetabolicRateRecord.class);
        RECORDS.put(o70.class, HeightRecord.class);
        RECORDS.put(lc1.class, Vo2MaxRecord.class);
        RECORDS.put(nb.class, BodyTemperatureRecord.class);
        RECORDS.put(hb.class, BloodGlucoseRecord.class);
        RECORDS.put(wo0.class, NutritionRecord.class);
        RECORDS.put(x70.class, HydrationRecord.class);
        RECORDS.put(o2.class, ActiveCaloriesBurnedRecord.class);
        RECORDS.put(y21.class, SpeedRecord.class);
        RECORDS.put(is0.class, PowerRecord.class);
        RECORDS.put(e81.class, TotalCaloriesBurnedRecord.class);
        RECORDS.put(s31.class, StepsCadenceRecord.class);
    }

    public static vf a(Class recordClass) {
        return new vf(Reflection.getOrCreateKotlinClass(RECORDS.get(recordClass)));
    }
}

// The record classes under their R8 names; wv0 maps each to the Health Connect class.
final class ck0 {}
final class bk0 {}
final class gd1 {}
final class lb {}
final class h21 {}
final class kv {}
final class t31 {}
final class rq {}
final class lm0 {}
final class xx0 {}
final class m70 {}
final class n70 {}
final class qx0 {}
final class bq0 {}
final class xe0 {}
final class pb {}
final class ob {}
final class ha {}
final class o70 {}
final class lc1 {}
final class nb {}
final class hb {}
final class x70 {}
final class o2 {}
final class y21 {}
final class is0 {}
final class e81 {}
final class s31 {}
