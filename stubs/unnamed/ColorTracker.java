// Stand-in for androidx.core's system-bar colour monitor (an AAR, on no class path here), written from
// this tree's callers (OverlayView, FlagTracker): the background colour last seen and the stack of layers told of
// its changes.
package unnamed;

import java.util.ArrayList;

public class ColorTracker {
    public final ArrayList<ViewLayer> layers = new ArrayList<>();
    /** The same stack under FlagTracker's name. */
    public final ArrayList<ViewLayer> b = layers;
    public int backgroundColor;
}
