// Stand-in for androidx.appcompat internals (served by no registry), under the names this tree gives
// them, written from their one caller: the View half of ActivityNotificationHelper (background tint).
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

/** A tint list and mode, each with whether it was set. */
public class BackgroundTintInfo {
    public ColorStateList tintList;
    public boolean hasTintList;
    public PorterDuff.Mode tintMode;
    public boolean hasTintMode;
}
