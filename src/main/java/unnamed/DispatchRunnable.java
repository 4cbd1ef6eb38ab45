/*
 * Packs a small deferred action into one Runnable. An integer kind selects a branch in run, and
 * two untyped objects supply that branch's receiver and argument. Each branch casts first and
 * second to the types it expects, so whoever builds the object must pair the kind with matching
 * objects or run throws ClassCastException. The branches cover serial executor hand-off, work
 * cancellation and constraint updates, credential callbacks, Capacitor plugin calls, WebView
 * script evaluation, a health permission-token binder call and typeface delivery.
 */
package unnamed;

import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.activity.ActivityHost;
import androidx.activity.BackInvokerObserver;
import androidx.appcompat.app.Owner;
import androidx.core.content.res.TypefaceCallback;
import androidx.credentials.CredentialCallback;
import androidx.credentials.CredentialResult;
import androidx.credentials.exceptions.CredentialError;
import androidx.credentials.exceptions.CredentialRequestError;
import androidx.credentials.playservices.CredentialProviderPlayServicesImpl;
import androidx.credentials.playservices.controllers.CredentialController;
import androidx.credentials.playservices.controllers.CredentialProviderController;
import androidx.health.platform.client.impl.sdkservice.HealthDataService;
import androidx.health.platform.client.impl.sdkservice.PermissionTokenCallback;
import androidx.work.WorkScheduler;
import androidx.work.impl.ExecutionListener;
import androidx.work.impl.WorkLauncher;
import androidx.work.impl.WorkProcessor;
import androidx.work.impl.WorkToken;
import androidx.work.impl.background.greedy.WorkTimeLimiter;
import androidx.work.impl.constraints.ConstraintListener;
import androidx.work.impl.constraints.ConstraintsState;
import androidx.work.impl.constraints.ConstraintsState.ConstraintsMet;
import androidx.work.impl.constraints.ConstraintsState.ConstraintsNotMet;
import androidx.work.impl.constraints.StateChannel;
import androidx.work.impl.constraints.controllers.ConstraintController;
import androidx.work.impl.constraints.trackers.ConstraintTracker;
import androidx.work.impl.model.WorkId;
import androidx.work.impl.utils.Closer;
import androidx.work.impl.utils.SerialExecutor;

import com.capacitorjs.plugins.filesystem.FilesystemPlugin;
import com.capacitorjs.plugins.filesystem.TypedArrayWrapper;
import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;
import com.getcapacitor.cordova.MockCordovaWebViewImpl;

import com.google.android.material.shape.PendingValue;
import com.google.android.material.shape.ShapeDrawableHolder;

import health.meridian.companion.MeridianAutofillPlugin;
import health.meridian.companion.MeridianRefreshPlugin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref.ObjectRef;

import org.apache.cordova.JsMessageQueue;

// Runs one of several small deferred operations, selected by kind.
public final class DispatchRunnable implements Runnable {
    /**
     * Values 0 to 27 have their own cases; 28 and any other value take the default branch.
     */
    public final int kind;
    /**
     * Receiver for the chosen branch, such as an executor, controller, callback, web view or
     * listener list.
     */
    public final Object first;
    /**
     * Argument for the chosen branch, such as the command, result, error, id or script.
     */
    public final Object second;

    /**
     * Fixes kind 28, which reaches the default branch and behaves exactly like case 0.
     */
    public DispatchRunnable(Runnable second, SerialExecutor first) {
        this.kind = 28;
        this.second = second;
        this.first = first;
    }
    /**
     * Every case ends in return or throw, so no branch falls through into the next one.
     */
    @Override
    public final void run() {
        Object _this = this.first;
        Object command = this.second;
        switch (this.kind) {
            // The finally block calls scheduleNext even when the command throws, so the executor
            // moves on to its next task while the exception still propagates.
            case 0:
            {
                SerialExecutor executor = (SerialExecutor) _this;
                Runnable runnable = (Runnable) command;
                try {
                    runnable.run();
                } finally {
                    executor.scheduleNext();
                }
                return;
            }
            case 1:
            {
                WorkScheduler workManager = (WorkScheduler) _this;
                // The getClass call rejects a null UUID string before the cancel-by-id call runs.
                String id = ((UUID) command).toString();
                id.getClass();
                Closer.cancelWorkById(workManager, id);
                return;
                
            }
            case 2:
            {
                ActivityHost activityHost = (ActivityHost) _this;
                androidx.activity.OnBackPressedDispatcher source = (androidx.activity.OnBackPressedDispatcher) command;
                // Ties the dispatcher and the host together in an observer that is registered on
                // the host's lifecycle registry.
                activityHost.lifecycleRegistry.addObserver(new BackInvokerObserver(source, activityHost));
                return;
            }
            // For each listener, checks the tracker's current state: a constrained result sends
            // ConstraintsNotMet carrying the controller's reason, otherwise the shared
            // ConstraintsMet instance; the value returned by trySend is not checked.
            case 3: {
                ConstraintTracker tracker = (ConstraintTracker) command;

                for (final ConstraintListener listener : (List<ConstraintListener>) _this) {
                    final ConstraintController controller = listener.controller;
                    ConstraintsState state = controller.isConstrained(tracker.currentState) ? new ConstraintsNotMet(controller.reason()) : ConstraintsMet.INSTANCE;
                    StateChannel channel = listener.channel;
                    channel.getClass();
                    channel.trySend(state);
                }
                return;
            }
            case 4:
            {
                CredentialController controller = (CredentialController) _this;
                CredentialResult result = (CredentialResult) command;
                // The callback is fetched from the controller when run executes, not when this
                // object is built.
                CredentialCallback callback = controller.getCallback();
                callback.onResult(result);
                return;
            }
            case 5:
            {
                CredentialController controller2 = (CredentialController) _this;
                // The ObjectRef's element is read at run time, so any value assigned to the ref
                // after construction is the one delivered to onError.
                ObjectRef errorRef = (ObjectRef) command;
                CredentialCallback callback2 = controller2.getCallback();
                callback2.onError(errorRef.element);
                return;
            }
            case 6:
            {
                CredentialController controller3 = (CredentialController) _this;
                CredentialError error = (CredentialError) command;
                CredentialCallback callback3 = controller3.getCallback();
                callback3.onError(error);
                return;
            }
            // Here the callback itself is the receiver and the argument goes straight to onError
            // without a cast.
            case 7:
                CredentialCallback callback4 = (CredentialCallback) _this;
                callback4.onError(command);
                return;
            case 8:
            {
                CredentialProviderController providerController = (CredentialProviderController) _this;
                // Same unwrapping as case 5, on a CredentialProviderController instead of a
                // CredentialController.
                ObjectRef errorRef2 = (ObjectRef) command;
                CredentialCallback callback5 = providerController.getCallback();
                callback5.onError(errorRef2.element);
                return;
            }
            case 9:
            {
                CredentialProviderController providerController2 = (CredentialProviderController) _this;
                CredentialResult result2 = (CredentialResult) command;
                CredentialCallback callback6 = providerController2.getCallback();
                callback6.onResult(result2);
                return;
            }
            case 10:
            {
                CredentialProviderController providerController3 = (CredentialProviderController) _this;
                CredentialRequestError requestError = (CredentialRequestError) command;
                CredentialCallback callback7 = providerController3.getCallback();
                callback7.onError(requestError);
                return;
            }
            case 11:
            {
                CredentialProviderController providerController4 = (CredentialProviderController) _this;
                CredentialError error2 = (CredentialError) command;
                CredentialCallback callback8 = providerController4.getCallback();
                callback8.onError(error2);
                return;
            }
            case 12:
                // Cases 12 and 13 only forward callback and argument to static helpers on
                // CredentialProviderPlayServicesImpl.
                CredentialProviderPlayServicesImpl.$r8$lambda$AS0yfz0pVQO1Ewzm5zGeHqWtm6I((CredentialCallback) _this, (Exception) command);
                return;
            case 13:
                CredentialProviderPlayServicesImpl.$r8$lambda$EfEsA0oxTYc7AqOZZSNy2cLCz_o((CredentialCallback) _this, (ObjectRef) command);
                return;
            case 14:
                ShapeDrawableHolder shapeDrawableHolder = (ShapeDrawableHolder) _this;
                PendingValue pendingValue = (PendingValue) command;
                // Locks on the set object itself while removing the pending value.
                synchronized (((HashSet) shapeDrawableHolder.pendingValues)) {
                    ((HashSet) shapeDrawableHolder.pendingValues).remove(pendingValue);
                }
                return;
            case 15:
            {
                ViewGroup viewGroup = (ViewGroup) _this;
                viewGroup.getClass();
                viewGroup.endViewTransition(null);
                throw null;
            }
            case 16:
            {
                StateHolder stateHolder = (StateHolder) _this;
                // The second object must be an Owner, which is handed to the StateHolder's attach.
                stateHolder.attach((Owner) command);
                return;
            }
            case 17:
            {
                HealthDataService service = (HealthDataService) _this;
                PermissionTokenCallback tokenCallback = (PermissionTokenCallback) command;
                try {
                    // Mode 0 is Context.MODE_PRIVATE; a missing token becomes the empty string so
                    // the callback always receives a string.
                    String string = service.context.getSharedPreferences("PermissionTokenManager.healthdata", 0)
                            .getString("token", null);
                    if (string == null) {
                        string = "";
                    }
                    tokenCallback.getClass();
                    // The parcel is recycled in finally whether or not transact throws.
                    Parcel p = Parcel.obtain();
                    try {
                        p.writeInterfaceToken("androidx.health.platform.client.impl.sdkservice.IGetPermissionTokenCallback");
                        p.writeString(string);
                        // Flag 1 is IBinder.FLAG_ONEWAY, so the call does not wait for the remote
                        // side and no reply parcel is passed.
                        tokenCallback.remote.transact(1, p, null, 1);
                    } finally {
                        p.recycle();
                    }
                } catch (RemoteException ex) {
                    // A RemoteException is logged and swallowed, so the callback gets nothing in
                    // that case.
                    Log.e("d50", "HealthDataSdkService#getPermissionToken failed: " + ex.getMessage());
                }
                return;
            }
            case 18:
            {
                TypedArrayWrapper typedArrayWrapper = (TypedArrayWrapper) _this;
                JSObject jsonHolder = (JSObject) command;
                FilesystemPlugin filesystemPlugin = (FilesystemPlugin) typedArrayWrapper.plugin;
                // A media scan is requested only when a legacy implementation is set and the
                // directory is DOCUMENTS or EXTERNAL_STORAGE; the call is resolved with the same
                // object in every case.
                if (filesystemPlugin.legacyImplementation != null &&
                        ("DOCUMENTS".equals((String) typedArrayWrapper.directory)
                                || "EXTERNAL_STORAGE".equals((String) typedArrayWrapper.directory))) {
                    final String[] string2 = { jsonHolder.getString("path", null) };
                    // Passing null for the MIME types and the completion callback requests the
                    // scan without waiting for its result.
                    MediaScannerConnection.scanFile(filesystemPlugin.getContext(), string2, null, null);
                }
                ((PluginCall) typedArrayWrapper.call).resolve(jsonHolder);
                return;
            }
            case 19:
            {
                TypedArrayWrapper typedArrayWrapper2 = (TypedArrayWrapper) _this;
                Exception error3 = (Exception) command;
                ((PluginCall) typedArrayWrapper2.call).reject("Error downloading file: " + error3.getLocalizedMessage(), null, error3, null);
                return;
            }
            case 20:
                // Cases 20 and 21 forward to static helpers on the companion plugins with the
                // plugin call.
                MeridianAutofillPlugin.runUiBlock((Function0) _this, (PluginCall) command);
                return;
            case 21:
                MeridianRefreshPlugin.runComplete((MeridianRefreshPlugin) _this, (PluginCall) command);
                return;
            case 22:
            {
                WebView webView = (WebView) _this;
                String js = (String) command;
                // The script's result is discarded because no callback is given.
                webView.evaluateJavascript(js, null);
                return;
            }
            case 23:
            {
                MockCordovaWebViewImpl.CapacitorEvalBridgeMode bridgeMode = (MockCordovaWebViewImpl.CapacitorEvalBridgeMode) _this;
                JsMessageQueue queue = (JsMessageQueue) command;
                // Takes one script from the queue; a null result skips evaluation entirely.
                String script = queue.popScript();
                if (script != null) {
                    bridgeMode.a.evaluateJavascript(script, null);
                }
                return;
            }
            case 24: {
                WorkProcessor processor = (WorkProcessor) _this;
                WorkId workId = (WorkId) command;
                // Holds the processor's lock for the whole loop, and the loop bound is the list
                // size read once before iterating; each listener is told the work finished with
                // false.
                synchronized (processor.lock) {
                    ArrayList listeners = processor.executionListeners;
                    int size = listeners.size();
                    int i = 0;
                    while (i < size) {
                        Object listener = listeners.get(i);
                        i++;
                        ((ExecutionListener) listener).onExecuted(workId, false);
                    }
                }
                return;
            }
            case 25:
                ((TypefaceCallback) _this).onTypefaceLoaded((Typeface) command);
                return;
            case 26:
                ((CredentialCallback) _this).onResult((CredentialResult) command);
                return;
            case 27: {
                WorkTimeLimiter limiter = (WorkTimeLimiter) _this;
                WorkToken token = (WorkToken) command;
                WorkLauncher launcher = (WorkLauncher) limiter.launcher;
                // Passes the token to the launcher's stopWork with the value 3.
                launcher.stopWork(token, 3);
                return;
            }
            // Reached by kind 28 from the two-argument constructor and by any unlisted kind; it
            // repeats case 0, running the command and then always scheduling the next one.
            default: {
                Runnable runnable2 = (Runnable) command;
                SerialExecutor executor2 = (SerialExecutor) _this;
                try {
                    runnable2.run();
                } finally {
                    executor2.scheduleNext();
                }
            }
        }
    }

    /**
     * Does not validate kind; a mismatch between kind and object types surfaces only when run
     * executes.
     */
    public DispatchRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }
}
