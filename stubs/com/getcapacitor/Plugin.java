// Stand-in for the web bridge library (served by no registry), written from this tree's callers:
// the base of every native plugin. The bridge creates it, sets bridge and calls load(); the
// activity forwards its lifecycle to the handleOn... hooks.
package com.getcapacitor;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AppCompatActivity;

import com.getcapacitor.annotation.ActivityCallback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Plugin {
    public Bridge bridge;
    private PluginCall savedLastCall;
    private final Map<String, List<PluginCall>> eventListeners = new HashMap<>();

    public void load() {
    }

    public AppCompatActivity getActivity() {
        return bridge.getActivity();
    }

    public Context getContext() {
        return bridge.getContext();
    }

    public Bridge getBridge() {
        return bridge;
    }

    public void saveCall(PluginCall lastCall) {
        this.savedLastCall = lastCall;
    }

    public PluginCall getSavedCall() {
        return savedLastCall;
    }

    /** The saved call's options, or null when no call is saved. */
    public Bundle saveInstanceState() {
        if (savedLastCall == null) {
            return null;
        }
        Bundle state = new Bundle();
        state.putString("_json", savedLastCall.getData().toString());
        return state;
    }

    public void restoreState(Bundle state) {
    }

    /** The page listens for an event: the call stays alive and gets every later event. */
    @PluginMethod
    public void addListener(PluginCall call) {
        String eventName = call.getString("eventName", null);
        call.setKeepAlive(true);
        synchronized (eventListeners) {
            eventListeners.computeIfAbsent(eventName, name -> new ArrayList<>()).add(call);
        }
    }

    public boolean hasListeners(String eventName) {
        synchronized (eventListeners) {
            List<PluginCall> listeners = eventListeners.get(eventName);
            return listeners != null && !listeners.isEmpty();
        }
    }

    public void notifyListeners(String eventName, JSObject data) {
        List<PluginCall> listeners;
        synchronized (eventListeners) {
            listeners = new ArrayList<>(eventListeners.getOrDefault(eventName, new ArrayList<>()));
        }
        for (PluginCall call : listeners) {
            call.resolve(data);
        }
    }

    /**
     * Starts the intent for a result; the result goes, with the call, to this plugin's
     * {@link ActivityCallback} method named callbackName (on the main thread).
     */
    protected void startActivityForResult(PluginCall call, Intent intent, String callbackName) {
        getActivity().startActivityForResult(intent, result -> {
            try {
                Method callback = getClass().getDeclaredMethod(callbackName, PluginCall.class, ActivityResult.class);
                if (!callback.isAnnotationPresent(ActivityCallback.class)) {
                    throw new NoSuchMethodException("No activity callback " + callbackName);
                }
                callback.setAccessible(true);
                callback.invoke(this, call, result);
            } catch (InvocationTargetException e) {
                Logger.error("Activity callback " + callbackName + " failed", e.getCause());
                call.reject(e.getCause().getMessage(), null, e.getCause() instanceof Exception ? (Exception) e.getCause() : null, null);
            } catch (ReflectiveOperationException e) {
                call.reject(e.getMessage(), null, e, null);
            }
        });
    }

    public void handleOnStart() {
    }

    public void handleOnRestart() {
    }

    public void handleOnResume() {
    }

    public void handleOnPause() {
    }

    public void handleOnStop() {
    }

    public void handleOnDestroy() {
    }

    public void handleOnNewIntent(Intent intent) {
    }

    public void handleOnConfigurationChanged(Configuration newConfig) {
    }

    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
