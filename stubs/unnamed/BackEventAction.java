// Stand-in for androidx.activity (served by no registry as a jar), written from this tree's callers
// (OnBackPressedDispatcher): R8's merged lambdas of the dispatcher for the platform's back events with
// an event. Kind 0 starts a gesture: the most recently added enabled callback takes it. Kind 1 hands
// progress to the callback that took the gesture, or else to the most recent enabled one.
package unnamed;

import androidx.activity.OnBackPressedDispatcher;

import java.util.ListIterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class BackEventAction implements Function1<BackEventInfo, Unit> {
    public final OnBackPressedDispatcher dispatcher;
    public final int kind;

    public BackEventAction(OnBackPressedDispatcher dispatcher, int kind) {
        this.dispatcher = dispatcher;
        this.kind = kind;
    }

    private BackCallback lastEnabled() {
        ListIterator iterator = dispatcher.b.listIterator(dispatcher.b.size());
        while (iterator.hasPrevious()) {
            BackCallback candidate = (BackCallback) iterator.previous();
            if (candidate.enabled) {
                return candidate;
            }
        }
        return null;
    }

    @Override
    public Unit invoke(BackEventInfo event) {
        if (kind == 0) {
            BackCallback callback = lastEnabled();
            dispatcher.c = callback;
            if (callback != null) {
                callback.handleBackStarted(event);
            }
        } else {
            BackCallback callback = dispatcher.c != null ? dispatcher.c : lastEnabled();
            if (callback != null) {
                callback.handleBackProgressed(event);
            }
        }
        return Unit.INSTANCE;
    }
}
