// Stand-in for the web bridge library's JSObject (the library is served by no registry), written
// from this tree's callers: a JSON object whose puts do not throw.
package com.getcapacitor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSObject extends JSONObject {

    public JSObject() {
        super();
    }

    public JSObject(String json) throws JSONException {
        super(json);
    }

    @Override
    public JSObject put(String key, boolean value) {
        return putValue(key, value);
    }

    @Override
    public JSObject put(String key, int value) {
        return putValue(key, value);
    }

    @Override
    public JSObject put(String key, long value) {
        return putValue(key, value);
    }

    @Override
    public JSObject put(String key, double value) {
        return putValue(key, value);
    }

    @Override
    public JSObject put(String key, Object value) {
        return putValue(key, value);
    }

    // This tree's other names for put (CommonHelpers, HealthSyncer, WorkoutSampleFetcher).
    public JSObject putString(String key, String value) {
        return put(key, value);
    }

    public JSObject putLong(String key, long value) {
        return put(key, value);
    }

    public JSObject putInt(String key, int value) {
        return put(key, value);
    }

    public JSObject putDouble(String key, double value) {
        return put(key, value);
    }

    public JSObject putList(String key, JSONArray value) {
        return put(key, value);
    }

    public JSObject putObject(String key, Object value) {
        return put(key, value);
    }

    /** The string at key, or defaultValue when it is missing or not a string. */
    public String getString(String key, String defaultValue) {
        Object value = opt(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public JSObject putValue(String key, Object value) {
        try {
            super.put(key, value);
        } catch (JSONException ignored) {
            // A null key or a non-finite number is left out, as the page could not read it.
        }
        return this;
    }

    public JSObject putBoolean(String key, boolean value) {
        return put(key, value);
    }
}
