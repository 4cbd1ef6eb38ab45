// Stand-in for the Health Connect client library's SleepSessionRecord (the library is served by no
// registry), written from this tree's callers.
package androidx.health.connect.client.records

import androidx.health.connect.client.records.metadata.Metadata
import java.time.Instant

class SleepSessionRecord(val startTime: Instant, val endTime: Instant, override val metadata: Metadata) : Record
