// Stand-in for androidx.appcompat internals (served by no registry), under the names this tree gives
// them, written from their one caller: the View half of ActivityNotificationHelper (background tint).
package unnamed;

import java.util.WeakHashMap;

/** The per-view cache that view compat calls share. */
public class ViewCompatCache {
    public static final WeakHashMap<Object, Object> cache = new WeakHashMap<>();
}
