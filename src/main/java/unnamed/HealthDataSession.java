/*
 * Works out, for one health data session, which data types and which Health Connect record classes
 * may be read, based on the granted permission strings. The constructor derives fixed flags and
 * the set of requested types once. buildResponse then packs the service request, the data source,
 * the permissions, a HealthSyncer and a per-metric map of record classes into a Builder. That
 * record class map is filtered twice: first by the changed data types passed in, then by whether
 * the read permission for each record class was granted. buildResponse needs a non-null data
 * source.
 */
package unnamed;

import android.content.Context;

import androidx.health.connect.client.permission.HealthPermission;
import androidx.health.connect.client.records.*;

import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

public final class HealthDataSession {
    public final Context context;
    public final Set grantedPermissions;
    public final RemoteDataService dataSource;
    public final Set requestedTypes;
    public final boolean enabled;
    public final boolean backgroundEnabled;
    public final boolean backgroundReadGranted;
    public final boolean historyReadGranted;

    public HealthDataSession(boolean enabled, boolean backgroundEnabled, Set grantedPermissions, Context context, Set excludedTypes, RemoteDataService dataSource) {
        this.grantedPermissions = grantedPermissions;
        this.context = context;
        this.dataSource = dataSource;
        this.enabled = enabled;
        this.backgroundEnabled = backgroundEnabled;
        // True only when background reading is switched on for the session and the background read
        // permission string is among the granted ones; either condition alone gives false.
        this.backgroundReadGranted = this.backgroundEnabled && grantedPermissions.contains("android.permission.health.READ_HEALTH_DATA_IN_BACKGROUND");
        // Needs both a true result from HealthConnectStatus.isAvailable for this context and the
        // history read permission string in the granted set.
        this.historyReadGranted = HealthConnectStatus.isAvailable(context) && grantedPermissions.contains("android.permission.health.READ_HEALTH_DATA_HISTORY");

        // Filter to only types that are both:
        // 1. Not in the excluded set
        // 2. Covered by a granted permission
        List grantedTypes = new ArrayList();
        // Walks every HealthDataType entry in order, so the resulting set keeps that order; a type
        // whose permission string is missing from the granted set is dropped even when it is not
        // excluded.
        Iterator iterator = HealthDataType.ENTRIES.iterator();

        while (iterator.hasNext()) {
            HealthDataType type = (HealthDataType) iterator.next();
            if (!excludedTypes.contains(type) && grantedPermissions.contains(type.permission)) {
                grantedTypes.add(type);
            }
        }

        // Duplicates collapse here, and the set is empty when no type passes the filter.
        this.requestedTypes = CollectionsKt.toSet(grantedTypes);
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final Set getRequestedTypes() {
        return this.requestedTypes;
    }

    /**
     * Each call returns a freshly built Builder and leaves this session unchanged; when the
     * session has no data source it throws IllegalStateException instead.
     */
    public final Builder buildResponse(HealthService request, List changes, ZoneId timeZone) {
        RemoteDataService source = this.dataSource;
        if (source != null) {
            PermissionCallback permissionCallback = new PermissionCallback(this, this.context, 5, false);
            Builder builder = new Builder();
            builder.request = request;
            builder.dataSource = source;
            builder.grantedPermissions = this.grantedPermissions;
            builder.timeZone = timeZone;
            builder.context = this.context;
            // The syncer shares the same data source and request as the builder and reports
            // through the permission callback made above.
            builder.syncer = new HealthSyncer(source, request, permissionCallback);
            builder.filter = request.getFilter();
            // Thirty-two metric-to-record-class pairs. Some record classes serve two metrics, such
            // as HeartRateRecord for PULSE and HEART_RATE, and BloodPressureRecord for the
            // systolic and diastolic values, so each such pair of metrics needs the same read
            // permission.
            Pair[] pairs = new Pair[]{
                    new Pair(MetricType.MENSTRUAL_PERIOD, Reflection.getOrCreateKotlinClass(MenstruationPeriodRecord.class)),
                    new Pair(MetricType.MENSTRUAL_FLOW, Reflection.getOrCreateKotlinClass(MenstruationFlowRecord.class)),
                    new Pair(MetricType.WEIGHT, Reflection.getOrCreateKotlinClass(WeightRecord.class)),
                    new Pair(MetricType.BODY_FAT, Reflection.getOrCreateKotlinClass(BodyFatRecord.class)),
                    new Pair(MetricType.SLEEP, Reflection.getOrCreateKotlinClass(SleepSessionRecord.class)),
                    new Pair(MetricType.EXERCISE, Reflection.getOrCreateKotlinClass(ExerciseSessionRecord.class)),
                    new Pair(MetricType.STEPS, Reflection.getOrCreateKotlinClass(StepsRecord.class)),
                    new Pair(MetricType.DISTANCE, Reflection.getOrCreateKotlinClass(DistanceRecord.class)),
                    new Pair(MetricType.MINDFULNESS, Reflection.getOrCreateKotlinClass(MindfulnessSessionRecord.class)),
                    new Pair(MetricType.RESTING_HEART_RATE, Reflection.getOrCreateKotlinClass(RestingHeartRateRecord.class)),
                    new Pair(MetricType.PULSE, Reflection.getOrCreateKotlinClass(HeartRateRecord.class)),
                    new Pair(MetricType.SYSTOLIC_BLOOD_PRESSURE, Reflection.getOrCreateKotlinClass(BloodPressureRecord.class)),
                    new Pair(MetricType.DIASTOLIC_BLOOD_PRESSURE, Reflection.getOrCreateKotlinClass(BloodPressureRecord.class)),
                    new Pair(MetricType.HEART_RATE_VARIABILITY, Reflection.getOrCreateKotlinClass(HeartRateVariabilityRmssdRecord.class)),
                    new Pair(MetricType.RESPIRATORY_RATE, Reflection.getOrCreateKotlinClass(RespiratoryRateRecord.class)),
                    new Pair(MetricType.OXYGEN_SATURATION, Reflection.getOrCreateKotlinClass(OxygenSaturationRecord.class)),
                    new Pair(MetricType.LEAN_BODY_MASS, Reflection.getOrCreateKotlinClass(LeanBodyMassRecord.class)),
                    new Pair(MetricType.BONE_MASS, Reflection.getOrCreateKotlinClass(BoneMassRecord.class)),
                    new Pair(MetricType.BODY_WATER_MASS, Reflection.getOrCreateKotlinClass(BodyWaterMassRecord.class)),
                    new Pair(MetricType.BASAL_METABOLIC_RATE, Reflection.getOrCreateKotlinClass(BasalMetabolicRateRecord.class)),
                    new Pair(MetricType.HEIGHT, Reflection.getOrCreateKotlinClass(HeightRecord.class)),
                    new Pair(MetricType.VO2_MAX, Reflection.getOrCreateKotlinClass(Vo2MaxRecord.class)),
                    new Pair(MetricType.BODY_TEMPERATURE, Reflection.getOrCreateKotlinClass(BodyTemperatureRecord.class)),
                    new Pair(MetricType.BLOOD_GLUCOSE, Reflection.getOrCreateKotlinClass(BloodGlucoseRecord.class)),
                    new Pair(MetricType.NUTRITION, Reflection.getOrCreateKotlinClass(NutritionRecord.class)),
                    new Pair(MetricType.HYDRATION, Reflection.getOrCreateKotlinClass(HydrationRecord.class)),
                    new Pair(MetricType.HEART_RATE, Reflection.getOrCreateKotlinClass(HeartRateRecord.class)),
                    new Pair(MetricType.ACTIVE_ENERGY, Reflection.getOrCreateKotlinClass(ActiveCaloriesBurnedRecord.class)),
                    new Pair(MetricType.SPEED, Reflection.getOrCreateKotlinClass(SpeedRecord.class)),
                    new Pair(MetricType.POWER, Reflection.getOrCreateKotlinClass(PowerRecord.class)),
                    new Pair(MetricType.TOTAL_ENERGY, Reflection.getOrCreateKotlinClass(TotalCaloriesBurnedRecord.class)),
                    new Pair(MetricType.CADENCE, Reflection.getOrCreateKotlinClass(StepsCadenceRecord.class))
            };
            // Sized for the 32 pairs; because every metric key is distinct, no pair overwrites
            // another and the map keeps the table order.
            LinkedHashMap allRecordClasses = new LinkedHashMap(MapsKt.mapCapacity(32));
            MapsKt.putAll(allRecordClasses, pairs);

            // Keep the record classes of the requested types whose permission was granted
            Map recordClasses = new LinkedHashMap();
            for (Map.Entry entry : (Set<Map.Entry>) allRecordClasses.entrySet()) {
                MetricType metric = (MetricType) entry.getKey();
                KClass recordClass = (KClass) entry.getValue();
                HealthDataType type = metric.dataType;
                // A metric stays when the changes hold its own data type, when it has no data type
                // and the changes hold EXERCISE, or when it is HEART_RATE and the changes hold
                // SLEEP. For example, with changes holding only SLEEP, HEART_RATE passes this
                // check through the last rule whatever its own data type is.
                if (!changes.contains(type) && (type != null || !changes.contains(HealthDataType.EXERCISE))
                        && (metric != MetricType.HEART_RATE || !changes.contains(HealthDataType.SLEEP))) {
                    continue;
                }
                Set permissions = (Set) builder.grantedPermissions;
                // The read permission string that the Health Connect library gives for the record
                // class must be in the granted set, so a metric that passes the change check can
                // still be left out.
                if (permissions.contains(HealthPermission.getReadPermission(recordClass))) {
                    recordClasses.put(entry.getKey(), entry.getValue());
                }
            }
            builder.recordClasses = recordClasses;
            return builder;
        }
        // Reached only when the session was built without a data source.
        throw new IllegalStateException("Required value was null.");
    }

    /**
     * What a run may read: the service, Health Connect, the granted permissions, the time zone, the
     * syncer, the service's data origin filter and the record class of each metric to read.
     */
    public static final class Builder {
        public HealthService request;
        public RemoteDataService dataSource;
        public Set grantedPermissions;
        public ZoneId timeZone;
        public Context context;
        public HealthSyncer syncer;
        public String filter;
        /**
         * Holds only the metrics kept by buildResponse, in table order; it is empty when no change
         * matches or no matching read permission is granted.
         */
        public Map<MetricType, Object> recordClasses;
    }
}
