// Stand-in for androidx.fragment (an AAR, on no class path here), written from this tree's callers
// (BackStackPreparer, BackCallbackHandler): a transaction on the back stack: its operations (a), the
// runnables to run once committed (p), whether it is being reordered (r); d() and e() stand for
// preparing and committing it, which here only count the commits.
package androidx.fragment.app;

import java.util.ArrayList;

public class BackStackRecord {
    public final ArrayList<BackStackOp> a = new ArrayList<>();
    public ArrayList<Object> p;
    public boolean r;
    public int commits;

    public void d() {
    }

    public int e(boolean allowStateLoss, boolean now) {
        return commits++;
    }
}
