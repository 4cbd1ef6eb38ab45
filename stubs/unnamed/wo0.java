// Stand-in under an R8 short name: the Health Connect nutrition record, with the members its caller
// (NutritionEnergyAggregator) uses: the energy it holds, its interval, its metadata's data origin
// and the energy-total metric.
package unnamed;

import java.time.Instant;

final class wo0 implements ju0 {
    /** The energy-total metric; a() is its name, the key of its value in a result. */
    static final Metric I0 = new Metric("Nutrition_energy_total");

    final Instant start;
    final Instant end;
    final Energy L;
    final Metadata e;

    wo0(Instant start, Instant end, double kilocalories, String origin) {
        this.start = start;
        this.end = end;
        L = new Energy(kilocalories);
        e = new Metadata(origin);
    }

    @Override
    public Instant start() {
        return start;
    }

    @Override
    public Instant end() {
        return end;
    }

    static final class Metric {
        private final String name;

        Metric(String name) {
            this.name = name;
        }

        String a() {
            return name;
        }
    }

    static final class Energy {
        private final double kilocalories;

        Energy(double kilocalories) {
            this.kilocalories = kilocalories;
        }

        double a() {
            return kilocalories;
        }
    }

    static final class Metadata {
        /** The data origin: the package that wrote the record. */
        final String c;

        Metadata(String c) {
            this.c = c;
        }
    }
}
