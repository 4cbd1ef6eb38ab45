// Stand-in under an R8 short name: kotlin-stdlib's empty map.
package unnamed;

import java.util.Collections;
import java.util.Map;

public final class ys {
    public static final Map d = Collections.emptyMap();
}
