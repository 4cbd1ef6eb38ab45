package unnamed

import java.time.Instant

/** A record the server holds: its id (a), type (b), the time it was observed (c) and its JSON (d). */
class RecordData(
    @JvmField val a: String,
    @JvmField val b: HealthDataType,
    @JvmField val c: Instant,
    @JvmField val d: String,
)
