// Stand-in for androidx.activity (served by no registry as a jar), written from this tree's callers
// (OnBackPressedDispatcher): ties a back callback to a lifecycle. The callback is in the dispatcher
// while the lifecycle is started; stopping takes it out, destroying also ends the tie.
package androidx.activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import unnamed.BackCallback;

public final class OnBackPressedDispatcher$LifecycleOnBackPressedCancellable implements LifecycleEventObserver {
    public final OnBackPressedDispatcher dispatcher;
    public final Lifecycle lifecycle;
    public final BackCallback callback;
    private boolean added;

    public OnBackPressedDispatcher$LifecycleOnBackPressedCancellable(OnBackPressedDispatcher dispatcher, Lifecycle lifecycle, BackCallback callback) {
        this.dispatcher = dispatcher;
        this.lifecycle = lifecycle;
        this.callback = callback;
        lifecycle.addObserver(this);
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) {
            if (!added) {
                dispatcher.b.add(callback);
                added = true;
                dispatcher.updateEnabledCallbacks();
            }
        } else if (event == Lifecycle.Event.ON_STOP) {
            remove();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            cancel();
        }
    }

    /** Ends the tie: the callback leaves the dispatcher and the lifecycle is no longer observed. */
    public void cancel() {
        lifecycle.removeObserver(this);
        callback.cancellables.remove(this);
        remove();
    }

    private void remove() {
        if (added) {
            dispatcher.b.remove(callback);
            added = false;
            dispatcher.updateEnabledCallbacks();
        }
    }
}
