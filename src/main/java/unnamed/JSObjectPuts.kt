package unnamed

import com.getcapacitor.JSObject
import org.json.JSONArray

// The payload builders write JSObject entries through these typed names.

fun JSObject.putString(key: String, value: String): JSObject = put(key, value)

fun JSObject.putInt(key: String, value: Int): JSObject = put(key, value)

fun JSObject.putLong(key: String, value: Long): JSObject = put(key, value)

fun JSObject.putDouble(key: String, value: Double): JSObject = put(key, value)

fun JSObject.putList(key: String, value: JSONArray): JSObject = put(key, value)

fun JSObject.putValue(key: String, value: Any): JSObject = put(key, value)
