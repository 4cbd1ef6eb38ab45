// Stand-in for the Health Connect client library's Metadata (the library is served by no registry),
// written from this tree's callers: Java callers read its values as fields.
package androidx.health.connect.client.records.metadata

import java.time.Instant

class Metadata(
    @JvmField val id: String,
    @JvmField val dataOrigin: DataOrigin,
    @JvmField val lastModifiedTime: Instant,
    @JvmField val clientRecordId: String? = null,
    @JvmField val clientRecordVersion: Long = 0,
    @JvmField val recordingMethod: Int = 0,
    @JvmField val device: Device? = null,
)
