/*
 * Builds a Capacitor JSObject with a preview of availability, per-category permission and record
 * counts, and an optional batch of records. buildExportPayload walks the HealthDataType entries,
 * filters them, and reads the PermissionSnapshot and the count map for each one that is kept. It
 * creates a batch only when records are passed, and that batch pulls a per-install id from
 * getInstallationId. The id is kept in shared preferences, so batches from one install carry the
 * same deviceId.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HealthExportBuilder {
    public final Context context;

    public HealthExportBuilder(Context context) {
        this.context = context;
    }

    /**
     * Returns the stored id, or else creates one from a random UUID and saves it, so later calls
     * read back the same value.
     */
    public final String getInstallationId() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("meridian_health_connect", 0);
        String string = sharedPreferences.getString("installation_id", null);
        if (string != null) {
            return string;
        }
        String str = "meridian-android-" + UUID.randomUUID();
        sharedPreferences.edit().putString("installation_id", str).apply();
        return str;
    }

    // Bits in defaultsMask select the default value for map, instant, list, windowDays and includeHidden.
    public static JSObject buildExportPayload(HealthExportBuilder builder, PermissionSnapshot snapshot, Map map, Instant instant, List list, int windowDays, boolean includeHidden, int defaultsMask) {
        if ((defaultsMask & 2) != 0) {
            map = Collections.emptyMap();
        }
        if ((defaultsMask & 4) != 0) {
            instant = null;
        }
        if ((defaultsMask & 8) != 0) {
            list = Collections.emptyList();
        }
        // Example: defaultsMask 48 (16 | 32) forces a 30-day window and turns showHidden off,
        // ignoring both values that were passed in.
        int importWindowDays = (defaultsMask & 16) != 0 ? 30 : windowDays;
        boolean showHidden = (defaultsMask & 32) != 0 ? false : includeHidden;
        JSObject preview = new JSObject();
        preview.putInt("contractVersion", 1);
        preview.putString("mode", "device");
        AvailabilityStatus switchAvailable = snapshot.availability;
        preview.putString("availability", switchAvailable.wireName);
        preview.putString("sourceLabel", "Health Connect on this Android device");
        preview.putInt("importWindowDays", importWindowDays);
        Object lastSync;
        // With no instant, lastSuccessfulSyncAt is written as JSON null rather than omitted.
        if (instant == null || (lastSync = instant.toString()) == null) {
            lastSync = JSONObject.NULL;
        }
        preview.putObject("lastSuccessfulSyncAt", lastSync);
        JSONArray categories = new JSArray();
        ArrayList types = new ArrayList<>();
        Iterator iterator = HealthDataType.getEntries().iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            HealthDataType type = (HealthDataType) next;
            // With showHidden false, only types whose selectedByDefault is false are listed; with
            // true, every entry is listed.
            if (showHidden || !type.selectedByDefault) {
                types.add(next);
            }
        }
        int size = types.size();
        int index = 0;
        while (index < size) {
            HealthDataType type2 = (HealthDataType) types.get(index);
            index++;
            JSObject category = new JSObject();
            category.putString("category", type2.id);
            String str = "unavailable";
            // A permission state is reported only when Health Connect is available and the type is
            // not unsupported. In every other case it reads "unavailable".
            if (switchAvailable == AvailabilityStatus.AVAILABLE && !snapshot.unsupported.contains(type2)) {
                str = snapshot.isGranted(type2) ? "granted" : "not_granted";
            }
            category.putString("permission", str);
            Integer num = (Integer) map.get(type2);
            // Types missing from the map report zero records.
            category.putInt("recordCount", num != null ? num.intValue() : 0);
            categories.put(category);
        }
        preview.putObject("categories", categories);
        // batch stays JSON null when no records are passed, so getInstallationId and the random
        // batch id are used only for a real batch.
        Object batch = JSONObject.NULL;
        if (!list.isEmpty()) {
            JSObject records = new JSObject();
            records.putInt("contractVersion", 1);
            records.putString("batchId", UUID.randomUUID().toString());
            records.putString("deviceId", builder.getInstallationId());
            if (instant == null) {
                // With no instant, the batch is stamped with the current time, while
                // lastSuccessfulSyncAt above has already gone out as null.
                instant = Instant.now();
            }
            records.putString("createdAt", instant.toString());
            records.putObject("records", new JSArray(list));
            batch = records;
        }
        JSObject result = new JSObject();
        result.putObject("preview", preview);
        result.putObject("batch", batch);
        return result;
    }
}
