package unnamed;

import android.view.View;

import java.util.List;

/**
 * A callback that offsets a view according to an inset animation by using translations.
 */
public final class ViewInsetTranslator extends InsetsAnimationCallback {
    public final int[] location = new int[2];
    public final View view;

    // The view's translation offset relative to its y top layout position.
    public int translationOffset;
    // Initial top coordinate for the view, relative to the screen.
    public int initialY;

    public ViewInsetTranslator(View view) {
        super(0);
        this.view = view;
    }

    @Override
    public final void onEnd(InsetsAnimation animation) {
        // Clears the translation once the animation ends, so the view rests at its laid-out
        // position and the position read in the next onPrepare is the untranslated one.
        view.setTranslationY(0);
    }

    @Override
    public final void onPrepare(InsetsAnimation animation) {
        view.getLocationOnScreen(location);
        initialY = location[1];
    }

    @Override
    public final InsetsSnapshot onProgress(InsetsSnapshot insets, List runningAnimations) {
        for (InsetsAnimation animation : (List<InsetsAnimation>) runningAnimations) {
            // Only the first running animation with bit 8 set in its type mask drives the view.
            // Others are ignored.
            if ((animation.impl.getTypeMask() & 8) != 0) {
                // Moves from translationOffset back to 0. An offset of 300 at fraction 0.5 gives
                // 150.
                float translationY = AnimationInterpolators.lerp(
                        translationOffset, 0, animation.impl.getInterpolatedFraction());
                view.setTranslationY(translationY);
                break;
            }
        }

        return insets;
    }

    @Override
    public final InsetsBounds onStart(InsetsAnimation animation, InsetsBounds bounds) {
        // Read after layout, so newY is the view's new resting top.
        view.getLocationOnScreen(location);
        int newY = location[1];

        // Set translation as the difference between the previous top (before layout) and the new
        // top (after layout).
        translationOffset = initialY - newY;
        // Example: initialY 1200 and newY 900 give an offset of 300, which draws the view at its
        // old spot.
        view.setTranslationY(translationOffset);

        return bounds;
    }
}
