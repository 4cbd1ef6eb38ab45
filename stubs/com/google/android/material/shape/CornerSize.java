// Stand-in for Material Components (served by no registry as a jar), written from this tree's callers
// (RoundedRectPathBuilder): the size of a corner for given bounds.
package com.google.android.material.shape;

import android.graphics.RectF;

public interface CornerSize {
    float getCornerSize(RectF bounds);
}
