package unnamed;

import android.content.Context;

import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds one user's granted health permissions and derives from them which data types may be read.
 * The derived fields are fixed at construction.
 */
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
        // Background reads need both the caller's flag and the granted permission; either one
        // alone leaves this false.
        this.backgroundReadGranted = this.backgroundEnabled && grantedPermissions.contains("android.permission.health.READ_HEALTH_DATA_IN_BACKGROUND");
        // History reads need the permission and Health Connect being available; unlike background
        // reads, no caller flag is involved.
        this.historyReadGranted = HealthConnectStatus.isAvailable(context) && grantedPermissions.contains("android.permission.health.READ_HEALTH_DATA_HISTORY");

        // Filter to only types that are both:
        // 1. Not in the excluded set
        // 2. Covered by a granted permission
        List grantedTypes = new ArrayList();
        a0 iterator = new a0(0, HealthDataType.ENTRIES);

        while (iterator.hasNext()) {
            HealthDataType type = (HealthDataType) iterator.next();
            // An excluded type is dropped even when its permission is granted, and a type without
            // its own permission is never requested.
            if (!excludedTypes.contains(type) && grantedPermissions.contains(type.permission)) {
                grantedTypes.add(type);
            }
        }

        this.requestedTypes = qg.C0(grantedTypes);
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final Set getRequestedTypes() {
        return this.requestedTypes;
    }

    /**
     * Returns null when there is no data source; otherwise returns a builder limited to record
     * classes for the changed types.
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
            builder.syncer = new HealthSyncer(source, request, permissionCallback);
            builder.filter = request.getFilter();
            fq0[] pairs = new fq0[]{
                    new fq0(MetricType.MENSTRUAL_PERIOD, wv0.a(ck0.class)),
                    new fq0(MetricType.MENSTRUAL_FLOW, wv0.a(bk0.class)),
                    new fq0(MetricType.WEIGHT, wv0.a(gd1.class)),
                    new fq0(MetricType.BODY_FAT, wv0.a(lb.class)),
                    new fq0(MetricType.SLEEP, wv0.a(h21.class)),
                    new fq0(MetricType.EXERCISE, wv0.a(kv.class)),
                    new fq0(MetricType.STEPS, wv0.a(t31.class)),
                    new fq0(MetricType.DISTANCE, wv0.a(rq.class)),
                    new fq0(MetricType.MINDFULNESS, wv0.a(lm0.class)),
                    new fq0(MetricType.RESTING_HEART_RATE, wv0.a(xx0.class)),
                    new fq0(MetricType.PULSE, wv0.a(m70.class)),
                    new fq0(MetricType.SYSTOLIC_BLOOD_PRESSURE, wv0.a(kb.class)),
                    new fq0(MetricType.DIASTOLIC_BLOOD_PRESSURE, wv0.a(kb.class)),
                    new fq0(MetricType.HEART_RATE_VARIABILITY, wv0.a(n70.class)),
                    new fq0(MetricType.RESPIRATORY_RATE, wv0.a(qx0.class)),
                    new fq0(MetricType.OXYGEN_SATURATION, wv0.a(bq0.class)),
                    new fq0(MetricType.LEAN_BODY_MASS, wv0.a(xe0.class)),
                    new fq0(MetricType.BONE_MASS, wv0.a(pb.class)),
                    new fq0(MetricType.BODY_WATER_MASS, wv0.a(ob.class)),
                    new fq0(MetricType.BASAL_METABOLIC_RATE, wv0.a(ha.class)),
                    new fq0(MetricType.HEIGHT, wv0.a(o70.class)),
                    new fq0(MetricType.VO2_MAX, wv0.a(lc1.class)),
                    new fq0(MetricType.BODY_TEMPERATURE, wv0.a(nb.class)),
                    new fq0(MetricType.BLOOD_GLUCOSE, wv0.a(hb.class)),
                    new fq0(MetricType.NUTRITION, wv0.a(wo0.class)),
                    new fq0(MetricType.HYDRATION, wv0.a(x70.class)),
                    new fq0(MetricType.HEART_RATE, wv0.a(m70.class)),
                    new fq0(MetricType.ACTIVE_ENERGY, wv0.a(o2.class)),
                    new fq0(MetricType.SPEED, wv0.a(y21.class)),
                    new fq0(MetricType.POWER, wv0.a(is0.class)),
                    new fq0(MetricType.TOTAL_ENERGY, wv0.a(e81.class)),
                    new fq0(MetricType.CADENCE, wv0.a(s31.class))
            };
            // The pairs array has 32 entries; the LinkedHashMap keeps them in that order for the
            // filtered map below.
            LinkedHashMap allRecordClasses = new LinkedHashMap(ri0.i0(32));
            ri0.m0(pairs, allRecordClasses);

            // Keep the record classes of the requested types whose permission was granted
            Map recordClasses = new LinkedHashMap();
            for (Map.Entry entry : (Set<Map.Entry>) allRecordClasses.entrySet()) {
                MetricType metric = (MetricType) entry.getKey();
                vf recordClass = (vf) entry.getValue();
                HealthDataType type = metric.dataType;
                // A metric is kept when its own type changed, or it has no type and EXERCISE
                // changed, or it is HEART_RATE and SLEEP changed. Any other metric is skipped.
                if (!changes.contains(type) && (type != null || !changes.contains(HealthDataType.EXERCISE))
                        && (metric != MetricType.HEART_RATE || !changes.contains(HealthDataType.SLEEP))) {
                    continue;
                }
                Set permissions = (Set) builder.grantedPermissions;
                Map recordPermissions = n50.a;
                // Metrics sharing a record class, such as systolic and diastolic pressure, pass or
                // fail together because they check the same permission.
                if (permissions.contains(d91.y(recordClass))) {
                    recordClasses.put(entry.getKey(), entry.getValue());
                }
            }
            builder.recordClasses = recordClasses;
            return builder;
        }
        // Only reached without a data source.
        p81.s("Required value was null.");
        return null;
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
        public Map<MetricType, Object> recordClasses;
    }
}
