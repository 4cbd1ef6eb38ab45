// Plain stand-in for the Cordova layer of the web bridge (served by no registry; this app has no
// Cordova plugins), written from this tree's callers. No preference is ever set, so each lookup
// gives its default.
package org.apache.cordova;

public class CordovaPreferences {
    public boolean getBoolean(String name, boolean defaultValue) {
        return defaultValue;
    }
}
