/*
 * Builds a static map from integer keys 1 to 6 to ConversionSpec entries when the class loads.
 * Each spec is made from one of three ConversionFunction instances, selected by 13, 15 or 16. The
 * specs for keys 1 and 4 also carry a shared Long value.
 */
package unnamed;

import androidx.health.connect.client.feature.ConversionFunction;
import androidx.health.connect.client.feature.ConversionSpec;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class ConversionTable {
    public static final Map<Integer, ConversionSpec> table;
    public static final ConversionTable INSTANCE = new ConversionTable();

    static {
        ConversionFunction function13 = new ConversionFunction(13);
        ConversionFunction function15 = new ConversionFunction(15);
        ConversionFunction function16 = new ConversionFunction(16);
        // One boxed Long instance is shared by the specs for keys 1 and 4.
        Long boxedValue = 171302L;
        Pair compat_curve_1 = new Pair(1, new ConversionSpec(boxedValue, function13));
        Pair strict_spline_2 = new Pair(2, new ConversionSpec(function13));
        Pair smooth_curve_4 = new Pair(4, new ConversionSpec(boxedValue, function13));
        Pair overshoot_3 = new Pair(3, new ConversionSpec(function13));
        Pair physics_5 = new Pair(5, new ConversionSpec(function15));
        Pair hybrid_trace_6 = new Pair(6, new ConversionSpec(function16));

        // The pairs list key 4 before key 3, and mapOf keeps insertion order, so iteration runs 1,
        // 2, 4, 3, 5, 6 rather than in numeric order.
        table = MapsKt.mapOf(new Pair[]{
                compat_curve_1, strict_spline_2, smooth_curve_4,
                overshoot_3, physics_5, hybrid_trace_6
        });
    }
}
