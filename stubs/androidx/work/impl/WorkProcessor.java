// Stand-in for WorkManager (androidx.work, served by no registry), written from this tree's callers:
// this tree's name for the processor, with its lock and execution listeners.
package androidx.work.impl;

import java.util.ArrayList;

public class WorkProcessor {
    public final Object lock = new Object();
    public final ArrayList executionListeners = new ArrayList();
}
