// Stand-in under an R8 short name: the Health Connect aggregation helper giving the share of an
// interval record that falls inside a time range (1 for an instant record inside it).
package unnamed;

import java.time.Duration;
import java.time.Instant;

public final class yt0 {
    public static double N(ju0 record, l71 range) {
        Instant start = record.start();
        Instant end = record.end();
        Instant from = range.a == null || range.a.isBefore(start) ? start : range.a;
        Instant to = range.b == null || range.b.isAfter(end) ? end : range.b;
        if (start.equals(end)) return from.equals(start) && to.equals(end) ? 1 : 0;
        if (!to.isAfter(from)) return 0;
        return (double) Duration.between(from, to).toMillis() / Duration.between(start, end).toMillis();
    }
}
