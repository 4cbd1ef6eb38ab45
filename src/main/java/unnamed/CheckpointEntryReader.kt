package unnamed

import java.time.Instant
import org.json.JSONObject

/**
 * Reads one entry of a stored checkpoint map into checkpoint: mode 0 a changes cursor (type key
 * to token), 1 the ids seen of a type ({id:true}), 2 the known records of a type ({id:ISO time}).
 */
class CheckpointEntryReader(private val checkpoint: SyncState, private val mode: Int) : (Any?, Any?) -> Any? {
    override fun invoke(key: Any?, value: Any?): Any? {
        key as String
        when (mode) {
            0 -> checkpoint.cursors[HealthJson.fromKey(key)] = value as String
            1 -> checkpoint.seen[HealthJson.fromKey(key)] = (value as JSONObject).keys().asSequence().toMutableSet()
            else -> {
                val times = value as JSONObject
                checkpoint.knownRecords[HealthJson.fromKey(key)] =
                    times.keys().asSequence().associateWithTo(LinkedHashMap()) { Instant.parse(times.getString(it)) }
            }
        }
        return Unit
    }
}
