// Stand-in for Material Components (served by no registry as a jar), written from this tree's callers
// (ArcPathShape): the shadow drawn along an arc of a shape path.
package com.google.android.material.shape;

public class ArcSegment {
    public final ArcBounds arc;

    public ArcSegment(ArcBounds arc) {
        this.arc = arc;
    }
}
