// Stand-in under an R8 short name (kotlin-stdlib / Health Connect client, which R8 renamed in the
// app), written from HealthDataSession, its one caller: an iterator over a list (kind 0).
package unnamed;

import java.util.Iterator;
import java.util.List;

public final class a0 implements Iterator {
    private final List items;
    private int index;

    public a0(int kind, List items) {
        this.items = items;
    }

    @Override
    public boolean hasNext() {
        return index < items.size();
    }

    @Override
    public Object next() {
        return items.get(index++);
    }
}
