// Stand-in for androidx.core's window-insets animation callback under the R8 name FlagTracker extends
// (an AAR, on no class path here), written from that caller: the dispatch mode and the four callbacks
// (a end, b prepare, c progress, d start). InsetsAnimationCallback is the same class under the names
// and shapes ViewInsetTranslator overrides.
package unnamed;

import java.util.List;

public abstract class bm {
    public final int dispatchMode;

    public bm(int dispatchMode) {
        this.dispatchMode = dispatchMode;
    }

    public abstract void a(wd1 animation);

    public abstract void b(wd1 animation);

    public abstract ne1 c(ne1 insets, List runningAnimations);

    public abstract dy0 d(wd1 animation, dy0 bounds);
}
