// Stand-in for WorkManager (androidx.work, served by no registry), written from this tree's callers:
// R8's name, in this tree's TaskRunnable, for a receiver of a value through i (not identified further).
package androidx.work.impl;

public class w00 {
    public void i(Object value) {
    }
}
