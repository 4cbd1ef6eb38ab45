// Stand-in for Material Components (served by no registry as a jar), written from this tree's callers
// (RoundedRectPathBuilder): a corner size that does not depend on the bounds.
package com.google.android.material.shape;

import android.graphics.RectF;

public class AbsoluteCornerSize implements CornerSize {
    public final float size;

    public AbsoluteCornerSize(float size) {
        this.size = size;
    }

    @Override
    public float getCornerSize(RectF bounds) {
        return size;
    }
}
