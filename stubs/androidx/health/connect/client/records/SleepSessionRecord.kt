// Stand-in for the Health Connect client library's SleepSessionRecord (the library is served by no
// registry), written from this tree's callers.
package androidx.health.connect.client.records

import androidx.health.connect.client.records.metadata.Metadata

class SleepSessionRecord(override val metadata: Metadata) : Record
