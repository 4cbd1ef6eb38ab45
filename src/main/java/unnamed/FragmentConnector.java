package unnamed;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

/**
 * Maps a key of a pending-entry map (kind 9, the only kind built) to the pair of the key and the
 * entry's updatedAt millis, or null when the entry has none.
 */
public final class FragmentConnector implements Function1 {
    public final int kind;
    public final JSONObject json;

    public FragmentConnector(int kind, JSONObject json) {
        this.kind = kind;
        this.json = json;
    }

    @Override
    public final Object invoke(Object key) {
        JSONObject entry = json.optJSONObject((String) key);
        Object updatedAt = entry != null ? entry.opt("updatedAt") : null;
        return new Pair(key, updatedAt instanceof Number ? Long.valueOf(((Number) updatedAt).longValue()) : null);
    }
}
