// Stand-in for androidx.activity (served by no registry as a jar), written from this tree's callers
// (BackCallbackHandler, AppHelpers): this tree's name for a back gesture event, from the platform's.
package unnamed;

import android.window.BackEvent;

public class BackEventInfo {
    public final float touchX;
    public final float touchY;
    public final float progress;
    public final int swipeEdge;

    public BackEventInfo(BackEvent event) {
        this.touchX = event.getTouchX();
        this.touchY = event.getTouchY();
        this.progress = event.getProgress();
        this.swipeEdge = event.getSwipeEdge();
    }
}
