// Stand-in for androidx.activity's API 33 helpers (served by no registry as a jar), written from this
// tree's callers (OnBackPressedDispatcher): register and unregister a platform back callback at the
// default priority. R8 merged more helpers under this name; each caller adds the members it calls:
// ActivityRecordingService reads its reply receiver through the typed getter of API 33.
package unnamed;

import android.content.Intent;
import android.os.ResultReceiver;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public final class ApiHelpers {
    public static ResultReceiver getReplyReceiver(Intent intent) {
        return intent.getParcelableExtra("reply", ResultReceiver.class);
    }

    public static void registerBackCallback(Object dispatcher, Object callback) {
        ((OnBackInvokedDispatcher) dispatcher).registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT, (OnBackInvokedCallback) callback);
    }

    public static void unregisterBackCallback(Object dispatcher, Object callback) {
        ((OnBackInvokedDispatcher) dispatcher).unregisterOnBackInvokedCallback((OnBackInvokedCallback) callback);
    }
}
