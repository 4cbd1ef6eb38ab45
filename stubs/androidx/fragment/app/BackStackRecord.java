// Stand-in for androidx.fragment (an AAR, on no class path here), written from this tree's callers
// (BackStackPreparer): a transaction on the back stack, its operations in order.
package androidx.fragment.app;

import java.util.ArrayList;

public class BackStackRecord {
    public final ArrayList<BackStackOp> mOps = new ArrayList<>();
}
