/*
 * Touch exploration listener tied to one view and a scroll-hiding behavior. Kind 0 casts the
 * behavior to HideBottomViewOnScrollBehavior and any other kind to HideViewOnScrollBehavior, then
 * v or w is called with the view when the conditions hold.
 */
package unnamed;

import android.view.View;
import android.view.accessibility.AccessibilityManager;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.behavior.HideViewOnScrollBehavior;

/** Listens for touch exploration changes. (Needed for accessibility.) */
public final class TouchExplorationHideListener
        implements AccessibilityManager.TouchExplorationStateChangeListener {
    /**
     * Must match the behavior's real class, since the listener casts by kind and a mismatch throws
     * ClassCastException.
     */
    public final int kind;
    public final LayoutBehavior behavior;
    public final View view;

    public TouchExplorationHideListener(LayoutBehavior behavior, View view, int kind) {
        this.kind = kind;
        this.behavior = behavior;
        this.view = view;
    }

    @Override
    public final void onTouchExplorationStateChanged(boolean enabled) {
        // When touch exploration turns on and the behavior is in state 1, bring the view back.
        switch (kind) {
            case 0: {
                HideBottomViewOnScrollBehavior bottomBehavior = (HideBottomViewOnScrollBehavior) behavior;
                // Turning exploration off, or any j other than 1, leaves the view untouched.
                if (enabled && bottomBehavior.j == 1) {
                    bottomBehavior.v(view);
                }
                return;
            }
            default: {
                HideViewOnScrollBehavior viewBehavior = (HideViewOnScrollBehavior) behavior;
                if (enabled && viewBehavior.j == 1) {
                    viewBehavior.w(view);
                }
                return;
            }
        }
    }
}
