// Stand-in under an R8 short name: a Health Connect aggregation result: long values and double
// values by metric name, and the data origins that contributed.
package unnamed;

import java.util.Map;
import java.util.Set;

public final class h4 {
    public final Map a;
    public final Map b;
    public final Set c;

    public h4(Map a, Map b, Set c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
