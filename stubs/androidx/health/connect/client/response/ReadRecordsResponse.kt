// Stand-in for the Health Connect client library's ReadRecordsResponse (the library is served by no
// registry), written from this tree's callers.
package androidx.health.connect.client.response

import androidx.health.connect.client.records.Record

class ReadRecordsResponse<T : Record>(val records: List<T>, val pageToken: String?)
