// Stand-in for the Health Connect client library's TimeRangeFilter (the library is served by no
// registry), written from this tree's callers.
package androidx.health.connect.client.time

import java.time.Instant

class TimeRangeFilter private constructor(val startTime: Instant, val endTime: Instant) {
    companion object {
        @JvmStatic
        fun between(startTime: Instant, endTime: Instant): TimeRangeFilter =
            TimeRangeFilter(startTime, endTime)
    }
}
