package unnamed

import org.json.JSONObject

/** Writes one history month file. */
fun interface JsonStore {
    fun e(name: Any?, json: Any?): Any?
}

/** Records each record identity's month in the index. */
fun interface RecordMonthIndex {
    fun i(months: Any?): Any?
}

/**
 * A service's known-records history: month files "<a>-<yyyy-MM>" ({"known":{type:{id:ISO}}}) read
 * (b) and written (c) through the encrypted store, and the month index (locations, e, forget).
 */
class HistoryAccessor(
    @JvmField val a: String,
    private val readFile: (Any?) -> Any?,
    @JvmField val c: JsonStore,
    private val months: (Any?, Any?) -> Any?,
    @JvmField val e: RecordMonthIndex,
    private val forgetIdentities: (Any?) -> Any?,
) {
    /** The month file's document, or an empty one. */
    fun b(name: String): JSONObject = readFile(name) as JSONObject? ?: JSONObject().put("known", JSONObject())

    /** The months (yyyy-MM) from first to last that hold records. */
    @Suppress("UNCHECKED_CAST")
    fun locations(first: String, last: String): List<String> = months(first, last) as List<String>

    fun forget(identities: List<String>) {
        forgetIdentities(identities)
    }

    companion object {
        /** The index key of a record: its type key and id. */
        @JvmStatic
        fun f(type: String, id: String): String = "$type:$id"
    }
}
