// Stand-in for androidx.appcompat internals (served by no registry), under the names this tree gives
// them, written from their one caller: the View half of ActivityNotificationHelper (background tint).
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

/** Tints drawables. The app ships no drawables with a built-in tint, so no id has a tint list. */
public class AppCompatDrawableManager {
    private static AppCompatDrawableManager instance;

    public final ResourceManager resourceManager = new ResourceManager();

    public static synchronized AppCompatDrawableManager get() {
        if (instance == null) {
            instance = new AppCompatDrawableManager();
        }
        return instance;
    }

    /** Applies the tint for the drawable's state; with neither list nor mode set it clears it. */
    public static void tintDrawable(Drawable drawable, BackgroundTintInfo tint, int[] state) {
        if (!tint.hasTintList && !tint.hasTintMode) {
            drawable.clearColorFilter();
            return;
        }
        ColorStateList list = tint.hasTintList ? tint.tintList : null;
        if (list == null) {
            drawable.clearColorFilter();
            return;
        }
        int color = list.getColorForState(state, 0);
        drawable.setColorFilter(new PorterDuffColorFilter(color,
            tint.hasTintMode ? tint.tintMode : android.graphics.PorterDuff.Mode.SRC_IN));
    }

    public static class ResourceManager {
        public ColorStateList getTintList(Context context, int resId) {
            return null;
        }
    }
}
