/*
 * Adapts the reader's Health Connect builder and the constructor callbacks to the interfaces
 * HealthSyncer expects, then runs one syncSession and returns its final SyncState. The store
 * passes save and remember straight to the callbacks and answers history lookups from the
 * encrypted history index. The throttle turns a false check into a ProviderException that ends the
 * run, and the tracker passes each run start to progress.
 */
package unnamed

import java.io.File
import java.time.Instant
import java.time.YearMonth
import java.time.ZoneId
import java.time.ZoneOffset
import org.json.JSONObject

/**
 * One import run of the coordinator, done by HealthSyncer: reader gives the service, the storage
 * and Health Connect, save stores each checkpoint, remember the uploaded records, server is the app's server for the run, check
 * paces each step (false: the run may no longer read), progress hears of each run start.
 */
class RecordImporter(
    private val reader: ReaderSession,
    private val save: (SyncState) -> Unit,
    private val remember: (List<RecordData>) -> Unit,
    private val server: HealthSyncSession,
    private val check: () -> Boolean,
    private val progress: (Workflow) -> Unit,
) {
    suspend fun run(
        checkpoint: SyncState?,
        importKey: String,
        types: Set<HealthDataType>,
        checkedAt: Instant,
        zone: ZoneId,
        readsHistory: Boolean,
    ): SyncState {
        // The adapters are built anew on each call, so each run reads the builder's service and
        // no-backup directory at its start.
        val builder = reader.builder
        val service = builder.request
        val directory = builder.context.noBackupFilesDir
        val store = object : SyncStateStore {
            override val environment: Any = object : StorageEnvironment {
                override val paths = object : StorageEnvironment.Paths {
                    override val directory: File = directory
                }
            }
            override val account: Any = object : SyncAccount {
                override val id: String = service.id

                override fun current(): Any? = service
            }

            override val builder = builder

            override fun save(state: SyncState) = this@RecordImporter.save(state)

            override fun remember(records: List<RecordData>) = this@RecordImporter.remember(records)

            // Walks each stored month from start's month through end's month and keeps only ids
            // whose time lies in the half-open range: an id stamped exactly at end is skipped, one
            // stamped at start is kept.
            override fun recordsBetween(start: Instant, end: Instant): Map<HealthDataType, Map<String, Instant>> {
                val history = EncryptedHealthStore(builder.context).historyIndexFor(service)
                // Month keys come from the UTC date, not from the run's zone.
                val first = YearMonth.from(start.atZone(ZoneOffset.UTC)).toString()
                val last = YearMonth.from(end.atZone(ZoneOffset.UTC)).toString()
                val records = LinkedHashMap<HealthDataType, MutableMap<String, Instant>>()
                for (month in history.locations(first, last)) {
                    val known = history.b("${history.a}-$month").getJSONObject("known")
                    for (key in known.keys()) {
                        val times = known.getJSONObject(key)
                        for (id in times.keys()) {
                            val at = Instant.parse(times.getString(id))
                            // An id seen again under the same type replaces its earlier time, and
                            // types keep the order they were first met.
                            if (at >= start && at < end) records.getOrPut(HealthJson.fromKey(key)) { LinkedHashMap() }[id] = at
                        }
                    }
                }
                return records
            }
        }
        val throttle = object : SyncThrottle {
            override fun await() {
                // Thrown from await, this ends syncSession; the null ErrorInfo means no backend
                // reported anything.
                if (!check()) throw ProviderException("Health Connect can no longer be read", null, ErrorType.BACKGROUND_UNAVAILABLE)
            }
        }
        val tracker = object : RunTracker {
            override fun start(mode: SyncKind) = progress(Workflow(mode))
        }
        return HealthSyncer(server.client, store, server, throttle, tracker)
            .syncSession(checkpoint, importKey, types.toList(), checkedAt, zone, readsHistory)
    }
}
