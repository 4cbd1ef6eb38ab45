// Stand-in for WorkManager (androidx.work, served by no registry), written from this tree's callers:
// R8's name, in this tree's TaskRunnable, for the log tag of the network-request constraint controller.
package androidx.work.impl.constraints;

public final class ye1 {
    public static final String a = "WM-NetworkRequestConstraintController";
}
