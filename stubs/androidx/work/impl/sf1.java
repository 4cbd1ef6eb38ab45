// Stand-in for WorkManager (androidx.work, served by no registry), written from this tree's callers:
// R8's name, in this tree's TaskRunner, for a work spec: id, state, periodic or not; b() copies one
// under another id.
package androidx.work.impl;

public class sf1 {
    public String a;
    public hf1 b;
    public long intervalDuration;

    public boolean c() {
        return intervalDuration != 0;
    }

    public static sf1 b(sf1 spec, String id, Object state, Object workerClassName, int runAttemptCount, long enqueueTime,
            int stopReason, int generation, long nextScheduleTime, int periodCount, int mask) {
        sf1 copy = new sf1();
        copy.a = id;
        copy.b = spec.b;
        copy.intervalDuration = spec.intervalDuration;
        return copy;
    }
}
