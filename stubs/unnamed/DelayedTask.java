// Stand-in for kotlinx-coroutines' event-loop internals (unreachable from Java in the served jar),
// written from this tree's callers (BinaryHeap): a task due at a time, ordered by that time, that
// knows its heap and its index in it.
package unnamed;

public abstract class DelayedTask implements Comparable<DelayedTask> {
    public final long nanoTime;
    public int index = -1;
    public DelayedTaskQueue heap;

    public DelayedTask(long nanoTime) {
        this.nanoTime = nanoTime;
    }

    public void setHeap(DelayedTaskQueue heap) {
        this.heap = heap;
    }

    @Override
    public int compareTo(DelayedTask other) {
        return Long.compare(nanoTime, other.nanoTime);
    }
}
