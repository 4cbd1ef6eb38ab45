// Stand-in under an R8 short name: a Health Connect interval record as the aggregators see it.
package unnamed;

import java.time.Instant;

public interface ju0 {
    Instant start();

    Instant end();
}
