// Stand-in for WorkManager (androidx.work, served by no registry), written from this tree's callers
// (CommonHelpers): the work logger.
package androidx.work;

import android.util.Log;

public class Logger {
    private static final Logger LOGGER = new Logger();

    public static Logger get() {
        return LOGGER;
    }

    public void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
