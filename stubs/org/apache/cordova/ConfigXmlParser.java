// Plain stand-in for the Cordova layer of the web bridge (served by no registry; this app has no
// Cordova plugins or config.xml), written from this tree's callers.
package org.apache.cordova;

import android.content.Context;

import java.util.ArrayList;

public class ConfigXmlParser {
    private final CordovaPreferences prefs = new CordovaPreferences();
    private final ArrayList<PluginEntry> pluginEntries = new ArrayList<>();

    public void parse(Context context) {
    }

    public CordovaPreferences getPreferences() {
        return prefs;
    }

    public ArrayList<PluginEntry> getPluginEntries() {
        return pluginEntries;
    }
}
