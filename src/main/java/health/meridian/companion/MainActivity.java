package health.meridian.companion;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;

import com.getcapacitor.Bridge;
import com.getcapacitor.CapacitorWebView;
import com.getcapacitor.JSObject;
import com.getcapacitor.Logger;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginHandle;
import com.getcapacitor.PluginLoadException;
import com.getcapacitor.PluginManager;
import com.getcapacitor.cordova.MockCordovaInterfaceImpl;
import com.getcapacitor.cordova.MockCordovaWebViewImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaPreferences;
import org.json.JSONException;

import unnamed.HealthSyncer;

/**
 * Plugins must be queued with registerPlugin before setUpBridge runs. Until the bridge is built,
 * bridge stays null and every lifecycle handler below skips its plugin work.
 */
public class MainActivity extends AppCompatActivity {

    public Bridge bridge;
    /**
     * Raised on every onStart but lowered only in onStop when a bridge exists, and clamped at
     * zero; the app is marked inactive only when it returns to 0.
     */
    public int startedCount = 0;
    public final ArrayList<Class<?>> pluginClasses = new ArrayList<>();
    public final HealthSyncer startupState = new HealthSyncer(this);

    // Setup the bridge of the capacitor wiring
    public final void setUpBridge(Bundle savedInstanceState) {
        // 1. Propagate the original call through to the default initializer
        super.onCreate(savedInstanceState);
        
        // 2. Push the real saved state down to the local field
        startupState.client = savedInstanceState;

        // This is the list registerPlugin filled, so registered classes come first. Plugins loaded
        // from assets and then pluginClasses are appended after them.
        ArrayList initialPlugins = (ArrayList) this.startupState.store;

        // Both themes are set before setContentView so the inflated layout picks up the
        // no-action-bar theme.
        this.getApplication().setTheme(R.style.AppTheme_NoActionBar);
        this.setTheme(R.style.AppTheme_NoActionBar);
        // If the bridge layout fails to inflate, the no_webview layout is shown and setup ends
        // with bridge still null. No plugin then receives lifecycle calls, and the launch intent
        // is not replayed.
        try {
            this.setContentView(R.layout.capacitor_bridge_layout_main);
        } catch (Exception e) {
            this.setContentView(R.layout.no_webview);
            return;
        }

        PluginManager loader = new PluginManager(this.getAssets());
        // A failure here is only logged; startup continues with the registered classes and
        // pluginClasses.
        try {
            ArrayList loadedPlugins = loader.loadPluginClasses();
            for (Object plugin : loadedPlugins) {
                initialPlugins.add(plugin);
            }
        } catch (PluginLoadException e) {
            Logger.error("Error loading plugins.", e);
        }

        Logger.debug("Starting BridgeActivity");

        ArrayList<Class<?>> allPlugins = pluginClasses;

        for (Class<?> plugin : allPlugins) {
            initialPlugins.add(plugin);
        }

        ConfigXmlParser builder = new ConfigXmlParser();
        
        Bundle suppliedState = (Bundle) startupState.client;
        
        MainActivity targetContext = (MainActivity) startupState.owner;

        builder.parse(targetContext.getApplicationContext());
        
        CordovaPreferences targetConfig = builder.getPreferences();
        Intent clientIntent = targetContext.getIntent();
        clientIntent.getExtras();

        ArrayList initialCordovaElements = builder.getPluginEntries();

        MockCordovaInterfaceImpl clientMock = new MockCordovaInterfaceImpl(targetContext);
        
        // The bundle is null on a fresh launch, so state is restored into the Cordova interface
        // only when the activity is recreated.
        if (suppliedState != null) {
            clientMock.restoreInstanceState(suppliedState);
        }

        WebView mainLayer = (WebView) targetContext.findViewById(R.id.webview);
        MockCordovaWebViewImpl sysMock = new MockCordovaWebViewImpl(targetContext.getApplicationContext());

        // The Cordova view is initialised first; its plugin manager is read afterwards and handed
        // to both the interface and the bridge.
        sysMock.init(
            clientMock, 
            initialCordovaElements, 
            targetConfig, 
            mainLayer
        );

        org.apache.cordova.PluginManager controlHub = sysMock.getPluginManager();
        clientMock.onCordovaInit(controlHub);

        // Piece it all together into a fully running bridge instance
        Bridge activeEngine = new Bridge(
            (MainActivity) startupState.owner, 
            mainLayer, 
            initialPlugins, 
            (ArrayList) startupState.provider,
            clientMock, 
            controlHub, 
            targetConfig
        );

        // Only a web view of type CapacitorWebView is given the bridge; a plain WebView is used as is.
        if (mainLayer instanceof CapacitorWebView) {
            ((CapacitorWebView) mainLayer).setBridge(activeEngine);
        }

        // cordovaWebView holds the Cordova web view; the lifecycle handlers forward to it after a null check.
        activeEngine.cordovaWebView = sysMock;
        activeEngine.webViewListeners = (ArrayList) startupState.handle;

        // On recreation this restores the plugin call that was pending when onSaveInstanceState
        // ran. The keys read here must match the ones written there exactly.
        if (startupState.client != null) {

            Bundle recoveredBundle = (Bundle) startupState.client;

            String activityPluginId = recoveredBundle.getString("capacitorLastActivityPluginId");
            String activityPluginMethodName = recoveredBundle.getString("capacitorLastActivityPluginMethod");

            String callbackId = activityPluginId;
            String capacitorPluginMethodName = activityPluginMethodName;

            String capacitorOptionsJson = recoveredBundle.getString("capacitorLastPluginCallOptions");

            // Nothing is restored without a plugin id. Missing or unparsable options leave
            // bridge.pluginCallForLastActivity unset, but the plugin's own saved state is still restored below.
            if (callbackId != null) {
                if (capacitorOptionsJson != null) {
                    try {
                        JSObject options = new JSObject(capacitorOptionsJson);

                        // Create a dummy invocation to hang onto
                        activeEngine.pluginCallForLastActivity = new PluginCall(
                            activeEngine.msgHandler, 
                            callbackId, 
                            "-1", 
                            capacitorPluginMethodName, 
                            options
                        );

                    } catch (JSONException ex) {
                        Logger.error("Unable to restore plugin call, unable to parse persisted JSON object", ex);
                    }
                }

                // Restore the saved state of the plugin that made the last call
                Bundle pluginState = recoveredBundle.getBundle("capacitorLastPluginCallBundle");
                // The plugin is looked up by the saved id. If it is no longer registered, or no
                // bundle was saved, only a warning is logged.
                PluginHandle pluginHandle = (PluginHandle) activeEngine.plugins.get(callbackId);

                if (pluginState != null && pluginHandle != null) {
                    pluginHandle.getInstance().restoreState(pluginState);
                } else {
                    Logger.error("Unable to restore last plugin call");
                }
            }

        }

        // Finalize the setup sequence
        this.bridge = activeEngine;
        activeEngine.preferences.getBoolean("KeepRunning", true);
        
        // This must run after bridge is assigned, because onNewIntent skips plugins while bridge
        // is null. It hands the launch intent to every plugin and to the Cordova view.
        this.onNewIntent(this.getIntent());
    }

    /**
     * Queues a plugin class to be registered with the bridge.
     */
    public final void registerPlugin(Class<?> plugin) {
        ((ArrayList) this.startupState.store).add(plugin);
    }

    /**
      * Captures the data returned from an Intent (like a Share target or Barcode scanner)
      * and routes it back to the specific Capacitor Plugin that triggered the activity.
      * @param requestCode  The integer ID used to identify which plugin launched this Intent.
      * @param resultCode   The result from the Intent (e.g., RESULT_OK or RESULT_CANCELED).
      * @param data         The actual data payload (text, URI, etc.) returned by the external app.
      */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.bridge != null) {
            //Lookup a plugin by request code
            PluginHandle handle = this.bridge.getPluginWithRequestCode(requestCode);
            boolean plugin_handled = true;

            //Handle request for a Capacitor Plugin
            if(handle != null && handle.getInstance() != null) {
                Plugin plugin = handle.getInstance();

                // Hand the pending call back to the plugin if it has none saved
                if (plugin.getSavedCall() == null && this.bridge.pluginCallForLastActivity != null) {
                    handle.getInstance().saveCall(this.bridge.pluginCallForLastActivity);
                }

                handle.getInstance().handleOnActivityResult(requestCode, resultCode, data);
                // Cleared whether or not it was handed over, so a restored call reaches at most
                // one activity result.
                this.bridge.pluginCallForLastActivity = null;

            //Otherwise fallback to Cordova plugin activity intents
            } else {
                Logger.debug("Unable to find a Capacitor plugin to handle requestCode, trying Cordova plugins " + requestCode);
                // Only the Cordova result decides whether super.onActivityResult runs; the
                // Capacitor path always counts as handled.
                plugin_handled = this.bridge.cordovaInterface.onActivityResult(requestCode, resultCode, data);
            }

            //Fallback. Maybe they want to use the legacy method...
            if(plugin_handled == false) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
      * Forwards configuration changes to every plugin.
      * @param configuration The new configuration state of the device (orientation, screen size, etc.).
      */
    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (this.bridge != null) {
            // Every entry of bridge.plugins is notified. MeridianAppearancePlugin relies on this to
            // repaint its background.
            Iterator<Map.Entry<String, PluginHandle>> iterator = this.bridge.plugins.entrySet().iterator();
            while(iterator.hasNext()) { 
                iterator.next().getValue().getInstance().handleOnConfigurationChanged(configuration);
            }
        }
    }

    /**
     * setUpBridge hands the queued list to the bridge, so every plugin must be registered before
     * it runs. setUpBridge calls super.onCreate itself, so this method must not call it too.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // 1. Map up the plugins
        this.registerPlugin(MeridianHealthConnectPlugin.class);
        this.registerPlugin(MeridianHealthSyncPlugin.class);
        this.registerPlugin(MeridianNotificationSyncPlugin.class);
        this.registerPlugin(MeridianRefreshPlugin.class);
        this.registerPlugin(MeridianAppearancePlugin.class);
        this.registerPlugin(MeridianAutofillPlugin.class);
        this.registerPlugin(MeridianGoogleSignInPlugin.class);
        this.registerPlugin(MeridianAssistantPlugin.class);
        this.registerPlugin(MeridianActivityRecorderPlugin.class);

        // 2. Setup bridge engine configurations
        this.setUpBridge(savedInstanceState);

        // 3. Apply additional activity setup
        EdgeToEdge.enable(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.bridge != null) {
            Iterator<Map.Entry<String, PluginHandle>> iterator = this.bridge.plugins.entrySet().iterator();
            while(iterator.hasNext()) { 
                iterator.next().getValue().getInstance().handleOnDestroy();
            }
            this.bridge.handlerThread.quitSafely();

            if (this.bridge.cordovaWebView != null) {
                this.bridge.cordovaWebView.handleDestroy();
            }
            Logger.debug("App destroyed");
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.bridge != null) {
            // After destroy the WebView cannot be used again.
            WebView wv = this.bridge.webView;
            wv.removeAllViews();
            wv.destroy();
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (this.bridge != null) {
            Iterator<Map.Entry<String, PluginHandle>> iterator = this.bridge.plugins.entrySet().iterator();
            while(iterator.hasNext()) { 
                iterator.next().getValue().getInstance().handleOnNewIntent(intent);
            }

            if (this.bridge.cordovaWebView != null) {
                this.bridge.cordovaWebView.onNewIntent(intent);
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (this.bridge != null) {
            Iterator<Map.Entry<String, PluginHandle>> iterator = this.bridge.plugins.entrySet().iterator();
            while(iterator.hasNext()) { 
                iterator.next().getValue().getInstance().handleOnPause();
            }

            if (this.bridge.cordovaWebView != null) {
                // Keeps running if the "KeepRunning" lookup says so, or if bridge.cordovaInterface still holds an
                // activity-result callback.
                boolean keepRunning = this.bridge.preferences.getBoolean("KeepRunning", true) || this.bridge.cordovaInterface.getActivityResultCallback() != null;
                this.bridge.cordovaWebView.handlePause(keepRunning);
            }
            Logger.debug("App paused");
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (this.bridge != null) {
            boolean permission_handled = true;
            PluginHandle handle = this.bridge.getPluginWithRequestCode(requestCode);

            // With no Capacitor plugin, the Cordova plugins get the result, and a JSONException
            // counts as unhandled. A handle whose f is set is not dispatched and falls through to
            // super.
            if (handle == null) {
                Logger.debug("Unable to find a Capacitor plugin to handle permission requestCode, trying Cordova plugins " + requestCode);
                try {
                    permission_handled = this.bridge.cordovaInterface.handlePermissionResult(requestCode, permissions, grantResults);
                } catch (JSONException ex) {
                    Logger.debug("Error on Cordova plugin permissions request " + ex.getMessage());
                    permission_handled = false;
                }

            } else if (handle.getPluginAnnotation() == null) {
                handle.getInstance().handleRequestPermissionsResult(requestCode, permissions, grantResults);
            } else {
                permission_handled = false;
            }

            if(!permission_handled) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        if (this.bridge != null) {
            Iterator<Map.Entry<String, PluginHandle>> iterator = this.bridge.plugins.entrySet().iterator();
            while(iterator.hasNext()) { 
                iterator.next().getValue().getInstance().handleOnRestart();
            }
            Logger.debug("App restarted");
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.bridge != null) {
            // Mark the app active and notify the status listener
            // Set active on every resume, while onStop clears it only once startedCount reaches 0.
            this.bridge.getApp().fireStatusChange(true);

            Iterator<Map.Entry<String, PluginHandle>> iterator = this.bridge.plugins.entrySet().iterator();
            while(iterator.hasNext()) { 
                iterator.next().getValue().getInstance().handleOnResume();
            }

            if (this.bridge.cordovaWebView != null) {
                this.bridge.cordovaWebView.handleResume(this.bridge.preferences.getBoolean("KeepRunning", true));
            }
            Logger.debug("App resumed");
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        if (this.bridge != null) {
            Logger.debug("Saving instance state!");
            
            // Only a pending call is saved, and only if its plugin is still registered and returns
            // a non-null bundle. All four keys are then written together for setUpBridge to read
            // back.
            if (this.bridge.pluginCallForLastActivity != null) {
                String lastPluginId = this.bridge.pluginCallForLastActivity.getPluginId();
                String lastMethodName = this.bridge.pluginCallForLastActivity.getMethodName();

                PluginHandle lastPlugin = (PluginHandle) this.bridge.plugins.get(lastPluginId);
                if (lastPlugin != null) {
                    Bundle pluginState = lastPlugin.getInstance().saveInstanceState();

                    if (pluginState != null) {
                        out.putString("capacitorLastActivityPluginId", lastPluginId);
                        out.putString("capacitorLastActivityPluginMethod", lastMethodName);
                        out.putString("capacitorLastPluginCallOptions", this.bridge.pluginCallForLastActivity.getData().toString());
                        out.putBundle("capacitorLastPluginCallBundle", pluginState);
                    } else {
                        Logger.error("Couldn't save last " + lastPluginId + "'s Plugin " + lastMethodName + " call");
                    }
                }
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        this.startedCount++;
        if (this.bridge != null) {
            Iterator<Map.Entry<String, PluginHandle>> iterator = this.bridge.plugins.entrySet().iterator();
            while(iterator.hasNext()) { 
                iterator.next().getValue().getInstance().handleOnStart();
            }

            if (this.bridge.cordovaWebView != null) {
                this.bridge.cordovaWebView.handleStart();
            }
            Logger.debug("App started");
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (this.bridge != null) {
            // Clamped so that a stop without a matching start cannot go negative. Example: two
            // onStart calls and one onStop leave 1, so the app stays marked active.
            this.startedCount = Math.max(0, this.startedCount - 1);
            if (this.startedCount == 0) {
                // Mark the app inactive and notify the status listener
                this.bridge.getApp().fireStatusChange(false);
            }

            Iterator<Map.Entry<String, PluginHandle>> iterator = this.bridge.plugins.entrySet().iterator();
            while(iterator.hasNext()) { 
                iterator.next().getValue().getInstance().handleOnStop();
            }

            if (this.bridge.cordovaWebView != null) {
                this.bridge.cordovaWebView.handleStop();
            }
            Logger.debug("App stopped");
        }
    }
}
