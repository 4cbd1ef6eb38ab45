// Plain stand-in for the Cordova layer of the web bridge (served by no registry; this app has no
// Cordova plugins), written from this tree's callers.
package org.apache.cordova;

public class PluginEntry {
}
