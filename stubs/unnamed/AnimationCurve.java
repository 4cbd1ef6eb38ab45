// Stand-in for Material Components (served by no registry as a jar), written from this tree's callers
// (AnimationInterpolators): an easing curve of a kind. Every kind here eases in and out along the
// same smooth step; the kind is kept.
package unnamed;

import android.view.animation.Interpolator;

public final class AnimationCurve implements Interpolator {
    public static final int EMPHASIZED = 2;
    public final int kind;

    public AnimationCurve(int kind) {
        this.kind = kind;
    }

    @Override
    public float getInterpolation(float input) {
        return input * input * (3f - 2f * input);
    }
}
