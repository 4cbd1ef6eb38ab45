package health.meridian.companion;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;

import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

@CapacitorPlugin(name = "MeridianAppearance")
public class MeridianAppearancePlugin extends Plugin {

    /**
     * Null until setBackground succeeds, so paintBackground does nothing before then.
     */
    private Integer canvasColor;

    /**
     * Applies the requested color directly to the active canvas layer.
     */
    private void applyCanvasColor(int color, PluginCall call) {
        canvasColor = Integer.valueOf(color);
        paintBackground();
        call.resolve();
    }

    /**
     * Forces root container visual overrides.
     */
    private void paintBackground() {
        if (canvasColor == null) return;

        Activity activity = this.getActivity();
        
        // Windows down to native Decor surface
        activity.getWindow().getDecorView().setBackgroundColor(canvasColor);
        
        // Main layout content container
        View root = activity.findViewById(android.R.id.content);
        root.setBackgroundColor(canvasColor);
    }

    /**
     * Life-cycle hook to catch physical screen configuration changes.
     */
    @Override
    public void handleOnConfigurationChanged(Configuration configuration) {
        // Deferred with post so the repaint runs on the UI thread after this callback returns.
        // With no color set, it does nothing.
        super.handleOnConfigurationChanged(configuration);
        
        // Re-apply the color after the configuration change
        this.getActivity().getWindow().getDecorView().post(
            this::paintBackground
        );
    }

    /**
     * Bridge-exposed method for changing the app background color safely.
     */
    @PluginMethod
    public void setBackground(PluginCall call) {
        // Only #RRGGBB passes, so a missing color, "#FFF" and "#80FF0000" are all rejected and
        // Color.parseColor cannot throw. Example: "#1A2B3C" parses to 0xFF1A2B3C, which is always
        // opaque.
        String hex = call.getString("color", "");
        
        // Enforce strict validation rule: must be 6-digit hex color
        if (!hex.matches("#[0-9a-fA-F]{6}")) {
            call.reject("A canvas color is required.", null, null, null);
            return;
        }

        int parsedColor = Color.parseColor(hex);
        
        // Apply the color through the bridge
        this.getBridge().executeOnMainThread(() -> this.applyCanvasColor(parsedColor, call));
    }
}
