// Stand-in for the Health Connect client library's HeartRateRecord (the library is served by no
// registry), written from this tree's callers.
package androidx.health.connect.client.records

import androidx.health.connect.client.aggregate.AggregateMetric
import androidx.health.connect.client.records.metadata.Metadata
import java.time.Instant

class HeartRateRecord(val samples: List<Sample>, override val metadata: Metadata) : Record {
    class Sample(val time: Instant, val beatsPerMinute: Long)

    companion object {
        @JvmField
        val BPM_AVG: AggregateMetric<Long> = AggregateMetric()

        @JvmField
        val BPM_MAX: AggregateMetric<Long> = AggregateMetric()
    }
}
