package unnamed

import java.time.Instant

/** A record the server holds: its id, type, the time it was observed and its JSON. */
class RecordData(
    @JvmField val id: String,
    @JvmField val type: HealthDataType,
    @JvmField val observedAt: Instant,
    @JvmField val json: String,
)
