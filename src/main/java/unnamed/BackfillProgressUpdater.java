/*
 * Turns one saved backfill progress entry into a phase and records it in the shared SyncState. A
 * string id picks exactly one HealthDataType, and the value becomes a phase object. The pair goes
 * into store.pages, replacing any earlier phase for that type. The mode fixed at construction
 * decides whether the value is read as a plain string (mode 1) or as a JSON object (any other
 * mode).
 */
package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class BackfillProgressUpdater implements Function2 {
    public final SyncState store;
    public final int mode;

    public BackfillProgressUpdater(final SyncState _store, final int _mode) {
        this.store = _store;
        this.mode = _mode;
    }

    @Override
    public final Object invoke(final Object uuid, final Object data) {
        try {
            String key = (String) uuid;
            // Both arguments are dereferenced here, so a null id or value fails with
            // NullPointerException before the map is touched.
            key.getClass();
            data.getClass();
            Map progress = this.store.pages;
            List entries = HealthDataType.getEntries();
            entries.getClass();
            Iterator iterator = entries.iterator();
            Object item = null;
            boolean foundItem = false;

            // Find the single data type whose key matches
            while (iterator.hasNext()) {
                Object element = iterator.next();
                // Scanning continues after a match so that a second type with the same id is
                // rejected instead of one being picked silently.
                if (((HealthDataType) element).id.equals(key)) {
                    if (foundItem) {
                        Intrinsics.throwIllegalArgument("Collection contains more than one matching element.");
                        return null;
                    }
                    foundItem = true;
                    item = element;
                }
            }

            // With no match, NoSuchElementException is thrown, so an id unknown to HealthDataType
            // aborts the whole call.
            if (!foundItem) {
                throw new NoSuchElementException("Collection contains no element matching the predicate.");
            }

            HealthDataType fItem = (HealthDataType) item;
            // CompletePhase is the default; in JSON mode the complete case relies on it by leaving
            // phase unchanged.
            Object phase = CompletePhase.INSTANCE;
            // Mode 1 reads the phase from a plain string, any other mode from a JSON object
            if (this.mode == 1) {
                String dataStr = (String) data;

                // The switch uses the string's hash and then confirms with equals. Only the
                // recognised values get fixed phases, and any other text, such as a page token,
                // falls through to a TokenPhase holding that text.
                switch (dataStr.hashCode()) {
                    case -599445191:
                        if (dataStr.equals("complete")) {
                            progress.put(fItem, phase);
                            return Unit.INSTANCE;
                        }
                        break;
                    case 0:
                        if (dataStr.equals("")) {
                            progress.put(fItem, UnreadPhase.INSTANCE);
                            return Unit.INSTANCE;
                        }
                        break;
                    case 989834062:
                        if (dataStr.equals("reconcile")) {
                            progress.put(fItem, ReconcilePhase.INSTANCE);
                            return Unit.INSTANCE;
                        }
                        break;
                }

                phase = new TokenPhase(dataStr);
            } else {
                JSONObject obj = (JSONObject) data;
                // getString throws JSONException when the phase field is missing, and the catch
                // below rethrows it as is.
                String phaseStr = obj.getString("phase");
                if (phaseStr == null) {
                    Intrinsics.throwIllegalState("Invalid backfill progress");
                    return null;
                }

                switch (phaseStr) {
                    case "unread": {
                        phase = UnreadPhase.INSTANCE;
                        break;
                    }
                    case "complete": {
                        break;
                    }
                    case "page": {
                        // A page phase also needs a token field; without it, getString throws.
                        phase = new TokenPhase(Objects.requireNonNull(obj.getString("token")));
                        break;
                    }
                    case "reconcile": {
                        phase = ReconcilePhase.INSTANCE;
                        break;
                    }
                    default: {
                        Intrinsics.throwIllegalState("Invalid backfill progress");
                        return null;
                    }
                }
            }

            progress.put(fItem, phase);
            return Unit.INSTANCE;
        } catch (JSONException jsonException) {
            // sneakyThrow lets the checked JSONException leave invoke, which declares no checked
            // exceptions, without wrapping it.
            throw sneakyThrow(jsonException);
        }
    }

    /**
     * Rethrows a checked exception without wrapping it
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
