// Stand-in for androidx.core's ContextCompat (not served on Maven Central): the receiver
// registration with export flags that the recording service calls.
package androidx.core.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public class ContextCompat {
    /** From API 33 the flags (e.g. Context.RECEIVER_NOT_EXPORTED) go to the platform; before, they are dropped. */
    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        if (Build.VERSION.SDK_INT >= 33) {
            return context.registerReceiver(receiver, filter, flags);
        }
        return context.registerReceiver(receiver, filter);
    }
}
