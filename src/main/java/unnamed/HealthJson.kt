package unnamed

import java.time.Instant
import org.json.JSONObject

/** Reading the checkpoint's JSON: data type keys, per-key entries and pending session blocks. */
object HealthJson {
    /** The data type stored under key; throws when no type has it. */
    @JvmStatic
    fun fromKey(key: String): HealthDataType = HealthDataType.entries.single { it.id == key }

    /** Hands each key of json and its value to action, in the object's order. */
    @JvmStatic
    fun forEach(json: JSONObject, action: (Any?, Any?) -> Any?) {
        for (key in json.keys()) action(key, json.get(key))
    }

    /** Fills refresh from a stored {ranges:[{start,end}], page, window:{start,end}} block. */
    @JvmStatic
    fun applyTo(json: JSONObject, refresh: PendingSessionRefresh) {
        val ranges = json.getJSONArray("ranges")
        for (i in 0 until ranges.length()) {
            val range = ranges.getJSONObject(i)
            refresh.ranges.add(TimeRange(Instant.parse(range.getString("start")), Instant.parse(range.getString("end"))))
        }
        refresh.page = if (json.isNull("page")) null else json.optString("page", null)
        val window = json.optJSONObject("window")
        refresh.window = window?.let { TimeWindow(Instant.parse(it.getString("start")), Instant.parse(it.getString("end"))) }
    }
}
