// Stand-in for the Health Connect client library's ReadRecordResponse (the library is served by no
// registry), written from this tree's callers.
package androidx.health.connect.client.response

import androidx.health.connect.client.records.Record

class ReadRecordResponse<T : Record>(val record: T)
