// Stand-in for the Health Connect client library's MenstruationPeriodRecord (the library is served
// by no registry), written from this tree's callers.
package androidx.health.connect.client.records

import androidx.health.connect.client.records.metadata.Metadata
import java.time.Instant
import java.time.ZoneOffset

class MenstruationPeriodRecord(
    val startTime: Instant,
    val startZoneOffset: ZoneOffset?,
    val endTime: Instant,
    val endZoneOffset: ZoneOffset?,
    override val metadata: Metadata,
) : Record
