// Stand-in for androidx.core's window-insets animation under the R8 name FlagTracker uses (an AAR, on
// no class path here), written from that caller: InsetsAnimation with its impl's interpolated fraction
// (a) and type mask (d).
package unnamed;

import android.view.WindowInsetsAnimation;

public class wd1 extends InsetsAnimation {
    public final Impl a;

    public wd1(WindowInsetsAnimation impl) {
        super(impl);
        this.a = new Impl();
    }

    public final class Impl {
        public float a() {
            return impl.getInterpolatedFraction();
        }

        public int d() {
            return impl.getTypeMask();
        }
    }
}
