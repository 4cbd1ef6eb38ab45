// Stand-in for the Health Connect client library's HealthConnectClient (the library is served by no
// registry), written from this tree's callers: the SDK status codes, the client of the device's
// Health Connect (HealthConnectClientImpl, an in-memory stand-in for the provider) and the calls the
// app makes on it.
package androidx.health.connect.client

import android.content.Context
import androidx.health.connect.client.aggregate.AggregationResult
import androidx.health.connect.client.impl.HealthConnectClientImpl
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.request.AggregateRequest
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.response.ChangesResponse
import androidx.health.connect.client.response.ReadRecordResponse
import androidx.health.connect.client.response.ReadRecordsResponse
import kotlin.reflect.KClass

interface HealthConnectClient {
    val permissionController: PermissionController

    val features: HealthConnectFeatures

    suspend fun <T : Record> readRecord(recordType: KClass<T>, recordId: String): ReadRecordResponse<T>

    suspend fun <T : Record> readRecords(request: ReadRecordsRequest<T>): ReadRecordsResponse<T>

    suspend fun aggregate(request: AggregateRequest): AggregationResult

    /** A position in the device's change log, for the record types. */
    suspend fun getChangesToken(recordTypes: Set<KClass<out Record>>): String

    /** The records of the token's types written or deleted since the token was taken, in pages. */
    suspend fun getChanges(changesToken: String): ChangesResponse

    companion object {
        const val SDK_UNAVAILABLE = 1
        const val SDK_UNAVAILABLE_PROVIDER_UPDATE_REQUIRED = 2
        const val SDK_AVAILABLE = 3
        const val DEFAULT_PROVIDER_PACKAGE_NAME = "com.google.android.apps.healthdata"

        /** The status of the device's Health Connect, as its provider stand-in holds it. */
        @JvmStatic
        @JvmOverloads
        fun getSdkStatus(context: Context, providerPackageName: String = DEFAULT_PROVIDER_PACKAGE_NAME): Int =
            HealthConnectClientImpl.provider(context).sdkStatus

        /** Throws unless Health Connect is available, as the library does. */
        @JvmStatic
        @JvmOverloads
        fun getOrCreate(context: Context, providerPackageName: String = DEFAULT_PROVIDER_PACKAGE_NAME): HealthConnectClient {
            when (getSdkStatus(context, providerPackageName)) {
                SDK_UNAVAILABLE -> throw UnsupportedOperationException("SDK version too low or running in a profile")
                SDK_UNAVAILABLE_PROVIDER_UPDATE_REQUIRED -> throw IllegalStateException("Service not available")
            }
            return HealthConnectClientImpl(context, providerPackageName)
        }
    }
}
