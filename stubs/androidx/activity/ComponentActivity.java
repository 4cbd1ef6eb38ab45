// Stand-in for androidx.activity (served by no registry as a jar), written from this tree's
// callers: an activity with a lifecycle (moved by the activity's own callbacks) and the results of
// the activities it started for a result handed to the callback registered with the request.
package androidx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

public class ComponentActivity extends Activity implements LifecycleOwner {
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    private final Map<Integer, Consumer<ActivityResult>> resultCallbacks = new ConcurrentHashMap<>();
    private final AtomicInteger nextRequestCode = new AtomicInteger(0x10000);

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    /** Starts the intent for a result, which goes to the callback once the started activity answers. */
    public void startActivityForResult(Intent intent, Consumer<ActivityResult> callback) {
        int requestCode = nextRequestCode.getAndIncrement();
        resultCallbacks.put(requestCode, callback);
        try {
            startActivityForResult(intent, requestCode);
        } catch (RuntimeException e) {
            resultCallbacks.remove(requestCode);
            throw e;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Consumer<ActivityResult> callback = resultCallbacks.remove(requestCode);
        if (callback != null) {
            callback.accept(new ActivityResult(resultCode, data));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    protected void onPause() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }
}
