// Stand-in for WorkManager (androidx.work, served by no registry), written from this tree's callers:
// R8's name, in this tree's TaskRunner, for the network request constraint controller: whether its
// callback is registered.
package androidx.work.impl.constraints;

public class tv0 {
    public boolean d;
}
