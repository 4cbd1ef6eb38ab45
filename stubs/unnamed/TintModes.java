// Stand-in for androidx.appcompat internals (served by no registry), under the names this tree gives
// them, written from their one caller: the View half of ActivityNotificationHelper (background tint).
package unnamed;

import android.graphics.PorterDuff;

/** The tint mode an attribute value names. */
public class TintModes {
    public static PorterDuff.Mode parseTintMode(int value, PorterDuff.Mode defaultMode) {
        switch (value) {
            case 3: return PorterDuff.Mode.SRC_OVER;
            case 5: return PorterDuff.Mode.SRC_IN;
            case 9: return PorterDuff.Mode.SRC_ATOP;
            case 14: return PorterDuff.Mode.MULTIPLY;
            case 15: return PorterDuff.Mode.SCREEN;
            case 16: return PorterDuff.Mode.ADD;
            default: return defaultMode;
        }
    }
}
