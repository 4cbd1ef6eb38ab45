// Stand-in for the Health Connect client library's HeartRateVariabilityRmssdRecord (the library is
// served by no registry), written from this tree's callers.
package androidx.health.connect.client.records

import androidx.health.connect.client.records.metadata.Metadata
import java.time.Instant

class HeartRateVariabilityRmssdRecord(
    val time: Instant,
    val heartRateVariabilityMillis: Double,
    override val metadata: Metadata,
) : Record
