// Stand-in for the Health Connect client library's MenstruationFlowRecord (the library is served by
// no registry), written from this tree's callers.
package androidx.health.connect.client.records

import androidx.health.connect.client.records.metadata.Metadata
import java.time.Instant
import java.time.ZoneOffset

class MenstruationFlowRecord(
    val time: Instant,
    val zoneOffset: ZoneOffset?,
    override val metadata: Metadata,
    val flow: Int,
) : Record
