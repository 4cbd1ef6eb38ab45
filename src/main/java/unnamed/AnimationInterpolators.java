/*
 * Shared animation curves, created once in the static initializer, plus an integer interpolation
 * helper.
 */
package unnamed;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public abstract class AnimationInterpolators {
    public static final AnimationCurve standardInterpolator;
    public static final AnimationCurve emphasizedInterpolator;

    static {
        new LinearInterpolator();
        new AnimationCurve(1);
        standardInterpolator = new AnimationCurve(0);
        emphasizedInterpolator = new AnimationCurve(AnimationCurve.EMPHASIZED);
        new DecelerateInterpolator();
    }

    public static int lerp(int start, int end, float fraction) {
        // Rounds the scaled span, then adds start: lerp(10, 20, 0.25f) gives round(2.5) = 3, plus
        // 10, which is 13. Fractions outside 0 to 1 extrapolate past start or end.
        return Math.round(fraction * (end - start)) + start;
    }
}
