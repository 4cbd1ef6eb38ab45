// Stand-in for androidx.activity (served by no registry as a jar), written from this tree's callers
// (OnBackPressedDispatcher, BackCallbackHandler): this tree's name for a back-press callback. The
// dispatcher hands it back events through the handle* methods, which call the on* ones.
package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.jvm.functions.Function0;

public abstract class BackCallback {
    public boolean enabled;
    /** What removes this callback again (its lifecycle registration). */
    public final CopyOnWriteArrayList<Object> cancellables = new CopyOnWriteArrayList<>();
    /** Told when enabled changes, once the callback is added to a dispatcher. */
    public Function0 enabledChangedCallback;

    public BackCallback(boolean enabled) {
        this.enabled = enabled;
    }

    public final void handleBackStarted(BackEventInfo backEvent) {
        onBackStarted(backEvent);
    }

    public final void handleBackProgressed(BackEventInfo backEvent) {
        onBackProgressed(backEvent);
    }

    public final void handleBackPressed() {
        onBackPressed();
    }

    public final void handleBackCancelled() {
        onBackCancelled();
    }

    public void onBackStarted(BackEventInfo backEvent) {
    }

    public void onBackProgressed(BackEventInfo backEvent) {
    }

    public abstract void onBackPressed();

    public void onBackCancelled() {
    }
}
