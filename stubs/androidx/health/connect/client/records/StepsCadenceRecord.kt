// Stand-in for the Health Connect client library's StepsCadenceRecord (the library is served by no
// registry), written from this tree's callers.
package androidx.health.connect.client.records

import androidx.health.connect.client.records.metadata.Metadata
import java.time.Instant

class StepsCadenceRecord(val samples: List<Sample>, override val metadata: Metadata) : Record {
    class Sample(val time: Instant, val rate: Double)
}
