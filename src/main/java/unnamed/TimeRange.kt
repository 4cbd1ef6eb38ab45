package unnamed

import java.time.Instant

/** A span of time whose records are to be read again. */
data class TimeRange(@JvmField val start: Instant, @JvmField val end: Instant)
