// Stand-in for androidx.core's window-insets animation callback (an AAR, on no class path here),
// written from this tree's callers (ViewInsetTranslator): the callbacks of an insets animation under
// the names and shapes the tree overrides; the dispatch mode is kept.
package unnamed;

import java.util.List;

public abstract class InsetsAnimationCallback {
    public final int dispatchMode;

    public InsetsAnimationCallback(int dispatchMode) {
        this.dispatchMode = dispatchMode;
    }

    public abstract void onPrepare(InsetsAnimation animation);

    public abstract InsetsBounds onStart(InsetsAnimation animation, InsetsBounds bounds);

    public abstract InsetsSnapshot onProgress(InsetsSnapshot insets, List runningAnimations);

    public abstract void onEnd(InsetsAnimation animation);
}
