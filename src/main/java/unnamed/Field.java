package unnamed;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

/**
 * Whether a (key, updatedAt) pair lacks its time (kind 11, the only kind built); pruning drops such
 * pairs from the entries it orders.
 */
public final class Field implements Function1 {
    public final int kind;

    public Field(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object pair) {
        return ((Pair) pair).getSecond() == null;
    }
}
