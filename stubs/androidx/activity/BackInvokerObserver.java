// Stand-in for androidx.activity (served by no registry as a jar), written from this tree's callers
// (DispatchRunnable): the lifecycle observer that hands the activity's back-invoked dispatcher to
// the back-press dispatcher once the activity is created.
package androidx.activity;

import androidx.lifecycle.LifecycleObserver;

public class BackInvokerObserver implements LifecycleObserver {
    public final a dispatcher;
    public final ActivityHost activity;

    public BackInvokerObserver(a dispatcher, ActivityHost activity) {
        this.dispatcher = dispatcher;
        this.activity = activity;
    }
}
