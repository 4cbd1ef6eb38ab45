// Stand-in for the web bridge library (served by no registry), written from this tree's callers:
// carries messages between the page's script and the plugins. The page posts a call as JSON
// through the "androidBridge" JavaScript interface; each answer is handed back to the page's
// window.Capacitor.fromNative.
package com.getcapacitor;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageHandler {
    private final Bridge bridge;
    private final WebView webView;

    public MessageHandler(Bridge bridge, WebView webView) {
        this.bridge = bridge;
        this.webView = webView;
        webView.addJavascriptInterface(this, "androidBridge");
    }

    /** A call from the page: {callbackId, pluginId, methodName, options}. */
    @JavascriptInterface
    public void postMessage(String jsonStr) {
        try {
            JSObject message = new JSObject(jsonStr);
            String pluginId = message.getString("pluginId");
            String methodName = message.getString("methodName");
            JSONObject given = message.optJSONObject("options");
            JSObject options = new JSObject(given == null ? "{}" : given.toString());
            PluginCall call = new PluginCall(this, pluginId, message.getString("callbackId"), methodName, options);
            bridge.callPluginMethod(pluginId, methodName, call);
        } catch (JSONException e) {
            Logger.error("Unable to read a message from the page", e);
        }
    }

    public void sendResponseMessage(PluginCall call, JSObject successResult, JSObject errorResult) {
        if (PluginCall.CALLBACK_ID_DANGLING.equals(call.getCallbackId())) {
            return;
        }
        JSObject message = new JSObject();
        message.put("save", call.isKeptAlive());
        message.put("callbackId", call.getCallbackId());
        message.put("pluginId", call.getPluginId());
        message.put("methodName", call.getMethodName());
        message.put("success", errorResult == null);
        if (errorResult == null) {
            message.put("data", successResult);
        } else {
            message.put("error", errorResult);
        }
        String script = "window.Capacitor.fromNative(" + message + ")";
        bridge.executeOnMainThread(() -> webView.evaluateJavascript(script, null));
    }
}
