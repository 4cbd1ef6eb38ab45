// Stand-in for WorkManager (androidx.work, served by no registry), written from this tree's callers:
// R8's name, in this tree's TaskRunnable, for the schedulers' static holder; b schedules the pending works.
package androidx.work.impl;

import androidx.room.ky0;

import java.util.List;

public final class tz0 {
    public static void b(Object configuration, ky0 database, List schedulers) {
    }
}
