// Stand-in for kotlinx-coroutines' event-loop internals (unreachable from Java in the served jar),
// written from this tree's callers (BinaryHeap): the heap of an event loop's delayed tasks.
package unnamed;

public class DelayedTaskQueue extends BinaryHeap {
}
