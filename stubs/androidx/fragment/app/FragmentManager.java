// Stand-in for androidx.fragment (an AAR, on no class path here), written from this tree's callers
// (VersionedDelegate, BackStackPreparer): the fragment manager's queue of launched permission
// requests, its store of active fragments by id, its back stack with the record in transition, its
// pending actions and back-stack listeners. Field names are the tree's.
package androidx.fragment.app;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

public class FragmentManager {
    /** A launched request: the id of the fragment that made it. */
    public static class LaunchedFragmentInfo {
        public final String d;

        public LaunchedFragmentInfo(String who) {
            this.d = who;
        }
    }

    /** The active fragments by id. */
    public static class FragmentStore {
        public final HashMap<String, Object> active = new HashMap<>();

        public Object g(String who) {
            return active.get(who);
        }
    }

    /** The permission requests launched and not yet answered, oldest first. */
    public final ArrayDeque<LaunchedFragmentInfo> F = new ArrayDeque<>();
    public final FragmentStore c = new FragmentStore();

    public final ArrayList<BackStackRecord> mBackStack = new ArrayList<>();
    public final ArrayList<Object> mBackStackChangeListeners = new ArrayList<>();
    public final ArrayList<BackStackOpGenerator> mPendingActions = new ArrayList<>();
    public BackStackRecord mTransitioningOp;

    public static boolean isLoggingEnabled(int level) {
        return android.util.Log.isLoggable("FragmentManager", level);
    }

    /** The fragments a record's operations touch, in order, each once. */
    public static Set<Fragment> fragmentsFromRecord(BackStackRecord record) {
        Set<Fragment> fragments = new LinkedHashSet<>();
        for (BackStackOp op : record.mOps) {
            if (op.fragment != null) {
                fragments.add(op.fragment);
            }
        }
        return fragments;
    }

    /**
     * Pops the top record of the back stack into records (as a pop); id and flags select nothing
     * more here. True when a record was popped.
     */
    public boolean R(ArrayList<BackStackRecord> records, ArrayList<Boolean> isRecordPop, int id, int flags) {
        if (mBackStack.isEmpty()) {
            return false;
        }
        records.add(mBackStack.remove(mBackStack.size() - 1));
        isRecordPop.add(true);
        return true;
    }
}
