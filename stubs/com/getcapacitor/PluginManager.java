// Stand-in for the web bridge library (served by no registry), written from this tree's callers:
// loads the plugin classes that the app's assets list in capacitor.plugins.json.
package com.getcapacitor;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class PluginManager {
    private final AssetManager assetManager;

    public PluginManager(AssetManager assetManager) {
        this.assetManager = assetManager;
    }

    public ArrayList<Class<? extends Plugin>> loadPluginClasses() throws PluginLoadException {
        ArrayList<Class<? extends Plugin>> classes = new ArrayList<>();
        try (InputStream in = assetManager.open("capacitor.plugins.json")) {
            JSONArray entries = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < entries.length(); i++) {
                String classPath = entries.getJSONObject(i).getString("classpath");
                classes.add(Class.forName(classPath).asSubclass(Plugin.class));
            }
        } catch (IOException | JSONException | ClassNotFoundException | ClassCastException e) {
            throw new PluginLoadException("Could not load the plugins listed in capacitor.plugins.json", e);
        }
        return classes;
    }
}
