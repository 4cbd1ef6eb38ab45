// Stand-in for the bridge's camera plugin library (served by no registry), written from this tree's
// callers (ResultRouter): the capture controller, which answers the call that started a capture.
package com.capacitorjs.plugins.camera;

import android.content.Context;

import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;

import java.util.List;

public class MediaCaptureHandler {
    public Context context;
    public CaptureSettings settings = new CaptureSettings();
    public PluginCall pendingCall;

    /** Rejects the pending call with the error's message and code; the call is then done. */
    public void onError(CaptureError error) {
        if (pendingCall != null) {
            pendingCall.reject(error.message, error.name(), null, null);
        }
        pendingCall = null;
    }

    /** Resolves the pending call with the results under "results". */
    public static void handleResults(MediaCaptureHandler handler, List results) {
        if (handler.pendingCall != null) {
            JSObject data = new JSObject();
            data.put("results", new JSArray(results));
            handler.pendingCall.resolve(data);
        }
        handler.pendingCall = null;
    }
}
