/*
 * A span of time, from start to end, as two instants.
 */
package unnamed

import java.time.Instant

data class TimeWindow(val start: Instant, val end: Instant)
