// Stand-in for Material Components (served by no registry as a jar), written from this tree's callers
// (ArcPathShape): this tree's name for a corner treatment, which adds a corner of the given size,
// scaled, to an edge path. The plain treatment adds nothing.
package com.google.android.material.shape;

public class PathShape {
    public void addHalfArc(EdgeShape path, float scale, float size) {
    }
}
