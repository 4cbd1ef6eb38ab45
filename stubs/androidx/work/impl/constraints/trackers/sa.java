// Stand-in for WorkManager (androidx.work, served by no registry), written from this tree's callers:
// R8's name, in this tree's TaskRunnable, for a broadcast-receiver constraint tracker: context b, lock c, listeners d,
// receiver f.
package androidx.work.impl.constraints.trackers;

import android.content.BroadcastReceiver;
import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class sa {
    public Context b;
    public final Object c = new Object();
    public final Set d = new LinkedHashSet();
    public BroadcastReceiver f;
}
