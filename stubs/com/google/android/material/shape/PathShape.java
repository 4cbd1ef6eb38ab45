// Stand-in for Material Components (served by no registry as a jar), written from this tree's callers
// (ArcPathShape, RoundedRectPathBuilder): this tree's name for a corner treatment, which adds a corner
// of the given size, scaled by the interpolation, to a corner's path (getCornerPath hands it to
// addHalfArc). The plain treatment adds nothing.
package com.google.android.material.shape;

public class PathShape {
    public void getCornerPath(EdgeShape path, float interpolation, float size) {
        addHalfArc(path, interpolation, size);
    }

    public void addHalfArc(EdgeShape path, float scale, float size) {
    }
}
