// Stand-in for androidx.core's window insets under the R8 name FlagTracker uses (an AAR, on no class
// path here), written from that caller: InsetsSnapshot with its impl's insets for a type mask (f).
package unnamed;

import android.view.WindowInsets;

public class ne1 extends InsetsSnapshot {
    public final Impl a;

    public ne1(WindowInsets insets) {
        super(insets);
        this.a = new Impl();
    }

    public final class Impl {
        public pc0 f(int typeMask) {
            return pc0.of(insets.getInsets(typeMask));
        }
    }
}
