// Stand-in for androidx.activity (served by no registry as a jar), written from this tree's callers
// (DispatchRunnable): the lifecycle observer that hands the activity's back-invoked dispatcher to
// the back-press dispatcher once the activity is created.
package androidx.activity;

import androidx.lifecycle.LifecycleObserver;

public class BackInvokerObserver implements LifecycleObserver {
    public final OnBackPressedDispatcher dispatcher;
    public final ActivityHost activity;

    public BackInvokerObserver(OnBackPressedDispatcher dispatcher, ActivityHost activity) {
        this.dispatcher = dispatcher;
        this.activity = activity;
    }
}
