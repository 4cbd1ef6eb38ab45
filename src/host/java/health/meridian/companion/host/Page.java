package health.meridian.companion.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import backend.LocalBackend;
import backend.NotificationRoutes;
import backend.SocialRoutes;

import com.getcapacitor.MessageHandler;

import health.meridian.companion.MainActivity;
import health.meridian.companion.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import keystore.AndroidKeyStoreProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Host part: starts MainActivity under Robolectric and plays the web page's part only. It posts
 * plugin calls through the bridge's JavaScript interface, as the page's script does, and reads
 * back the messages that the bridge hands to the page's window.Capacitor.fromNative.
 */
public class Page {
    private static final String FROM_NATIVE = "window.Capacitor.fromNative(";

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    /** The app's server (stand-in), on loopback; "$BACKEND" in a call's options stands for its base URL. */
    public final LocalBackend backend;
    private final Map<String, String> listenerEvents = new HashMap<>();
    private int lastCallbackId = 0;
    private int scriptsRead = 0;

    public Page() {
        // The device's part: the system's keystore provider, and the app's server reachable.
        AndroidKeyStoreProvider.register();
        try {
            backend = LocalBackend.start();
            SocialRoutes.install(backend);
            NotificationRoutes.install(backend);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // As on a device, starting an activity that no installed app handles fails.
        shadowOf(activity.getApplication()).checkActivities(true);
        // The device's settings app answers the system settings actions the app starts.
        try {
            installApp("com.android.settings", 35, new JSONArray().put(new JSONObject().put("name", "AppNotificationSettings")
                    .put("actions", new JSONArray().put("android.settings.APP_NOTIFICATION_SETTINGS"))
                    .put("categories", new JSONArray().put("android.intent.category.DEFAULT"))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // As on a device, a page the web view loads finishes loading, and its client hears of it.
        shadowOf(activity.bridge.webView).performSuccessfulPageLoadClientCallbacks();
    }

    /** The user's gesture: a finger on the web view drags down by distance pixels and lets go. */
    public void pull(int distance) {
        View refresh = activity.findViewById(R.id.companion_refresh);
        long down = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int step = 1; step <= 10; step++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 16, MotionEvent.ACTION_MOVE, 100, 10 + distance * step / 10f, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(down, down + 176, MotionEvent.ACTION_UP, 100, 10 + distance, 0));
    }

    /**
     * Installs an app on the device: the package, built for targetSdk, and its activities, each one
     * {"name", and the intent filter's "actions", "categories", "types", "schemes", "hosts"}. From
     * targetSdk 33 an app's activity takes an explicit intent only when the intent matches its filter.
     */
    public void installApp(String packageName, int targetSdk, JSONArray activities) throws Exception {
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.targetSdkVersion = targetSdk;
        packages.installPackage(info);
        for (int i = 0; i < activities.length(); i++) {
            JSONObject entry = activities.getJSONObject(i);
            ComponentName component = new ComponentName(packageName, packageName + "." + entry.getString("name"));
            packages.addActivityIfNotPresent(component);
            IntentFilter filter = new IntentFilter();
            for (String action : strings(entry, "actions")) filter.addAction(action);
            for (String category : strings(entry, "categories")) filter.addCategory(category);
            for (String type : strings(entry, "types")) filter.addDataType(type);
            for (String scheme : strings(entry, "schemes")) filter.addDataScheme(scheme);
            for (String host : strings(entry, "hosts")) filter.addDataAuthority(host, null);
            packages.addIntentFilterForActivity(component, filter);
        }
    }

    private static List<String> strings(JSONObject entry, String key) throws JSONException {
        JSONArray values = entry.optJSONArray(key);
        List<String> strings = new ArrayList<>();
        for (int i = 0; values != null && i < values.length(); i++) {
            strings.add(values.getString(i));
        }
        return strings;
    }

    /** The event a listener call listens for, or null when the callback id is no listener's. */
    public String eventOf(String callbackId) {
        return listenerEvents.get(callbackId);
    }

    /** Posts a call as the page's script would, and returns its callback id. */
    public String post(String pluginId, String methodName, JSONObject options) throws JSONException {
        String callbackId = String.valueOf(++lastCallbackId);
        if ("addListener".equals(methodName)) {
            listenerEvents.put(callbackId, options.optString("eventName"));
        }
        options = new JSONObject(options.toString().replace("$BACKEND", backend.base()));
        JSONObject message = new JSONObject()
                .put("callbackId", callbackId)
                .put("pluginId", pluginId)
                .put("methodName", methodName)
                .put("options", options);
        MessageHandler handler = (MessageHandler) shadowOf(activity.bridge.webView).getJavascriptInterface("androidBridge");
        handler.postMessage(message.toString());
        return callbackId;
    }

    /**
     * Lets the plugin thread and the main thread run until the call with this callback id is
     * answered (a listener call is not waited for) and nothing more arrives, and returns what the
     * page received meanwhile.
     */
    public List<JSONObject> settle(String callbackId) throws JSONException, InterruptedException {
        List<JSONObject> received = new ArrayList<>();
        boolean answered = callbackId == null || listenerEvents.containsKey(callbackId);
        long deadline = System.currentTimeMillis() + 10_000;
        int quietRounds = 0;
        while (quietRounds < 3 && System.currentTimeMillis() < deadline) {
            if (activity.bridge.handlerThread.isAlive()) {
                shadowOf(activity.bridge.handlerThread.getLooper()).idle();
            }
            shadowOf(Looper.getMainLooper()).idle();
            // The system runs the services the app started.
            RecordingHost.runServices(this);
            List<JSONObject> fresh = read();
            for (JSONObject message : fresh) {
                answered |= message.optString("callbackId").equals(callbackId);
            }
            received.addAll(fresh);
            quietRounds = fresh.isEmpty() && answered ? quietRounds + 1 : 0;
            // After a host action, work the app started in the background gets time to answer.
            Thread.sleep(answered && callbackId != null ? 0 : 20);
        }
        return received;
    }

    /** Posts a call and returns the page's answer to it, or null when none came. */
    public JSONObject call(String pluginId, String methodName, JSONObject options) throws Exception {
        String callbackId = post(pluginId, methodName, options);
        for (JSONObject message : settle(callbackId)) {
            if (message.getString("callbackId").equals(callbackId)) {
                return message;
            }
        }
        return null;
    }

    private List<JSONObject> read() throws JSONException {
        PageWebView webView = Shadow.extract(activity.bridge.webView);
        List<JSONObject> messages = new ArrayList<>();
        for (String script : webView.scriptsFrom(scriptsRead)) {
            scriptsRead++;
            if (script.startsWith(FROM_NATIVE)) {
                messages.add(new JSONObject(script.substring(FROM_NATIVE.length(), script.length() - 1)));
            }
        }
        return messages;
    }
}
