// Stand-in for a kotlinc-generated function reference of androidx.activity (served by no registry as a
// jar), written from this tree's callers (OnBackPressedDispatcher): R8's merged reference class; kind 0
// is the dispatcher's updateEnabledCallbacks.
package unnamed;

import androidx.activity.OnBackPressedDispatcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class MethodReference extends FunctionReferenceImpl implements Function0 {
    public final int kind;

    public MethodReference(int arity, Object receiver, Class owner, String name, String signature, int flags, int kind, int unused) {
        super(arity, receiver, owner, name, signature, flags);
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        ((OnBackPressedDispatcher) getBoundReceiver()).updateEnabledCallbacks();
        return Unit.INSTANCE;
    }
}
