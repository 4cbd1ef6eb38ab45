// Stand-in for androidx.activity's API 34 helpers (served by no registry as a jar), written from this
// tree's callers (OnBackPressedDispatcher): a platform back-animation callback that hands the gesture's
// start, progress, end and cancel to the four given actions. R8 merged more helpers under this name;
// each caller adds the members it calls.
package unnamed;

import android.window.BackEvent;
import android.window.OnBackAnimationCallback;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class AppHelpers {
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
