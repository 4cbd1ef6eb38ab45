package unnamed

import com.getcapacitor.JSObject
import org.json.JSONArray

// The payload builders write JSObject entries through these typed names (putString, putLong and
// putDouble are members of the JSObject stand-in).

fun JSObject.putInt(key: String, value: Int): JSObject = put(key, value)

fun JSObject.putList(key: String, value: JSONArray): JSObject = put(key, value)

fun JSObject.putValue(key: String, value: Any): JSObject = put(key, value)
