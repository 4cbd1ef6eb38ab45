// Stand-in for the Health Connect client library's HealthConnectClient (the library is served by no
// registry), written from this tree's callers: the two reads the history sync makes.
package androidx.health.connect.client

import androidx.health.connect.client.aggregate.AggregationResult
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.request.AggregateRequest
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.response.ReadRecordsResponse

interface HealthConnectClient {
    suspend fun <T : Record> readRecords(request: ReadRecordsRequest<T>): ReadRecordsResponse<T>

    suspend fun aggregate(request: AggregateRequest): AggregationResult
}
