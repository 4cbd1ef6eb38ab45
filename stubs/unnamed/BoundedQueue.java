// Stand-in for an unidentified library pool (this tree holds no more of it), written from this tree's
// callers (PoolHolder): a queue that holds at most capacity items; an offer past it is refused.
package unnamed;

import java.util.ArrayDeque;

public class BoundedQueue {
    public final int capacity;
    private final ArrayDeque<Object> items = new ArrayDeque<>();

    public BoundedQueue(int capacity) {
        this.capacity = capacity;
    }

    public synchronized boolean offer(Object item) {
        if (items.size() >= capacity) {
            return false;
        }
        items.addLast(item);
        return true;
    }

    public synchronized Object poll() {
        return items.pollFirst();
    }
}
