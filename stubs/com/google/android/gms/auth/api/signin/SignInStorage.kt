// Stand-in for Google Play services sign-in (not usable here), written from this tree's callers
// (VersionedDelegate): the shared-preferences store of the signed-in account and its options, and
// the options parsed from their stored JSON.
package com.google.android.gms.auth.api.signin

import android.content.Context
import android.content.SharedPreferences
import java.util.concurrent.locks.ReentrantLock
import org.json.JSONObject

class PrefsStore private constructor(@JvmField val preferences: SharedPreferences) {
    @JvmField
    val lock = ReentrantLock()
    private var loaded: Map<String, *>? = null

    /** Reads the stored values once. */
    fun ensureLoaded() {
        lock.lock()
        try {
            if (loaded == null) loaded = HashMap(preferences.all)
        } finally {
            lock.unlock()
        }
    }

    fun getString(key: String): String? {
        lock.lock()
        try {
            return preferences.getString(key, null)
        } finally {
            lock.unlock()
        }
    }

    companion object {
        @JvmStatic
        fun of(context: Context?): PrefsStore =
            PrefsStore(context!!.applicationContext.getSharedPreferences("signin_storage", Context.MODE_PRIVATE))

        @JvmStatic
        fun keyFor(prefix: String, account: String?): String = "$prefix:$account"
    }
}

class GoogleSignInOptions(@JvmField val json: JSONObject) {
    companion object {
        @JvmStatic
        fun b(json: String): GoogleSignInOptions = GoogleSignInOptions(JSONObject(json))
    }
}
