package unnamed

import java.time.Instant

/** A span of time whose records are to be read again. */
data class TimeRange(@JvmField val start: Instant, @JvmField val end: Instant) {
    /** start and end under the names TaskRunner reads them by. */
    @JvmField val a: Instant = start
    @JvmField val b: Instant = end
}
