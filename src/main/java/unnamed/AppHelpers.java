// R8 merged the app's recording helpers and androidx.activity's API 34 back helper under this name.
// The app's: the active session id, and the one recording store of the process (the service and the
// plugin lock the same one). The library's (a stand-in, androidx.activity is served by no registry as
// a jar), written from this tree's callers (OnBackPressedDispatcher): a platform back-animation callback
// that hands the gesture's start, progress, end and cancel to the four given actions.
package unnamed;

import android.content.Context;

import health.meridian.companion.ActivityRecordingService;

import java.io.File;

import android.window.BackEvent;
import android.window.OnBackAnimationCallback;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class AppHelpers {
    private static JsonlRecordingStore recordingStore;

    public static String getActiveSessionId() {
        SessionState state = ActivityRecordingService.activeSession;
        return state != null ? state.sessionId : null;
    }

    /** The store in files/recordings. */
    public static synchronized JsonlRecordingStore getRecordingStore(Context context) {
        File directory = new File(context.getApplicationContext().getFilesDir(), "recordings");
        if (recordingStore == null || !recordingStore.directory.equals(directory)) {
            recordingStore = new JsonlRecordingStore(directory);
        }
        return recordingStore;
    }

    public static Object createBackCallback(final Function1 onBackStarted, final Function1 onBackProgressed,
                                            final Function0 onBackInvoked, final Function0 onBackCancelled) {
        return new OnBackAnimationCallback() {
            @Override
            public void onBackStarted(BackEvent backEvent) {
                onBackStarted.invoke(new BackEventInfo(backEvent));
            }

            @Override
            public void onBackProgressed(BackEvent backEvent) {
                onBackProgressed.invoke(new BackEventInfo(backEvent));
            }

            @Override
            public void onBackInvoked() {
                onBackInvoked.invoke();
            }

            @Override
            public void onBackCancelled() {
                onBackCancelled.invoke();
            }
        };
    }
}
