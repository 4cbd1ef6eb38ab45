package unnamed

import org.json.JSONObject

/**
 * The credential the health sync signs in to the app's server with (saved by saveCredential): the
 * device's token, the server's base URL, the device id and its label. cacheScopeVersion is left
 * out of the stored form when null.
 */
data class Account(
    @JvmField val token: String,
    @JvmField val apiBase: String,
    @JvmField val deviceId: String,
    @JvmField val label: String,
    @JvmField val cacheScopeVersion: Int? = null,
) {
    companion object {
        /** A missing field throws JSONException. */
        @JvmStatic
        fun fromJson(json: JSONObject): Account = Account(
            json.getString("token"),
            json.getString("apiBase"),
            json.getString("deviceId"),
            json.getString("label"),
            if (json.has("cacheScopeVersion") && !json.isNull("cacheScopeVersion")) json.getInt("cacheScopeVersion") else null,
        )
    }
}
