package unnamed

import org.json.JSONObject

/** The server session of one sync run. */
interface SyncSession {
    val api: SyncApi

    val deviceId: String

    val state: SyncState

    /** A new event of this session with the given name. */
    fun event(name: String): JSONObject
}
