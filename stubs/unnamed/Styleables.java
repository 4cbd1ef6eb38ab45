// Stand-in for androidx.appcompat internals (served by no registry), under the names this tree gives
// them, written from their one caller: the View half of ActivityNotificationHelper (background tint).
package unnamed;

/** The attributes of a view background: the background, its tint list and its tint mode. */
public class Styleables {
    public static final int[] viewBackgroundHelper = {
        android.R.attr.background, android.R.attr.backgroundTint, android.R.attr.backgroundTintMode,
    };
}
