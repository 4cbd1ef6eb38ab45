// Stand-in for androidx.core's insets-animation bounds under the R8 name FlagTracker uses (an AAR, on
// no class path here), written from that caller: InsetsBounds with the upper (e) and lower (f) bound.
package unnamed;

import android.view.WindowInsetsAnimation;

public class dy0 extends InsetsBounds {
    public final pc0 e;
    public final pc0 f;

    public dy0(WindowInsetsAnimation.Bounds bounds) {
        super(bounds);
        this.e = pc0.of(bounds.getUpperBound());
        this.f = pc0.of(bounds.getLowerBound());
    }
}
