// Stand-in for the Health Connect client library's Metadata (the library is served by no registry),
// written from this tree's callers.
package androidx.health.connect.client.records.metadata

import java.time.Instant

class Metadata(val id: String, val dataOrigin: DataOrigin, val lastModifiedTime: Instant)
