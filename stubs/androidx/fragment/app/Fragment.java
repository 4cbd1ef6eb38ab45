// Stand-in for androidx.fragment (an AAR, on no class path here), written from this tree's callers
// (BackStackPreparer): a fragment, flagged while a back-stack transition moves it.
package androidx.fragment.app;

public class Fragment {
    public boolean mTransitioning;
}
