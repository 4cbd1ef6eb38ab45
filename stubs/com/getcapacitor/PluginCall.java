// Stand-in for the web bridge library (served by no registry), written from this tree's callers:
// one call from the page to a plugin method, answered once by resolve or reject (a kept-alive
// call, such as an event listener, may be resolved again).
package com.getcapacitor;

public class PluginCall {
    /** The callback id of a call that the page does not wait on. */
    public static final String CALLBACK_ID_DANGLING = "-1";

    private final MessageHandler msgHandler;
    private final String pluginId;
    private final String callbackId;
    private final String methodName;
    private final JSObject data;
    private boolean keepAlive = false;

    public PluginCall(MessageHandler msgHandler, String pluginId, String callbackId, String methodName, JSObject data) {
        this.msgHandler = msgHandler;
        this.pluginId = pluginId;
        this.callbackId = callbackId;
        this.methodName = methodName;
        this.data = data;
    }

    public String getPluginId() {
        return pluginId;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public String getMethodName() {
        return methodName;
    }

    public JSObject getData() {
        return data;
    }

    public String getString(String name, String defaultValue) {
        return data.getString(name, defaultValue);
    }

    public String getString(String name) {
        return getString(name, null);
    }

    public Integer getInt(String name) {
        return getInt(name, null);
    }

    /** The option's array, or null when it is missing or not an array. */
    public JSArray getArray(String name) {
        org.json.JSONArray values = data.optJSONArray(name);
        if (values == null) {
            return null;
        }
        JSArray array = new JSArray();
        for (int i = 0; i < values.length(); i++) {
            array.put(values.opt(i));
        }
        return array;
    }

    /** The option's object, or the default when it is missing or not an object. */
    public JSObject getObject(String name, JSObject defaultValue) {
        org.json.JSONObject value = data.optJSONObject(name);
        if (value == null) {
            return defaultValue;
        }
        try {
            return new JSObject(value.toString());
        } catch (org.json.JSONException e) {
            return defaultValue;
        }
    }

    public Boolean getBoolean(String name, Boolean defaultValue) {
        Object value = data.opt(name);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public Integer getInt(String name, Integer defaultValue) {
        Object value = data.opt(name);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public void setKeepAlive(Boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public boolean isKeptAlive() {
        return keepAlive;
    }

    public void resolve() {
        resolve(new JSObject());
    }

    public void resolve(JSObject data) {
        msgHandler.sendResponseMessage(this, data, null);
    }

    public void reject(String msg, String code) {
        reject(msg, code, null, null);
    }

    public void reject(String msg, String code, Exception ex) {
        reject(msg, code, ex, null);
    }

    public void reject(String msg, String code, Exception ex, JSObject data) {
        JSObject error = new JSObject();
        error.put("message", msg);
        error.put("code", code);
        error.put("data", data);
        msgHandler.sendResponseMessage(this, null, error);
    }
}
