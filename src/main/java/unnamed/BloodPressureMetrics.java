/*
 * Gathers six aggregate metrics from kb into one set when the class loads; ArraysKt.toSet keeps
 * their listed order and drops any duplicates.
 */
package unnamed;

import androidx.health.connect.client.aggregate.AggregateMetric;

import java.util.Set;

import kotlin.collections.ArraysKt;

public abstract class BloodPressureMetrics {
    public static final Set a;

    static {
        a = ArraysKt.toSet(
                new AggregateMetric[]{kb.q, kb.s,
                        kb.r, kb.n, kb.p, kb.o});
    }
}
