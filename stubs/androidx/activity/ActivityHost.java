// Stand-in for androidx.activity (served by no registry as a jar), written from this tree's callers
// (DispatchRunnable): this tree's name for the component activity, with its lifecycle.
package androidx.activity;

import androidx.lifecycle.Lifecycle;

public class ActivityHost {
    public Lifecycle lifecycleRegistry;
}
