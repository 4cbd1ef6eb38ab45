// Plain stand-in for the Cordova layer of the web bridge (served by no registry; this app has no
// Cordova plugins), written from this tree's callers: the lifecycle reaches no Cordova plugin.
package com.getcapacitor.cordova;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import java.util.List;

import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.PluginManager;

public class MockCordovaWebViewImpl {
    private final PluginManager pluginManager = new PluginManager();

    public MockCordovaWebViewImpl(Context context) {
    }

    public void init(MockCordovaInterfaceImpl cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences, WebView webView) {
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public void handleStart() {
    }

    public void handleResume(boolean keepRunning) {
    }

    public void handlePause(boolean keepRunning) {
    }

    public void handleStop() {
    }

    public void handleDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    /** Hands queued messages to the page by evaluating them in the web view a. */
    public static class CapacitorEvalBridgeMode {
        public WebView a;
    }
}
