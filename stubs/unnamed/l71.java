// Stand-in under an R8 short name: the Health Connect time range an aggregation covers
// (null start or end: open on that side).
package unnamed;

import java.time.Instant;

public final class l71 {
    public final Instant a;
    public final Instant b;

    public l71(Instant a, Instant b) {
        this.a = a;
        this.b = b;
    }
}
