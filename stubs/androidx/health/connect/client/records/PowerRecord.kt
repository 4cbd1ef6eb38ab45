// Stand-in for the Health Connect client library's PowerRecord (the library is served by no
// registry), written from this tree's callers.
package androidx.health.connect.client.records

import androidx.health.connect.client.aggregate.AggregateMetric
import androidx.health.connect.client.records.metadata.Metadata
import androidx.health.connect.client.units.Power
import java.time.Instant

class PowerRecord(val samples: List<Sample>, override val metadata: Metadata) : Record {
    class Sample(val time: Instant, val power: Power)

    companion object {
        @JvmField
        val POWER_AVG: AggregateMetric<Power> = AggregateMetric()

        @JvmField
        val POWER_MAX: AggregateMetric<Power> = AggregateMetric()
    }
}
