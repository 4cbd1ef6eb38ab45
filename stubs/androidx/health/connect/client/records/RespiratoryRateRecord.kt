// Stand-in for the Health Connect client library's RespiratoryRateRecord (the library is served by
// no registry), written from this tree's callers.
package androidx.health.connect.client.records

import androidx.health.connect.client.records.metadata.Metadata
import java.time.Instant

class RespiratoryRateRecord(
    val time: Instant,
    val rate: Double,
    override val metadata: Metadata,
) : Record
