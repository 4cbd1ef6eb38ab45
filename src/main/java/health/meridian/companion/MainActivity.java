package health.meridian.companion;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.webkit.WebView;

import com.capacitorjs.plugins.app.AppPlugin;
import com.getcapacitor.cordova.MockCordovaInterfaceImpl;
import com.getcapacitor.cordova.MockCordovaWebViewImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;

import unnamed.ae0;
import unnamed.bi;
import unnamed.d91;
import unnamed.er0;
import unnamed.f1;
import unnamed.fr0;
import unnamed.ir0;
import unnamed.jr0;
import unnamed.lc;
import unnamed.le;
import unnamed.lr0;
import unnamed.mc;
import unnamed.p8;
import unnamed.r5;
import unnamed.rh0;
import unnamed.rk;
import unnamed.u5;

/**
 * Plugins must be queued with registerPlugin before setUpBridge runs. Until the bridge is built,
 * bridge stays null and every lifecycle handler below skips its plugin work.
 */
public class MainActivity extends u5 {

    public mc bridge;
    /**
     * Raised on every onStart but lowered only in onStop when a bridge exists, and clamped at
     * zero; the app is marked inactive only when it returns to 0.
     */
    public int startedCount = 0;
    public final ArrayList<Class<?>> pluginClasses = new ArrayList<>();
    public final lc startupState = new lc(this);

    // Setup the bridge of the capacitor wiring
    public final void setUpBridge(Bundle savedInstanceState) {
        // 1. Propagate the original call through to the default initializer
        super.onCreate(savedInstanceState);
        
        // 2. Push the real saved state down to the local field
        startupState.a = savedInstanceState;

        // This is the list registerPlugin filled, so registered classes come first. Plugins loaded
        // from assets and then pluginClasses are appended after them.
        ArrayList initialPlugins = (ArrayList) this.startupState.b;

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

        f1 loader = new f1(12, this.getAssets());
        // A failure here is only logged; startup continues with the registered classes and
        // pluginClasses.
        try {
            ArrayList loadedPlugins = loader.n();
            for (Object plugin : loadedPlugins) {
                initialPlugins.add(plugin);
            }
        } catch (jr0 e) {
            rh0.f("Error loading plugins.", e);
        }

        rh0.c("Starting BridgeActivity");

        ArrayList<Class<?>> allPlugins = pluginClasses;

        for (Class<?> plugin : allPlugins) {
            initialPlugins.add(plugin);
        }

        bi builder = new bi();
        
        Bundle suppliedState = (Bundle) startupState.a;
        
        MainActivity targetContext = (MainActivity) startupState.e;

        builder.m(targetContext.getApplicationContext());
        
        rk targetConfig = (rk) builder.h;
        Intent clientIntent = targetContext.getIntent();
        clientIntent.getExtras();

        ArrayList initialCordovaElements = builder.c;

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

        lr0 controlHub = sysMock.getPluginManager();
        clientMock.onCordovaInit(controlHub);

        // Piece it all together into a fully running bridge instance
        mc activeEngine = new mc(
            (MainActivity) startupState.e, 
            mainLayer, 
            initialPlugins, 
            (ArrayList) startupState.c,
            clientMock, 
            controlHub, 
            targetConfig
        );

        // Only a web view of type le is given the bridge; a plain WebView is used as is.
        if (mainLayer instanceof le) {
            ((le) mainLayer).setBridge(activeEngine);
        }

        // m holds the Cordova web view; the lifecycle handlers forward to it after a null check.
        activeEngine.m = sysMock;
        activeEngine.A = (ArrayList) startupState.d;

        // On recreation this restores the plugin call that was pending when onSaveInstanceState
        // ran. The keys read here must match the ones written there exactly.
        if (startupState.a != null) {

            Bundle recoveredBundle = (Bundle) startupState.a;

            String activityPluginId = recoveredBundle.getString("capacitorLastActivityPluginId");
            String activityPluginMethodName = recoveredBundle.getString("capacitorLastActivityPluginMethod");

            String callbackId = activityPluginId;
            String capacitorPluginMethodName = activityPluginMethodName;

            String capacitorOptionsJson = recoveredBundle.getString("capacitorLastPluginCallOptions");

            // Nothing is restored without a plugin id. Missing or unparsable options leave
            // bridge.y unset, but the plugin's own saved state is still restored below.
            if (callbackId != null) {
                if (capacitorOptionsJson != null) {
                    try {
                        ae0 options = new ae0(capacitorOptionsJson);

                        // Create a dummy invocation to hang onto
                        activeEngine.y = new fr0(
                            activeEngine.q, 
                            callbackId, 
                            "-1", 
                            capacitorPluginMethodName, 
                            options
                        );

                    } catch (JSONException ex) {
                        rh0.f("Unable to restore plugin call, unable to parse persisted JSON object", ex);
                    }
                }

                // Restore the saved state of the plugin that made the last call
                Bundle pluginState = recoveredBundle.getBundle("capacitorLastPluginCallBundle");
                // The plugin is looked up by the saved id. If it is no longer registered, or no
                // bundle was saved, only a warning is logged.
                ir0 pluginHandle = (ir0) activeEngine.v.get(callbackId);

                if (pluginState != null && pluginHandle != null) {
                    pluginHandle.g.restoreState(pluginState);
                } else {
                    rh0.e("Unable to restore last plugin call");
                }
            }

        }

        // Finalize the setup sequence
        this.bridge = activeEngine;
        activeEngine.n.a("KeepRunning", true);
        
        // This must run after bridge is assigned, because onNewIntent skips plugins while bridge
        // is null. It hands the launch intent to every plugin and to the Cordova view.
        this.onNewIntent(this.getIntent());
    }

    /**
     * Queues a plugin class to be registered with the bridge.
     */
    public final void registerPlugin(Class<?> plugin) {
        ((ArrayList) this.startupState.b).add(plugin);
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
            ir0 handle = this.bridge.c(requestCode);
            boolean plugin_handled = true;

            //Handle request for a Capacitor Plugin
            if(handle != null && handle.g != null) {
                er0 plugin = handle.g;

                // Hand the pending call back to the plugin if it has none saved
                if (plugin.getSavedCall() == null && this.bridge.y != null) {
                    handle.g.saveCall(this.bridge.y);
                }

                handle.g.handleOnActivityResult(requestCode, resultCode, data);
                // Cleared whether or not it was handed over, so a restored call reaches at most
                // one activity result.
                this.bridge.y = null;

            //Otherwise fallback to Cordova plugin activity intents
            } else {
                rh0.c("Unable to find a Capacitor plugin to handle requestCode, trying Cordova plugins " + requestCode);
                // Only the Cordova result decides whether super.onActivityResult runs; the
                // Capacitor path always counts as handled.
                plugin_handled = this.bridge.l.onActivityResult(requestCode, resultCode, data);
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
            // Every entry of bridge.v is notified. MeridianAppearancePlugin relies on this to
            // repaint its background.
            Iterator<Map.Entry<String, ir0>> iterator = this.bridge.v.entrySet().iterator();
            while(iterator.hasNext()) { 
                iterator.next().getValue().g.handleOnConfigurationChanged(configuration);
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
        d91.d(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.bridge != null) {
            Iterator<Map.Entry<String, ir0>> iterator = this.bridge.v.entrySet().iterator();
            while(iterator.hasNext()) { 
                iterator.next().getValue().g.handleOnDestroy();
            }
            this.bridge.r.quitSafely();

            if (this.bridge.m != null) {
                this.bridge.m.handleDestroy();
            }
            rh0.c("App destroyed");
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.bridge != null) {
            // After destroy the WebView cannot be used again.
            WebView wv = this.bridge.k;
            wv.removeAllViews();
            wv.destroy();
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (this.bridge != null) {
            Iterator<Map.Entry<String, ir0>> iterator = this.bridge.v.entrySet().iterator();
            while(iterator.hasNext()) { 
                iterator.next().getValue().g.handleOnNewIntent(intent);
            }

            if (this.bridge.m != null) {
                this.bridge.m.onNewIntent(intent);
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (this.bridge != null) {
            Iterator<Map.Entry<String, ir0>> iterator = this.bridge.v.entrySet().iterator();
            while(iterator.hasNext()) { 
                iterator.next().getValue().g.handleOnPause();
            }

            if (this.bridge.m != null) {
                // Keeps running if the "KeepRunning" lookup says so, or if bridge.l still holds an
                // activity-result callback.
                boolean keepRunning = this.bridge.n.a("KeepRunning", true) || this.bridge.l.getActivityResultCallback() != null;
                this.bridge.m.handlePause(keepRunning);
            }
            rh0.c("App paused");
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (this.bridge != null) {
            boolean permission_handled = true;
            ir0 handle = this.bridge.c(requestCode);

            // With no Capacitor plugin, the Cordova plugins get the result, and a JSONException
            // counts as unhandled. A handle whose f is set is not dispatched and falls through to
            // super.
            if (handle == null) {
                rh0.c("Unable to find a Capacitor plugin to handle permission requestCode, trying Cordova plugins " + requestCode);
                try {
                    permission_handled = this.bridge.l.handlePermissionResult(requestCode, permissions, grantResults);
                } catch (JSONException ex) {
                    rh0.c("Error on Cordova plugin permissions request " + ex.getMessage());
                    permission_handled = false;
                }

            } else if (handle.f == null) {
                handle.g.handleRequestPermissionsResult(requestCode, permissions, grantResults);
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
            Iterator<Map.Entry<String, ir0>> iterator = this.bridge.v.entrySet().iterator();
            while(iterator.hasNext()) { 
                iterator.next().getValue().g.handleOnRestart();
            }
            rh0.c("App restarted");
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.bridge != null) {
            // Mark the app active and notify the status listener
            r5 appState = this.bridge.p;
            // Set active on every resume, while onStop clears it only once startedCount reaches 0.
            appState.a = true;
            p8 statusListener = (p8) appState.b;
            if (statusListener != null) {
                AppPlugin.d(statusListener.a, Boolean.TRUE);
            }

            Iterator<Map.Entry<String, ir0>> iterator = this.bridge.v.entrySet().iterator();
            while(iterator.hasNext()) { 
                iterator.next().getValue().g.handleOnResume();
            }

            if (this.bridge.m != null) {
                this.bridge.m.handleResume(this.bridge.n.a("KeepRunning", true));
            }
            rh0.c("App resumed");
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        if (this.bridge != null) {
            rh0.c("Saving instance state!");
            
            // Only a pending call is saved, and only if its plugin is still registered and returns
            // a non-null bundle. All four keys are then written together for setUpBridge to read
            // back.
            if (this.bridge.y != null) {
                String lastPluginId = this.bridge.y.b;
                String lastMethodName = this.bridge.y.d;

                ir0 lastPlugin = (ir0) this.bridge.v.get(lastPluginId);
                if (lastPlugin != null) {
                    Bundle pluginState = lastPlugin.g.saveInstanceState();

                    if (pluginState != null) {
                        out.putString("capacitorLastActivityPluginId", lastPluginId);
                        out.putString("capacitorLastActivityPluginMethod", lastMethodName);
                        out.putString("capacitorLastPluginCallOptions", this.bridge.y.e.toString());
                        out.putBundle("capacitorLastPluginCallBundle", pluginState);
                    } else {
                        rh0.e("Couldn't save last " + lastPluginId + "'s Plugin " + lastMethodName + " call");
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
            Iterator<Map.Entry<String, ir0>> iterator = this.bridge.v.entrySet().iterator();
            while(iterator.hasNext()) { 
                iterator.next().getValue().g.handleOnStart();
            }

            if (this.bridge.m != null) {
                this.bridge.m.handleStart();
            }
            rh0.c("App started");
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
                r5 appState = this.bridge.p;
                appState.a = false;
                p8 statusListener = (p8) appState.b;
                if (statusListener != null) {
                    AppPlugin.d(statusListener.a, Boolean.FALSE);
                }
            }

            Iterator<Map.Entry<String, ir0>> iterator = this.bridge.v.entrySet().iterator();
            while(iterator.hasNext()) { 
                iterator.next().getValue().g.handleOnStop();
            }

            if (this.bridge.m != null) {
                this.bridge.m.handleStop();
            }
            rh0.c("App stopped");
        }
    }
}
