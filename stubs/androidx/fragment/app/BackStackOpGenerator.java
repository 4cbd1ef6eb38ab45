// Stand-in for androidx.fragment (an AAR, on no class path here), written from this tree's callers
// (BackStackPreparer): a pending action that adds the records it produces, and whether each is a pop;
// true when it added any.
package androidx.fragment.app;

import java.util.ArrayList;

public interface BackStackOpGenerator {
    boolean prepareBackStack(ArrayList<BackStackRecord> records, ArrayList<Boolean> isRecordPop);
}
