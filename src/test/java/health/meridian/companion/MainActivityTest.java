/*
 * Checks MainActivity under Robolectric. On start it registers the Meridian plugins in a fixed
 * order, each bound to the activity and its bridge. The appearance plugin's setBackground paints
 * the window and the content view, refuses a short, translucent or missing color, and keeps the
 * color across a configuration change. A call saved on a plugin survives the activity's
 * saved-state bundle. page.call replies with JSON that carries success and, on failure, an error
 * object.
 */
package health.meridian.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginHandle;

import health.meridian.companion.host.Page;
import health.meridian.companion.host.PageWebView;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageWebView.class)
public class MainActivityTest {

    @Test
    public void startLoadsTheRegisteredPluginsWithTheBridge() {
        Page page = new Page();
        // The list is compared in order, so the registration order is checked as well as the set
        // of plugins.
        assertEquals(Arrays.asList("MeridianHealthConnect", "MeridianHealthSync", "MeridianNotificationSync", "MeridianRefresh", "MeridianAppearance", "MeridianAutofill", "MeridianGoogleSignIn", "MeridianAssistant",
                "MeridianActivityRecorder"),
                new ArrayList<>(page.activity.bridge.plugins.keySet()));
        for (PluginHandle handle : page.activity.bridge.plugins.values()) {
            // Every plugin holds the same bridge and activity instances.
            assertSame(page.activity.bridge, handle.getInstance().getBridge());
            assertSame(page.activity, handle.getInstance().getActivity());
        }
    }

    @Test
    public void setBackgroundPaintsTheWindowAndRepaintsItAfterAConfigurationChange() throws Exception {
        Page page = new Page();
        JSONObject answer = page.call("MeridianAppearance", "setBackground", new JSONObject().put("color", "#1A2B3C"));
        assertTrue(answer.getBoolean("success"));
        View decor = page.activity.getWindow().getDecorView();
        // A six-digit color is taken as opaque: #1A2B3C becomes 0xFF1A2B3C on both the decor view
        // and the content view.
        assertEquals(0xFF1A2B3C, ((ColorDrawable) decor.getBackground()).getColor());
        assertEquals(0xFF1A2B3C, ((ColorDrawable) page.activity.findViewById(android.R.id.content).getBackground()).getColor());

        // A three-digit color, an eight-digit color with alpha and a missing color all get the
        // same error message.
        for (String color : new String[] {"#FFF", "#80FF0000", null}) {
            answer = page.call("MeridianAppearance", "setBackground", new JSONObject().put("color", color));
            assertFalse(answer.getBoolean("success"));
            assertEquals("A canvas color is required.", answer.getJSONObject("error").getString("message"));
        }

        // The window is painted white first, so the later check shows that the configuration
        // change repainted it.
        decor.setBackgroundColor(Color.WHITE);
        Configuration landscape = new Configuration(page.activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        page.controller.configurationChange(landscape);
        // The main looper is idled so that any work the change queued has run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFF1A2B3C, ((ColorDrawable) decor.getBackground()).getColor());
    }

    @Test
    public void aPendingCallIsSavedWithTheActivityAndRestoredWhenItIsCreatedAgain() throws Exception {
        MainActivity activity = new Page().activity;
        // A call for the appearance plugin with callback id 5, held by the bridge as the call
        // awaiting an activity result.
        PluginCall call = new PluginCall(activity.bridge.msgHandler, "MeridianAppearance", "5", "setBackground",
                new JSObject("{\"color\":\"#1A2B3C\"}"));
        activity.bridge.pluginCallForLastActivity = call;

        // Without a call saved on the plugin, the plugin has no state to keep, so nothing is written.
        Bundle out = new Bundle();
        activity.onSaveInstanceState(out);
        assertNull(out.getString("capacitorLastActivityPluginId"));

        // Once the plugin has saved the call, the bundle holds the call's plugin id, its method
        // and its options. The options appear as a string and again inside a nested bundle under
        // _json.
        activity.bridge.plugins.get("MeridianAppearance").getInstance().saveCall(call);
        out = new Bundle();
        activity.onSaveInstanceState(out);
        assertEquals("MeridianAppearance", out.getString("capacitorLastActivityPluginId"));
        assertEquals("setBackground", out.getString("capacitorLastActivityPluginMethod"));
        assertEquals("{\"color\":\"#1A2B3C\"}", out.getString("capacitorLastPluginCallOptions"));
        assertEquals("{\"color\":\"#1A2B3C\"}", out.getBundle("capacitorLastPluginCallBundle").getString("_json"));

        // An activity created from that bundle rebuilds the call. The call has the dangling
        // callback id in place of 5, and its options can be read again.
        MainActivity restored = Robolectric.buildActivity(MainActivity.class).setup(out).get();
        PluginCall restoredCall = restored.bridge.pluginCallForLastActivity;
        assertEquals("MeridianAppearance", restoredCall.getPluginId());
        assertEquals("setBackground", restoredCall.getMethodName());
        assertEquals(PluginCall.CALLBACK_ID_DANGLING, restoredCall.getCallbackId());
        assertEquals("#1A2B3C", restoredCall.getString("color", null));
    }
}
