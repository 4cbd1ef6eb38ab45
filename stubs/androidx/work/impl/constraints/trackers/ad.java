// Stand-in for WorkManager (androidx.work, served by no registry), written from this tree's callers:
// R8's name, in this tree's TaskRunnable, for the log tag of the broadcast-receiver trackers.
package androidx.work.impl.constraints.trackers;

public final class ad {
    public static final String a = "WM-BrdcstRcvrCnstrntTrckr";
}
