// Stand-in for the bridge's camera plugin library (served by no registry), written from this tree's
// callers (ResultRouter): the settings of a capture, with the web view's local URL.
package com.capacitorjs.plugins.camera;

public class CaptureSettings {
    public String localUrl;
}
