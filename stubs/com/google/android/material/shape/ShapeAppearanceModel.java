// Stand-in for Material Components (served by no registry as a jar), written from this tree's callers
// (RoundedRectPathBuilder): a shape's corners (treatment and size each) and edges; by default square
// corners of size 0 and plain edges.
package com.google.android.material.shape;

public class ShapeAppearanceModel {
    public PathShape topLeftCorner = new PathShape();
    public PathShape topRightCorner = new PathShape();
    public PathShape bottomRightCorner = new PathShape();
    public PathShape bottomLeftCorner = new PathShape();
    public CornerSize topLeftCornerSize = new AbsoluteCornerSize(0f);
    public CornerSize topRightCornerSize = new AbsoluteCornerSize(0f);
    public CornerSize bottomRightCornerSize = new AbsoluteCornerSize(0f);
    public CornerSize bottomLeftCornerSize = new AbsoluteCornerSize(0f);
    public Object topEdge = new Object();
    public Object rightEdge = new Object();
    public Object bottomEdge = new Object();
    public Object leftEdge = new Object();
}
