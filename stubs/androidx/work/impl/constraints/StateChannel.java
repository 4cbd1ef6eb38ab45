// Stand-in for WorkManager (androidx.work, served by no registry), written from this tree's callers:
// the channel a constraint listener sends states to (a coroutine producer scope, whose trySend
// Java cannot call by that name).
package androidx.work.impl.constraints;

public class StateChannel {
    public Object lastSent;

    public void trySend(Object state) {
        lastSent = state;
    }
}
