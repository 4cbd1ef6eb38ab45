// Stand-in for Material Components (served by no registry as a jar), written from this tree's callers
// (ArcPathShape): an arc of a shape path, on the oval in its bounds, from startAngle over sweepAngle.
package com.google.android.material.shape;

public class ArcBounds {
    public final float left;
    public final float top;
    public final float right;
    public final float bottom;
    public float startAngle;
    public float sweepAngle;

    public ArcBounds(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
