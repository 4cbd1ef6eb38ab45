// Stand-in for the Health Connect client library's HydrationRecord (the library is served by no
// registry), written from this tree's callers.
package androidx.health.connect.client.records

import androidx.health.connect.client.records.metadata.Metadata

class HydrationRecord(override val metadata: Metadata) : Record
