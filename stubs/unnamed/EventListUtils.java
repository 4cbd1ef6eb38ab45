// Stand-in for R8's merged kotlin collection helpers named EventListUtils, written from this tree's
// callers (BackCallbackHandler): adds a collection's items to a list; nothing for a null collection.
package unnamed;

import java.util.Collection;
import java.util.List;

public final class EventListUtils {
    public static void addAll(Collection items, List into) {
        if (items != null) {
            into.addAll(items);
        }
    }
}
