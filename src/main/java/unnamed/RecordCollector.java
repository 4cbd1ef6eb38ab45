package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONObject;

// Collects the lines of a recording (kind 0, the only one): event lines into secondary, fix lines into primary.
public final class RecordCollector implements Function1<JSONObject, Unit> {
    public final int kind;
    public final JSONArray primary;
    public final JSONArray secondary;

    public RecordCollector(int kind, JSONArray primary, JSONArray secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final Unit invoke(JSONObject line) {
        (line.has("event") ? secondary : primary).put(line);
        return Unit.INSTANCE;
    }
}
