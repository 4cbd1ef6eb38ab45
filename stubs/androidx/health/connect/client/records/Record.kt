// Stand-in for the Health Connect client library's Record (the library is served by no registry),
// written from this tree's callers.
package androidx.health.connect.client.records

import androidx.health.connect.client.records.metadata.Metadata

interface Record {
    val metadata: Metadata
}
