// Stand-in for androidx.fragment (an AAR, on no class path here), written from this tree's callers
// (VersionedDelegate): the fragment manager's queue of launched permission requests and its store
// of active fragments by id. Field names are the tree's.
package androidx.fragment.app;

import java.util.ArrayDeque;
import java.util.HashMap;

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
}
