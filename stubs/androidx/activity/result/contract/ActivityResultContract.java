// Stand-in for androidx.activity's ActivityResultContract (an AAR, served by no registry as a jar),
// written from this tree's callers: how a request becomes an intent, and its result an output.
package androidx.activity.result.contract;

import android.content.Context;
import android.content.Intent;

public abstract class ActivityResultContract<I, O> {
    public abstract Intent createIntent(Context context, I input);

    public abstract O parseResult(int resultCode, Intent intent);
}
