// Stand-in for androidx.fragment (an AAR, on no class path here), written from this tree's callers
// (BackCallbackHandler): the effects of a container (a) during a transition (c); e() starts them and
// a(effect) ends one, attaching and detaching it.
package androidx.fragment.app;

import android.view.ViewGroup;

import java.util.ArrayList;

import unnamed.SceneTransition;

public class SpecialEffectsController {
    public final ViewGroup a;
    public final ArrayList<SceneTransition> c = new ArrayList<>();

    public SpecialEffectsController(ViewGroup container) {
        this.a = container;
    }

    public void e(ArrayList<SceneTransition> effects) {
        for (SceneTransition effect : effects) {
            effect.attach(a);
            effect.started = true;
        }
    }

    public void a(SceneTransition effect) {
        effect.detach();
        c.remove(effect);
    }
}
