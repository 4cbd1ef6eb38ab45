// Stand-in for the web bridge library (served by no registry), written from this tree's callers:
// creates and loads the registered plugins, runs the page's calls on the plugin thread and hands
// page loads to the web view listeners.
package com.getcapacitor;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.getcapacitor.annotation.CapacitorPlugin;
import com.getcapacitor.cordova.MockCordovaInterfaceImpl;
import com.getcapacitor.cordova.MockCordovaWebViewImpl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.PluginManager;

public class Bridge {
    public final AppCompatActivity context;
    public final WebView webView;
    /** Plugins by the name the page calls them by, in registration order. */
    public final Map<String, PluginHandle> plugins = new LinkedHashMap<>();
    public ArrayList<WebViewListener> webViewListeners = new ArrayList<>();
    /** The call that started the last activity for a result, kept across a restart. */
    public PluginCall pluginCallForLastActivity;
    public final MessageHandler msgHandler;
    public final MockCordovaInterfaceImpl cordovaInterface;
    public MockCordovaWebViewImpl cordovaWebView;
    public final CordovaPreferences preferences;
    public final HandlerThread handlerThread = new HandlerThread("CapacitorPlugins");
    private final Handler taskHandler;
    private final App app = new App();

    public Bridge(AppCompatActivity context, WebView webView, List<Class<?>> initialPlugins, List<Plugin> pluginInstances,
            MockCordovaInterfaceImpl cordovaInterface, PluginManager cordovaPluginManager, CordovaPreferences preferences) {
        this.context = context;
        this.webView = webView;
        this.cordovaInterface = cordovaInterface;
        this.preferences = preferences;
        handlerThread.start();
        taskHandler = new Handler(handlerThread.getLooper());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                for (WebViewListener listener : new ArrayList<>(webViewListeners)) {
                    listener.onPageLoaded(view);
                }
            }
        });
        msgHandler = new MessageHandler(this, webView);
        for (Class<?> pluginClass : initialPlugins) {
            try {
                registerPluginInstance((Plugin) pluginClass.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException | ClassCastException e) {
                Logger.error("Unable to create plugin " + pluginClass.getName(), e);
            }
        }
        for (Plugin instance : pluginInstances) {
            registerPluginInstance(instance);
        }
    }

    /** Names the plugin by its @CapacitorPlugin name, hands it the bridge and loads it. */
    private void registerPluginInstance(Plugin instance) {
        CapacitorPlugin annotation = instance.getClass().getAnnotation(CapacitorPlugin.class);
        String pluginId = annotation != null && !annotation.name().isEmpty() ? annotation.name() : instance.getClass().getSimpleName();
        instance.bridge = this;
        try {
            instance.load();
        } catch (RuntimeException e) {
            Logger.error("Plugin " + pluginId + " failed to load", e);
            return;
        }
        plugins.put(pluginId, new PluginHandle(pluginId, instance));
    }

    public AppCompatActivity getActivity() {
        return context;
    }

    public Context getContext() {
        return context;
    }

    public App getApp() {
        return app;
    }

    /** The plugin whose @CapacitorPlugin lists requestCode, or null. */
    public PluginHandle getPluginWithRequestCode(int requestCode) {
        for (PluginHandle handle : plugins.values()) {
            CapacitorPlugin annotation = handle.getPluginAnnotation();
            if (annotation != null) {
                for (int code : annotation.requestCodes()) {
                    if (code == requestCode) {
                        return handle;
                    }
                }
            }
        }
        return null;
    }

    /** Runs the plugin method on the plugin thread; a missing plugin or method, or a throw, rejects the call. */
    public void callPluginMethod(String pluginId, String methodName, PluginCall call) {
        PluginHandle handle = plugins.get(pluginId);
        if (handle == null) {
            call.reject("Plugin " + pluginId + " is not registered", "UNIMPLEMENTED", null, null);
            return;
        }
        taskHandler.post(() -> {
            try {
                handle.invoke(methodName, call);
            } catch (NoSuchMethodException e) {
                call.reject(e.getMessage(), "UNIMPLEMENTED", e, null);
            } catch (Exception e) {
                Logger.error("Plugin " + pluginId + "." + methodName + " failed", e);
                call.reject(e.getMessage(), null, e, null);
            }
        });
    }

    public void executeOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
