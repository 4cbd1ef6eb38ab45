// Stand-in for Material Components (served by no registry as a jar), written from this tree's
// callers (DispatchRunnable, VersionedDelegate): this tree's name for a holder of pending values, and
// of a view (its target).
package com.google.android.material.shape;

import android.view.View;

import java.util.HashSet;

public class ShapeDrawableHolder {
    public final HashSet pendingValues = new HashSet();

    public Object target;

    public ShapeDrawableHolder() {
    }

    public ShapeDrawableHolder(View target) {
        this.target = target;
    }
}
