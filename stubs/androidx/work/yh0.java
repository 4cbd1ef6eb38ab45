// Stand-in for WorkManager (androidx.work, served by no registry), written from this tree's callers:
// R8's name, in this tree's TaskRunnable, for the logger: d() is the shared logger, a(tag, message) logs at debug level.
package androidx.work;

import android.util.Log;

public class yh0 {
    private static final yh0 LOGGER = new yh0();

    public static yh0 d() {
        return LOGGER;
    }

    public void a(String tag, String message) {
        Log.d(tag, message);
    }
}
