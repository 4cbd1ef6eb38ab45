// Stand-in for androidx.core's system-bar colour monitor (an AAR, on no class path here), written from
// this tree's callers (OverlayView, FlagTracker): a layer of the monitor, the listeners in it (a is
// the same list) and the count of insets animations running over it (c).
package unnamed;

import java.util.ArrayList;

public class ViewLayer {
    public final ArrayList<Object> items = new ArrayList<>();
    public final ArrayList<Object> a = items;
    public int c;
}
