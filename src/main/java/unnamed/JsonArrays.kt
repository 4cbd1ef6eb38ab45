package unnamed

import org.json.JSONArray

object JsonArrays {
    /** The array's values, in order. */
    @JvmStatic
    fun toList(array: JSONArray): ArrayList<Any?> = (0 until array.length()).mapTo(ArrayList()) { array.get(it) }
}
