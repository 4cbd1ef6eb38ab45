// Stand-in for Material Components (served by no registry as a jar), written from this tree's
// callers (DispatchRunnable, VersionedDelegate): this tree's name for a holder of pending values, and
// of a view (its target), and a shape drawable's state (RoundedRectPathBuilder).
package com.google.android.material.shape;

import android.view.View;

import java.util.HashSet;

public class ShapeDrawableHolder {
    public final HashSet pendingValues = new HashSet();

    public Object target;
    public Object state;

    public ShapeDrawableHolder() {
    }

    public ShapeDrawableHolder(View target) {
        this.target = target;
    }
}
