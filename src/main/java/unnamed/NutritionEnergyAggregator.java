/*
 * Accumulates, across calls to a, the sum of each record's amount times the share that yt0.N
 * computes against a, and collects the distinct record origins in insertion order. b() reports the
 * total under one key.
 */
package unnamed;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class NutritionEnergyAggregator implements g4 {
    public double b;
    public final l71 a;
    public final LinkedHashSet c;

    public NutritionEnergyAggregator(l71 a) {
        this.a = a;
        c = new LinkedHashSet<>();
    }

    // Adds the record's amount, weighted by its share of the range, and
    // remembers where the record came from.
    @Override
    public final void a(ju0 input) {
        var record = (wo0) input;
        double total = b;
        var amount = record.L;
        var value = amount.a();
        var share = yt0.N(record, a);
        b = total + share * value;
        var origin = record.e.c;
        c.add(origin);
    }

    @Override
    public final h4 b() {
        Map fields;
        Set values = c;
        // With no records added, the total is left out instead of being reported as zero.
        if (values.isEmpty()) fields = Collections.emptyMap();
        else {
            fields = Collections.singletonMap(wo0.I0.a(), Double.valueOf(b));
        }
        return new h4(Collections.emptyMap(), fields, values);
    }
}
