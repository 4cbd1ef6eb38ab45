// Stand-in for Material Components (served by no registry as a jar), written from this tree's callers
// (TouchExplorationHideListener): hides a bottom view while scrolling; j is its state (1 scrolled
// down, 2 scrolled up), v(view) slides the view back up.
package com.google.android.material.behavior;

import android.view.View;

import unnamed.LayoutBehavior;

public class HideBottomViewOnScrollBehavior extends LayoutBehavior {
    public int j = 2;

    public void v(View view) {
        j = 2;
        view.setTranslationY(0f);
    }
}
