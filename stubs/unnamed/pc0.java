// Stand-in for androidx.core's insets value under the R8 name FlagTracker uses (an AAR, on no class
// path here), written from that caller: the left (a), top (b), right (c) and bottom (d) edges, and
// the per-edge larger of two insets (b).
package unnamed;

import android.graphics.Insets;

public final class pc0 {
    public final int a;
    public final int b;
    public final int c;
    public final int d;

    public pc0(int a, int b, int c, int d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }

    public static pc0 of(Insets insets) {
        return new pc0(insets.left, insets.top, insets.right, insets.bottom);
    }

    public static pc0 b(pc0 first, pc0 second) {
        return new pc0(Math.max(first.a, second.a), Math.max(first.b, second.b),
                Math.max(first.c, second.c), Math.max(first.d, second.d));
    }
}
