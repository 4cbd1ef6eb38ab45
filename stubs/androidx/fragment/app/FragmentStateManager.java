// Stand-in for androidx.fragment (an AAR, on no class path here), written from this tree's callers
// (BackCallbackHandler): moves a fragment to the state its manager expects; the fragments here have
// no state to move through.
package androidx.fragment.app;

public class FragmentStateManager {
    public final Fragment fragment;

    public FragmentStateManager(Fragment fragment) {
        this.fragment = fragment;
    }

    public void j() {
    }
}
