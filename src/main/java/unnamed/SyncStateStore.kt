package unnamed

import java.time.Instant
import org.json.JSONObject

/** Keeps a history sync's state and the records it already knows. */
interface SyncStateStore {
    /** A StorageEnvironment. */
    val environment: Any

    /** A SyncAccount. */
    val account: Any

    /** What the run reads and how: Health Connect, the service's origin, the granted permissions and the payload builder. */
    val builder: HealthDataSession.Builder

    fun save(state: SyncState)

    /** Notes the uploaded records as known, each under its month. */
    fun remember(records: List<RecordData>)

    /** The known record ids per data type, with their times, between start and end. */
    fun recordsBetween(start: Instant, end: Instant): Map<HealthDataType, Map<String, Instant>>

    companion object {
        /** Sends a sync event to the server. */
        suspend fun send(api: SyncApi, event: JSONObject) {
            api.post("/connections.php", event)
        }
    }
}
