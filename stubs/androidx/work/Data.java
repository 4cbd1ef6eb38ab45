// Stand-in for WorkManager (androidx.work, served by no registry), written from this tree's callers
// (CommonHelpers): a work's input or output data, a map of values.
package androidx.work;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Data {
    public static final Data EMPTY = new Data(new HashMap<>());

    public final Map<String, Object> mValues;

    public Data(Map<String, Object> values) {
        this.mValues = Collections.unmodifiableMap(new HashMap<>(values));
    }
}
