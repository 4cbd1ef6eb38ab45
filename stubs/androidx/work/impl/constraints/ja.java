// Stand-in for WorkManager (androidx.work, served by no registry), written from this tree's callers:
// R8's name, in this tree's TaskRunnable, for a constraint listener.
package androidx.work.impl.constraints;

public class ja {
}
