// Stand-in for Material Components (served by no registry as a jar), written from this tree's callers
// (RoundedRectPathBuilder): shadow segments drawn through a matrix.
package com.google.android.material.shape;

import android.graphics.Matrix;

import java.util.ArrayList;

public class TransformedPathSegment extends PathSegment {
    public final ArrayList segments;
    public final Matrix transform;

    public TransformedPathSegment(ArrayList segments, Matrix transform) {
        this.segments = segments;
        this.transform = transform;
    }
}
