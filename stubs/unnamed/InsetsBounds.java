// Stand-in for androidx.core's insets-animation bounds (an AAR, on no class path here), written from
// this tree's callers (ViewInsetTranslator): wraps the platform bounds.
package unnamed;

import android.view.WindowInsetsAnimation;

public class InsetsBounds {
    public final WindowInsetsAnimation.Bounds bounds;

    public InsetsBounds(WindowInsetsAnimation.Bounds bounds) {
        this.bounds = bounds;
    }
}
