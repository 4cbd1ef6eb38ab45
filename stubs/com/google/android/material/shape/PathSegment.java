// Stand-in for Material Components (served by no registry as a jar), written from this tree's callers
// (RoundedRectPathBuilder): the shadow of a part of a shape's outline.
package com.google.android.material.shape;

public abstract class PathSegment {
}
