// Stand-in for WorkManager (androidx.work, served by no registry), written from this tree's callers:
// R8's name, in this tree's TaskRunner, for the enqueue step of a continuation (a plain holder: the
// stand-in WorkScheduler keeps work itself).
package androidx.work.impl;

public final class jt {
    public static void a(ze1 continuation) {
    }
}
