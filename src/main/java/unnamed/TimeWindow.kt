package unnamed

import java.time.Instant

data class TimeWindow(val start: Instant, val end: Instant) {
    /** start and end under the names TaskRunner reads them by. */
    @JvmField val a: Instant = start
    @JvmField val b: Instant = end
}
