package unnamed

import java.time.Instant
import org.json.JSONObject

/** The server side of a history sync. */
interface SyncApi {
    /** The earliest history the server knows before the given instant, or null. */
    suspend fun historyBoundary(before: Instant): Instant?

    suspend fun post(path: String, body: JSONObject): JSONObject
}
