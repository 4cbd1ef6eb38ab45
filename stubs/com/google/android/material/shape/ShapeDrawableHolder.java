// Stand-in for Material Components (served by no registry as a jar), written from this tree's
// callers (DispatchRunnable): this tree's name for a holder of pending values.
package com.google.android.material.shape;

import java.util.HashSet;

public class ShapeDrawableHolder {
    public final HashSet pendingValues = new HashSet();
}
