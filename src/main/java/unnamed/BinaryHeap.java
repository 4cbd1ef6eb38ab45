/*
 * Keeps DelayedTask objects in an array-backed binary min-heap, with each task's index field
 * tracking its slot and its heap link set only while it is stored. add appends at the end and
 * calls siftUp. removeAt swaps the target with the last element, shrinks the size, then restores
 * order with siftUp or a sift-down loop. Every move goes through swap, so the index fields stay in
 * step with positions. The count lives in a volatile int that is read and written through a static
 * AtomicIntegerFieldUpdater using separate get and set calls.
 */
package unnamed;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

// Min-heap ordered by compareTo; every element keeps track of its own index.
public class BinaryHeap {
    /**
     * Backing array, created with room for 4 on the first add and doubled when full; slots from
     * size upward are null after a removal.
     */
    public DelayedTask[] heap;
    /**
     * Number of live elements; also the slot the next add fills and, after removeAt decrements it,
     * the slot of the last element.
     */
    private volatile int _size$volatile;

    /**
     * The field name string must match the declared volatile field exactly, or the updater cannot
     * be created when the class loads.
     */
    public static final AtomicIntegerFieldUpdater sizeUpdater = AtomicIntegerFieldUpdater.newUpdater(BinaryHeap.class, "_size$volatile");

    /**
     * Links the task to this heap first, which requires this object to actually be a
     * DelayedTaskQueue or the cast throws. Example: with 4 elements in a length-4 array, the array
     * is copied to length 8, the task goes into slot 4 with index 4, and siftUp compares it with
     * its parent at slot (4-1)/2 = 1.
     */
    public final void add(final DelayedTask task) {
        AtomicIntegerFieldUpdater atomicIntegerFieldUpdater = sizeUpdater;
        task.setHeap((DelayedTaskQueue) this);
        DelayedTask[] heap = this.heap;
        int position;
        if (heap == null) {
            heap = (DelayedTask[]) new DelayedTask[4];
            this.heap = heap;
        }
        else if (atomicIntegerFieldUpdater.get(this) >= heap.length) {
            heap = Arrays.copyOf(heap, atomicIntegerFieldUpdater.get(this) * 2);
            this.heap = heap;
        }
        position = atomicIntegerFieldUpdater.get(this);
        atomicIntegerFieldUpdater.set(this, position + 1);
        heap[position] = task;
        task.index = position;
        this.siftUp(position);
    }

    /**
     * Callers must pass an index below the current size; on a heap that was never added to, the
     * getClass call throws NullPointerException. Example: size 5, removing index 1 sets size to 4
     * and swaps slots 1 and 4. If the moved element is smaller than slot 0 it rises; otherwise it
     * sinks, and its only child is slot 3, because slot 4 is no longer below the size.
     */
    public final DelayedTask removeAt(int index) {
        final AtomicIntegerFieldUpdater atomicIntegerFieldUpdater = sizeUpdater;
        final DelayedTask[] tasks = this.heap;
        tasks.getClass();
        atomicIntegerFieldUpdater.set(this, atomicIntegerFieldUpdater.get(this) - 1);
        // Breaking out of this block skips the sift-down once the sift-up has already restored
        // order.
        reordered: {
            if (index < atomicIntegerFieldUpdater.get(this)) {
                this.swap(index, atomicIntegerFieldUpdater.get(this));
                // For index 0 this is (0-1)/2 = 0 under Java truncating division, but it is only
                // used when index > 0.
                final int parent = (index - 1) / 2;
                if (index > 0) {
                    final DelayedTask current = tasks[index];
                    current.getClass();
                    final DelayedTask parentTask = tasks[parent];
                    parentTask.getClass();
                    if (current.compareTo(parentTask) < 0) {
                        this.swap(index, parent);
                        this.siftUp(parent);
                        break reordered;
                    }
                }
                while (true) {
                    final int left = index * 2 + 1;
                    if (left >= atomicIntegerFieldUpdater.get(this)) {
                        break;
                    }
                    final DelayedTask[] currentHeap = this.heap;
                    currentHeap.getClass();
                    int child = left;
                    if (left + 1 < atomicIntegerFieldUpdater.get(this)) {
                        final DelayedTask rightTask = currentHeap[left + 1];
                        rightTask.getClass();
                        final DelayedTask leftTask = currentHeap[left];
                        leftTask.getClass();
                        if (rightTask.compareTo(leftTask) < 0) {
                            child = left + 1;
                        }
                    }
                    final DelayedTask node = currentHeap[index];
                    node.getClass();
                    final DelayedTask childTask = currentHeap[child];
                    childTask.getClass();
                    // Stopping on ties means equal elements are never swapped needlessly.
                    if (node.compareTo(childTask) <= 0) {
                        break;
                    }
                    this.swap(index, child);
                    index = child;
                }
            }
        }
        // The removed task now sits in the old last slot, either moved there by the swap or
        // already there when index was the last position.
        final DelayedTask removed = tasks[atomicIntegerFieldUpdater.get(this)];
        removed.getClass();
        removed.setHeap((DelayedTaskQueue) null);
        removed.index = -1;
        tasks[atomicIntegerFieldUpdater.get(this)] = null;
        return removed;
    }

    /**
     * Climbs while the parent compares greater, ending at the root or at the first parent that is
     * less than or equal.
     */
    public final void siftUp(int index) {
        while (index > 0) {
            final DelayedTask[] heap = this.heap;
            heap.getClass();
            final int parent = (index - 1) / 2;
            final DelayedTask parentTask = heap[parent];
            parentTask.getClass();
            final DelayedTask current = heap[index];
            current.getClass();
            if (parentTask.compareTo(current) <= 0) {
                break;
            }
            this.swap(index, parent);
            index = parent;
        }
    }

    /**
     * Exchanges two slots and rewrites both tasks' index fields so that each task's index still
     * equals its slot.
     */
    public final void swap(final int index, final int other) {
        final DelayedTask[] heap = this.heap;
        heap.getClass();
        final DelayedTask otherTask = heap[other];
        otherTask.getClass();
        final DelayedTask task = heap[index];
        task.getClass();
        heap[index] = otherTask;
        heap[other] = task;
        otherTask.index = index;
        task.index = other;
    }
}
