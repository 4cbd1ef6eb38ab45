package unnamed;

import java.util.Map;

public final class ConversionTable {
    public static final Map table;
    public static final ConversionTable INSTANCE = new ConversionTable();

    static {
        ConversionFunction function13 = new ConversionFunction(13);
        ConversionFunction function15 = new ConversionFunction(15);
        ConversionFunction function16 = new ConversionFunction(16);
        Long boxedValue = 171302L;
        KeyedValue compat_curve_1 = new KeyedValue(1, new ConversionSpec(boxedValue, function13));
        KeyedValue strict_spline_2 = new KeyedValue(2, new ConversionSpec(function13));
        KeyedValue smooth_curve_4 = new KeyedValue(4, new ConversionSpec(boxedValue, function13));
        KeyedValue overshoot_3 = new KeyedValue(3, new ConversionSpec(function13));
        KeyedValue physics_5 = new KeyedValue(5, new ConversionSpec(function15));
        KeyedValue hybrid_trace_6 = new KeyedValue(6, new ConversionSpec(function16));

        table = MapHelpers.mapOf(new KeyedValue[]{
                compat_curve_1, strict_spline_2, smooth_curve_4,
                overshoot_3, physics_5, hybrid_trace_6
        });
    }
}
