package unnamed;

import java.util.Comparator;

import kotlin.Pair;

/**
 * Orders (key, updatedAt) pairs oldest first (kind 5, the only kind built).
 */
public final class ValueComparator implements Comparator<Object> {
    public final int kind;

    public ValueComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        return Long.compare((Long) ((Pair) a).getSecond(), (Long) ((Pair) b).getSecond());
    }
}
