// Stand-in for Material Components (served by no registry as a jar), written from this tree's callers
// (RoundedRectPathBuilder): the state of a shape drawable: which of its 4 edges and 4 corners still
// need their shadow (edgeFlags) and the shadow paths of each.
package com.google.android.material.shape;

import java.util.BitSet;

public class ShapeDrawableState {
    public final BitSet edgeFlags = new BitSet(8);
    public final PathSegment[] edgePaths = new PathSegment[4];
    public final PathSegment[] cornerPaths = new PathSegment[4];
}
