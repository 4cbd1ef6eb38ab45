/*
 * Reacts to system back events in one of two modes chosen by kind. In mode 0 the owner is an app
 * plugin: a press is either sent to the page as a backButton event followed by a script-dispatched
 * document backbutton event, or, when nobody listens, becomes web view history navigation. In mode
 * 1 the owner is a FragmentManager and the overrides follow the predictive back sequence: start
 * hands the manager a BackStackPreparer, progress forwards each event to the transition effects of
 * the returned controllers, a press completes and commits the record held in h, and cancel
 * reverses that record and clears h.
 */
package unnamed;

import android.os.Handler;
import android.util.Log;

import androidx.fragment.app.BackStackOp;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.SpecialEffectsController;
import androidx.fragment.app.TransitionEffect;

import com.capacitorjs.plugins.app.AppPlugin;
import com.getcapacitor.Bridge;
import com.getcapacitor.JSObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

/** Custom back event handler. */
public final class BackCallbackHandler extends BackCallback {
    /**
     * Chooses the branch in each override: onBackPressed treats 0 as plugin mode and any other
     * value as manager mode, while cancel, progress and start act only for 1; for other values
     * progress and start defer to the superclass and cancel does nothing.
     */
    public final int kind;
    /**
     * Holds the plugin or the manager as a plain Object and is cast according to kind on every
     * use, so a kind that does not match the owner's class fails with ClassCastException.
     */
    public final Object owner;

    /**
     * Plugin mode; the caller decides whether the callback starts enabled.
     */
    public BackCallbackHandler(AppPlugin plugin, boolean enabled) {
        super(enabled);
        kind = 0;
        owner = plugin;
    }

    public BackCallbackHandler(FragmentManager fm) {
        // Manager mode always starts disabled.
        super(false);
        kind = 1;
        owner = fm;
    }

    @Override
    public void onBackCancelled() {
        switch (kind) {
            case 1 -> {
                if (FragmentManager.I(3)) {
                    Log.d(
                            "FragmentManager",
                            "handleOnBackCancelled. PREDICTIVE_BACK = true fragment manager "
                                    + ((FragmentManager) owner));
                }

                FragmentManager fragmentManager = ((FragmentManager) owner);
                if (FragmentManager.I(3)) {
                    Log.d(
                            "FragmentManager",
                            "cancelBackStackTransition for transition " + fragmentManager.h);
                }

                BackStackRecord transaction = fragmentManager.h;
                // Cancel only acts when a record is held in h; with none there is nothing to undo
                // and the call does nothing.
                if (transaction != null) {
                    transaction.r = false;
                    transaction.d();
                    BackStackRecord current = fragmentManager.h;
                    TaskRunnable task = new TaskRunnable(7, fragmentManager);
                    // The task list on the record is created on first use, because the add below
                    // would otherwise throw NullPointerException on a record that has none yet.
                    if (current.p == null) {
                        current.p = new ArrayList<>();
                    }
                    current.p.add(task);
                    fragmentManager.h.e(false, true);
                    // i is raised only around z(true) and C() and lowered right after, the same
                    // bracket onBackPressed places around its own z(true) call.
                    fragmentManager.i = true;
                    fragmentManager.z(true);
                    fragmentManager.C();
                    fragmentManager.i = false;
                    // Dropping h afterwards makes later progress events do nothing and sends a
                    // later press to the enabled or fallback branch instead of completing this
                    // record.
                    fragmentManager.h = null;
                }
            }
        }
    }

    @Override
    public final void onBackPressed() {
        switch (kind) {
            case 0 -> {
                AppPlugin plugin = (AppPlugin) owner;
                // When no listener is registered and the web view has no history, the press is
                // consumed with no visible effect; nothing on this path closes the activity.
                if (!plugin.hasListeners("backButton")) {
                    // Without a listener, go back in the web view history when possible
                    if (plugin.bridge.webView.canGoBack()) {
                        plugin.bridge.webView.goBack();
                    }
                } else {
                    JSObject data = new JSObject();
                    // canGoBack is sampled before notifying, so listeners learn whether history
                    // navigation is possible and can decide for themselves; this path never
                    // navigates the web view.
                    data.putBoolean("canGoBack", plugin.bridge.webView.canGoBack());
                    plugin.notifyListeners("backButton", data, true);

                    Bridge bridge = plugin.bridge;
                    // getClass() only forces a NullPointerException here if bridge is null, before
                    // its context is used.
                    bridge.getClass();
                    final EvalCallback callback = new EvalCallback();

                    // Posting through a Handler on the context's main looper runs the script
                    // evaluation on the main thread, after the listeners above have already been
                    // notified.
                    new Handler(bridge.context.getMainLooper())
                            .post(
                                    new BridgeEvalTask(
                                            bridge,
                                            "window.Capacitor.triggerEvent(\"backbutton\","
                                                    + " \"document\")",
                                            callback, 0));
                }
            }
            default -> {
                if (FragmentManager.I(3)) {
                    Log.d(
                            "FragmentManager",
                            "handleOnBackPressed. PREDICTIVE_BACK = true fragment manager "
                                    + ((FragmentManager) owner));
                }

                FragmentManager fragmentManager = ((FragmentManager) owner);
                // callback and entries are read once up front; callback.enabled later picks
                // between the two branches used when no record is held.
                BackCallback callback = fragmentManager.j;
                ArrayList entries = fragmentManager.n;
                // i is set true only for the z(true) call and is lowered again before h is
                // inspected.
                fragmentManager.i = true;
                fragmentManager.z(true);
                fragmentManager.i = false;
                // With a record held in h the press finishes that record's transition; otherwise
                // the branch logged as popBackStackImmediate runs when the callback is enabled,
                // and g.c() runs when it is not.
                if (fragmentManager.h != null) {
                    if (!entries.isEmpty()) {
                        Set<Fragment> affectedFragments =
                                new LinkedHashSet<>(
                                        FragmentManager.D(
                                                fragmentManager.h));
                        for (Object entry : entries) {
                            if (entry == null) {
                                for (Fragment fragment : affectedFragments) {
                                    throw null;
                                }
                                continue;
                            }
                            Assertions.fail();
                            return;
                        }
                    }
                    // Sets p to false on each fragment named by the record's operations before
                    // effects are completed; operations without a fragment are skipped.
                    for (Object op : fragmentManager.h.a) {
                        Fragment fragment = ((BackStackOp) op).fragment;
                        if (fragment != null) {
                            fragment.p = false;
                        }
                    }
                    ArrayList<BackStackRecord> transactions =
                            new ArrayList<>(Collections.singletonList(fragmentManager.h));

                    // f is given a list holding only the held record, with 0 and 1 as its other
                    // arguments, and returns the set of controllers whose effects are completed
                    // below.
                    HashSet<SpecialEffectsController> changes =
                            (HashSet<SpecialEffectsController>) fragmentManager.f(transactions, 0, 1);
                    for (SpecialEffectsController controller : changes) {
                        ArrayList<SceneTransition> effects = controller.c;
                        if (FragmentManager.I(3)) {
                            Log.d("FragmentManager", "SpecialEffectsController: Completing Back ");
                        }
                        controller.e(effects);

                        List<TransitionEffect> transitions = new ArrayList<>();
                        for (SceneTransition effect : effects) {
                            effect.getClass();
                            EventListUtils.addAll(null, transitions);
                        }
                        // distinct keeps the first occurrence of each transition in order, so a
                        // collected list such as [t1, t2, t1] becomes [t1, t2] and each transition
                        // gets onCommit once per controller.
                        List<TransitionEffect> mergedTransitions =
                                CollectionsKt.toList(CollectionsKt.distinct(transitions));

                        for (int i = 0, size = mergedTransitions.size(); i < size; i++) {
                            mergedTransitions.get(i).onCommit(controller.a);
                        }

                        for (int i = 0; i < effects.size(); i++) {
                            controller.a(effects.get(i));
                        }

                        List<SceneTransition> effectsCopy = CollectionsKt.toList(effects);
                        if (effectsCopy.size() > 0) {
                            SceneTransition effect = effectsCopy.get(0);
                            effect.getClass();
                            throw null;
                        }
                    }

                    for (Object op : fragmentManager.h.a) {
                        Fragment fragment = ((BackStackOp) op).fragment;
                        if ((fragment != null) && (fragment.I == null)) {
                            fragmentManager.g(fragment).j();
                        }
                    }
                    // h is cleared before e0() runs, so the next press takes the enabled or
                    // fallback branch rather than completing this record again.
                    fragmentManager.h = null;
                    fragmentManager.e0();
                    if (FragmentManager.I(3)) {
                        Log.d("FragmentManager", "Op is being set to null");
                        Log.d(
                                "FragmentManager",
                                "OnBackPressedCallback enabled=" + callback.enabled + " for  "
                                        + "FragmentManager "
                                        + fragmentManager);
                    }
                } else if (callback.enabled) {
                    if (FragmentManager.I(3)) {
                        Log.d(
                                "FragmentManager",
                                "Calling popBackStackImmediate via onBackPressed callback");
                    }
                    fragmentManager.P();
                } else {
                    if (FragmentManager.I(3)) {
                        Log.d("FragmentManager", "Calling onBackPressed via onBackPressed callback");
                    }
                    fragmentManager.g.c();
                }
            }
        }
    }

    @Override
    public void onBackProgressed(BackEventInfo backEvent) {
        switch (kind) {
            case 1 -> {
                if (FragmentManager.I(2)) {
                    Log.v(
                            "FragmentManager",
                            "handleOnBackProgressed. PREDICTIVE_BACK = true fragment manager "
                                    + ((FragmentManager) owner));
                }

                FragmentManager fragmentManager = ((FragmentManager) owner);
                // Progress events that arrive while no record is held in h are ignored.
                if (fragmentManager.h != null) {
                    ArrayList<BackStackRecord> transactions =
                            new ArrayList<>(Collections.singletonList(fragmentManager.h));

                    HashSet<SpecialEffectsController> changes =
                            (HashSet<SpecialEffectsController>) fragmentManager.f(transactions, 0, 1);
                    for (SpecialEffectsController controller : changes) {
                        controller.getClass();
                        backEvent.getClass();
                        if (FragmentManager.I(2)) {
                            Log.v(
                                    "FragmentManager",
                                    "SpecialEffectsController: Processing Progress "
                                            + backEvent.progress);
                        }

                        ArrayList<SceneTransition> effects = controller.c;
                        List<TransitionEffect> transitions = new ArrayList<>();
                        for (SceneTransition effect : effects) {
                            effect.getClass();
                            EventListUtils.addAll(null, transitions);
                        }
                        // Same deduplication as on commit: each distinct transition receives this
                        // event once per controller, together with the controller's a field.
                        List<TransitionEffect> mergedTransitions =
                                CollectionsKt.toList(CollectionsKt.distinct(transitions));
                        for (int i = 0, size = mergedTransitions.size(); i < size; i++) {
                            mergedTransitions.get(i).onProgress(backEvent, controller.a);
                        }
                    }

                    Iterator iterator = fragmentManager.n.iterator();
                    if (iterator.hasNext()) {
                        iterator.next().getClass();
                        Assertions.fail();
                    }
                }
            }
            default -> super.onBackProgressed(backEvent);
        }
    }

    @Override
    public void onBackStarted(BackEventInfo backEvent) {
        switch (kind) {
            case 1 -> {
                if (FragmentManager.I(3)) {
                    Log.d(
                            "FragmentManager",
                            "handleOnBackStarted. PREDICTIVE_BACK = true fragment "
                                    + "manager "
                                    + ((FragmentManager) owner));
                }
                FragmentManager fragmentManager = ((FragmentManager) owner);
                // w() is called first, then a BackStackPreparer wrapping this same manager is
                // passed to x with false.
                fragmentManager.w();

                BackStackPreparer runnable = new BackStackPreparer(fragmentManager);
                fragmentManager.x(runnable, false);
            }
            default -> super.onBackStarted(backEvent);
        }
    }
}
