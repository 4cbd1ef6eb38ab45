// Stand-in for androidx.core's system-bar colour monitor (an AAR, on no class path here), written from
// this tree's callers (OverlayView): a layer of the monitor and the listeners in it.
package unnamed;

import java.util.ArrayList;

public class ViewLayer {
    public final ArrayList<Object> items = new ArrayList<>();
}
