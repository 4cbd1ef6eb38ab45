// Stand-in for the Health Connect client library's TotalCaloriesBurnedRecord (the library is served
// by no registry), written from this tree's callers.
package androidx.health.connect.client.records

import androidx.health.connect.client.aggregate.AggregateMetric
import androidx.health.connect.client.records.metadata.Metadata
import androidx.health.connect.client.units.Energy

class TotalCaloriesBurnedRecord(override val metadata: Metadata) : Record {
    companion object {
        @JvmField
        val ENERGY_TOTAL: AggregateMetric<Energy> = AggregateMetric()
    }
}
