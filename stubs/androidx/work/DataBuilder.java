// Stand-in for WorkManager (androidx.work, served by no registry): this tree's name for
// Data.Builder, with the members its callers use.
package androidx.work;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DataBuilder {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DataBuilder(int unused) {
    }

    public DataBuilder put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public Data build() {
        return new Data(values);
    }
}
