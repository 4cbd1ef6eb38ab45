// Stand-in for androidx.fragment (an AAR, on no class path here), written from this tree's callers
// (VersionedDelegate, BackStackPreparer, BackCallbackHandler): the fragment manager's queue of
// launched permission requests, its store of active fragments by id, its back stack with the record
// in transition (h), its pending actions, back-stack listeners (n), back callback (j) and the
// activity's back dispatcher (g). Member names are the tree's; I and D are its other names for
// isLoggingEnabled and fragmentsFromRecord. The fragments here have no views, so no container has
// special effects.
package androidx.fragment.app;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import androidx.activity.OnBackPressedDispatcher;

import unnamed.BackCallback;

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
    public final ArrayList<Object> n = new ArrayList<>();
    public final ArrayList<BackStackOpGenerator> mPendingActions = new ArrayList<>();
    public BackStackRecord h;
    /** Whether the record in transition is being handled. */
    public boolean i;
    public BackCallback j;
    public OnBackPressedDispatcher g;

    public static boolean isLoggingEnabled(int level) {
        return android.util.Log.isLoggable("FragmentManager", level);
    }

    /** The fragments a record's operations touch, in order, each once. */
    public static Set<Fragment> fragmentsFromRecord(BackStackRecord record) {
        Set<Fragment> fragments = new LinkedHashSet<>();
        for (BackStackOp op : record.a) {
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

    public static boolean I(int level) {
        return isLoggingEnabled(level);
    }

    public static Set<Fragment> D(BackStackRecord record) {
        return fragmentsFromRecord(record);
    }

    /** Runs the pending actions; the records they produce are popped off the back stack. */
    public boolean z(boolean allowStateLoss) {
        ArrayList<BackStackRecord> records = new ArrayList<>();
        ArrayList<Boolean> isRecordPop = new ArrayList<>();
        boolean any = false;
        while (!mPendingActions.isEmpty()) {
            any |= mPendingActions.remove(0).prepareBackStack(records, isRecordPop);
        }
        return any;
    }

    /** Runs postponed transactions; none are postponed here. */
    public void C() {
    }

    /** The special-effects controllers of the containers the records touch. */
    public Set<SpecialEffectsController> f(ArrayList<BackStackRecord> records, int start, int end) {
        return new HashSet<>();
    }

    public FragmentStateManager g(Fragment fragment) {
        return new FragmentStateManager(fragment);
    }

    /** The back callback is enabled while the back stack has records. */
    public void e0() {
        if (j != null) {
            j.enabled = !mBackStack.isEmpty();
        }
    }

    /** Pops the top record now; true when one was popped. */
    public boolean P() {
        z(false);
        return R(new ArrayList<>(), new ArrayList<>(), -1, 0);
    }

    /** Makes ready to run actions; nothing is needed here. */
    public void w() {
    }

    public void x(BackStackOpGenerator action, boolean allowStateLoss) {
        mPendingActions.add(action);
    }
}
