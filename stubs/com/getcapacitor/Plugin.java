// Stand-in for the web bridge library (served by no registry), written from this tree's callers:
// the base of every native plugin. The bridge creates it, sets bridge and calls load(); the
// activity forwards its lifecycle to the handleOn... hooks.
package com.getcapacitor;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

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
