// Stand-in for androidx.fragment (an AAR, on no class path here), written from this tree's callers
// (BackStackPreparer, BackCallbackHandler): a fragment; p flags it while a back-stack transition moves
// it, I is its view (none here).
package androidx.fragment.app;

import android.view.View;

public class Fragment {
    public boolean p;
    public View I;
}
