// Stand-in for the Health Connect client (androidx.health, served by no registry), written from this
// tree's callers (BloodPressureMetrics): R8's name for BloodPressureRecord, here the holder of its six
// aggregate metrics, each its own identity.
package unnamed;

import androidx.health.connect.client.aggregate.AggregateMetric;

public final class kb {
    public static final AggregateMetric n = new AggregateMetric();
    public static final AggregateMetric o = new AggregateMetric();
    public static final AggregateMetric p = new AggregateMetric();
    public static final AggregateMetric q = new AggregateMetric();
    public static final AggregateMetric r = new AggregateMetric();
    public static final AggregateMetric s = new AggregateMetric();
}
