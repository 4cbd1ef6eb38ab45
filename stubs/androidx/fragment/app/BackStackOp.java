// Stand-in for androidx.fragment (an AAR, on no class path here), written from this tree's callers
// (BackStackPreparer): one operation of a back-stack record, on one fragment.
package androidx.fragment.app;

public class BackStackOp {
    public final Fragment fragment;

    public BackStackOp(Fragment fragment) {
        this.fragment = fragment;
    }
}
