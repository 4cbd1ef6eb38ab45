// Stand-in for the Health Connect client library's SpeedRecord (the library is served by no
// registry), written from this tree's callers.
package androidx.health.connect.client.records

import androidx.health.connect.client.aggregate.AggregateMetric
import androidx.health.connect.client.records.metadata.Metadata
import androidx.health.connect.client.units.Velocity
import java.time.Instant

class SpeedRecord(val samples: List<Sample>, override val metadata: Metadata) : Record {
    class Sample(val time: Instant, val speed: Velocity)

    companion object {
        @JvmField
        val SPEED_AVG: AggregateMetric<Velocity> = AggregateMetric()

        @JvmField
        val SPEED_MAX: AggregateMetric<Velocity> = AggregateMetric()
    }
}
