package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replays a stored recording. Kind 2 turns each line into a RecordingEvent or a TrackFix and hands
 * it to the kind 1 callback in target; kind 1 feeds it to the tracker in target, dropping what the
 * tracker returns (nothing is stored, played or spoken again).
 */
public final class ReplayCallback implements Function1<Object, Unit> {
    public final int kind;
    public final Object target;
    public final Object store;

    public ReplayCallback(int kind, Object target) {
        this(kind, target, null);
    }

    public ReplayCallback(int kind, Object target, Object store) {
        this.kind = kind;
        this.target = target;
        this.store = store;
    }

    @Override
    public final Unit invoke(Object value) {
        switch (kind) {
            case 1: {
                SplitTracker tracker = (SplitTracker) target;
                if (value instanceof RecordingEvent) {
                    tracker.applyEvent((RecordingEvent) value);
                } else {
                    tracker.processSample((TrackFix) value);
                }
                return Unit.INSTANCE;
            }
            default: {
                JSONObject line = (JSONObject) value;
                try {
                    if (line.has("event")) {
                        ((ReplayCallback) target).invoke(new RecordingEvent(line.getString("event"), line.getLong("at")));
                    } else {
                        Number altitude = JsonlRecordingStore.optNumber("altitude", line);
                        Number accuracy = JsonlRecordingStore.optNumber("accuracy", line);
                        Number speed = JsonlRecordingStore.optNumber("speed", line);
                        ((ReplayCallback) target).invoke(new TrackFix(line.getLong("at"), line.getDouble("latitude"), line.getDouble("longitude"),
                                altitude == null ? null : altitude.doubleValue(), accuracy == null ? null : accuracy.floatValue(), speed == null ? null : speed.floatValue()));
                    }
                } catch (JSONException e) {
                    // A line without its fields is skipped, like a line that does not parse.
                }
                return Unit.INSTANCE;
            }
        }
    }
}
