// Stand-in for androidx.activity (served by no registry as a jar), written from this tree's callers
// (OnBackPressedDispatcher): R8's merged lambdas of the dispatcher for the platform's back events
// without an argument; kind 0 and 2 deliver a back press, kind 1 cancels the gesture.
package unnamed;

import androidx.activity.OnBackPressedDispatcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class BackAction implements Function0<Unit> {
    public final OnBackPressedDispatcher dispatcher;
    public final int kind;

    public BackAction(OnBackPressedDispatcher dispatcher, int kind) {
        this.dispatcher = dispatcher;
        this.kind = kind;
    }

    @Override
    public Unit invoke() {
        if (kind == 1) {
            dispatcher.b();
        } else {
            dispatcher.c();
        }
        return Unit.INSTANCE;
    }
}
