// Stand-in for WorkManager (androidx.work, served by no registry), written from this tree's callers:
// R8's name, in this tree's TaskRunner, for a work spec's id and state.
package androidx.work.impl;

public class rf1 {
    public String a;
    public hf1 b;
}
