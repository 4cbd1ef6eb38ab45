// Stand-in for Material Components (served by no registry as a jar), written from this tree's callers
// (TouchExplorationHideListener): hides a view while scrolling; j is its state (1 scrolled out, 2
// shown), w(view) brings the view back.
package com.google.android.material.behavior;

import android.view.View;

import unnamed.LayoutBehavior;

public class HideViewOnScrollBehavior extends LayoutBehavior {
    public int j = 2;

    public void w(View view) {
        j = 2;
        view.setTranslationX(0f);
        view.setTranslationY(0f);
    }
}
