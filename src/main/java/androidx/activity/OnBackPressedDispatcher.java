/*
 * Sends each back press to the newest enabled callback in b, and runs the runnable a when no
 * callback in b is enabled. On API 33 and above, the constructor builds one platform callback d
 * whose action objects route events back into this dispatcher. Registration with the platform
 * follows g. updateEnabledCallbacks recomputes g whenever a callback is added or changes its
 * enabled state, and calls d only when g flips. b and c each read c, the callback tracked for a
 * gesture in progress, and clear it before calling the chosen handler.
 */
package androidx.activity;

import android.os.Build;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import unnamed.ApiHelpers;
import unnamed.AppHelpers;
import unnamed.BackAction;
import unnamed.BackCallback;
import unnamed.BackEventAction;
import unnamed.BackInvokedAdapter;
import kotlin.collections.ArrayDeque;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import unnamed.MethodReference;

public final class OnBackPressedDispatcher {
    /** Runs when no enabled callback handles a back press. */
    public final Runnable a;
    /** Registered callbacks, the most recent last. */
    public final ArrayDeque b;
    /** Callback handling the back gesture in progress, if any. */
    public BackCallback c;
    /** Whether any registered callback is enabled. */
    public boolean g;
    /** Platform callback that forwards back events to this dispatcher. */
    public OnBackInvokedCallback d;
    /** Platform dispatcher that {@link #d} is registered with. */
    public OnBackInvokedDispatcher e;
    /** Whether {@link #d} is currently registered with {@link #e}. */
    public boolean f;

    public OnBackPressedDispatcher(Runnable runnable) {
        this.a = runnable;
        this.b = new ArrayDeque();
        if (Build.VERSION.SDK_INT >= 33) {
            // API 34 and above get a callback built from four handlers. API 33 gets an adapter
            // that wraps a single action. Below 33, d stays null, so d() never registers anything.
            this.d = (OnBackInvokedCallback)(Build.VERSION.SDK_INT >= 34 ? AppHelpers.createBackCallback(
                    new BackEventAction(this, 0),
                    new BackEventAction(this, 1),
                    new BackAction(this, 0),
                    new BackAction(this, 1)
            ) : new BackInvokedAdapter(2, new BackAction(this, 2)));
        }
    }

    /**
     * An owner whose lifecycle is already DESTROYED is ignored and nothing is recorded. Otherwise
     * the cancellable goes into the callback's own list. The platform registration is then brought
     * up to date at once. Last, the callback's enabled-change hook is pointed at
     * updateEnabledCallbacks, so later enabled changes keep g in step.
     */
    public final void a(LifecycleOwner lifecycleOwner, BackCallback onBackPressedCallback) {
        Lifecycle lifecycle = lifecycleOwner.getLifecycle();
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        OnBackPressedDispatcher$LifecycleOnBackPressedCancellable cancellable = new OnBackPressedDispatcher$LifecycleOnBackPressedCancellable(
                this,
                lifecycle,
                onBackPressedCallback
        );
        onBackPressedCallback.cancellables.add(cancellable);
        this.updateEnabledCallbacks();
        onBackPressedCallback.enabledChangedCallback = new MethodReference(0, this, OnBackPressedDispatcher.class, "updateEnabledCallbacks", "updateEnabledCallbacks()V", 0, 0, 0);
    }

    /**
     * Cancels a back gesture. It uses c if that is set, otherwise the newest enabled callback in
     * b. For example, with b = [X enabled, Y disabled] and c null, X.handleBackCancelled runs.
     * With no match, the call only clears c.
     */
    public final void b() {
        BackCallback callback = this.c;
        if (callback == null) {
            List callbacks = this.b;
            // Starting the iterator at size puts it past the last element, so previous() walks
            // from newest to oldest.
            ListIterator iterator = callbacks.listIterator(callbacks.size());
            while (iterator.hasPrevious()) {
                BackCallback candidate = (BackCallback) iterator.previous();
                if (candidate.enabled) {
                    callback = candidate;
                    break;
                }
            }
        }
        this.c = null;
        if (callback != null) {
            callback.handleBackCancelled();
        }
    }

    /**
     * Completes a back press in the same way as b(), but calls handleBackPressed on the chosen
     * callback.
     */
    public final void c() {
        BackCallback callback = this.c;
        if (callback == null) {
            ArrayDeque callbacks = this.b;
            ListIterator iterator = callbacks.listIterator(callbacks.getSize());
            while (iterator.hasPrevious()) {
                BackCallback candidate = (BackCallback) iterator.previous();
                if (candidate.enabled) {
                    callback = candidate;
                    break;
                }
            }
        }
        this.c = null;
        if (callback != null) {
            callback.handleBackPressed();
            return;
        }
        // Runs only when c was null and no callback in b is enabled.
        this.a.run();
    }

    /**
     * Registers or unregisters d with e. f blocks a second register while d is registered and an
     * unregister while it is not. The method does nothing until both e and d exist.
     */
    public final void d(boolean enabled) {
        OnBackInvokedDispatcher onBackInvokedDispatcher = this.e;
        OnBackInvokedCallback onBackInvokedCallback = this.d;
        if (onBackInvokedDispatcher == null || onBackInvokedCallback == null) {
            return;
        }
        if (enabled && !this.f) {
            ApiHelpers.registerBackCallback(onBackInvokedDispatcher, onBackInvokedCallback);
            this.f = true;
        } else if (!enabled && this.f) {
            ApiHelpers.unregisterBackCallback(onBackInvokedDispatcher, onBackInvokedCallback);
            this.f = false;
        }
    }

    /**
     * Stops scanning at the first enabled callback. For example, if g is false and one callback
     * becomes enabled, g turns true and d(true) runs. Repeated calls with the same outcome leave
     * the platform registration alone.
     */
    public final void updateEnabledCallbacks() {
        boolean previousState = this.g;
        boolean hasEnabled = false;
        Iterator iterator = this.b.iterator();
        while (iterator.hasNext()) {
            if (((BackCallback) iterator.next()).enabled) {
                hasEnabled = true;
                break;
            }
        }
        this.g = hasEnabled;
        if (hasEnabled != previousState && Build.VERSION.SDK_INT >= 33) {
            this.d(hasEnabled);
        }
    }
}
