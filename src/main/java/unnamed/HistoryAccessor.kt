package unnamed

import org.json.JSONObject

/**
 * A service's known-records history: month files "<base>-<yyyy-MM>" ({"known":{type:{id:ISO}}})
 * read and written through the encrypted store, and the month index.
 */
class HistoryAccessor(
    @JvmField val base: String,
    private val readFile: (Any?) -> Any?,
    private val writeFile: (Any?, Any?) -> Any?,
    private val months: (Any?, Any?) -> Any?,
    private val rememberMonths: (Any?) -> Any?,
    private val forgetIdentities: (Any?) -> Any?,
) {
    /** The month file's document, or an empty one. */
    fun read(name: String): JSONObject = readFile(name) as JSONObject? ?: JSONObject().put("known", JSONObject())

    fun write(name: String, json: JSONObject) {
        writeFile(name, json)
    }

    @Suppress("UNCHECKED_CAST")
    fun locations(first: String, last: String): List<String> = months(first, last) as List<String>

    fun remember(months: Map<String, String>) {
        rememberMonths(months)
    }

    fun forget(identities: List<String>) {
        forgetIdentities(identities)
    }

    companion object {
        /** The index key of a record: its type key and id. */
        @JvmStatic
        fun identity(type: String, id: String): String = "$type:$id"
    }
}
