// Stand-in for WorkManager (androidx.work, served by no registry), written from this tree's callers
// (CommonHelpers, the health sync worker): a work's input or output data, a map of values.
package androidx.work;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class Data {
    public static final Data EMPTY = new Data(new HashMap<>());

    public final Map<String, Object> mValues;

    public Data(Map<String, Object> values) {
        this.mValues = Collections.unmodifiableMap(new HashMap<>(values));
    }

    public Map<String, Object> getValues() {
        return mValues;
    }

    public String getString(String key) {
        Object value = mValues.get(key);
        return value instanceof String ? (String) value : null;
    }

    @Override
    public String toString() {
        return new JSONObject(new TreeMap<>(mValues)).toString();
    }
}
