// Stand-in for the Health Connect client library's DistanceRecord (the library is served by no
// registry), written from this tree's callers.
package androidx.health.connect.client.records

import androidx.health.connect.client.aggregate.AggregateMetric
import androidx.health.connect.client.records.metadata.Metadata
import androidx.health.connect.client.units.Length

class DistanceRecord(override val metadata: Metadata) : Record {
    companion object {
        @JvmField
        val DISTANCE_TOTAL: AggregateMetric<Length> = AggregateMetric()
    }
}
