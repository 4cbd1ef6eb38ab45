// Stand-in for androidx.credentials (served by no registry), written from this tree's callers
// (SignInTask): the credential manager, which hands a request to the Play-services provider and
// suspends until the provider's callback answers; cancelling the caller cancels the request.
package androidx.credentials

import android.content.Context
import android.os.CancellationSignal
import androidx.credentials.exceptions.CredentialError
import androidx.credentials.playservices.CredentialProviderPlayServicesImpl
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

class CredentialManager private constructor() {
    private val provider = CredentialProviderPlayServicesImpl()

    suspend fun getCredential(context: Context, request: GetCredentialRequest): CredentialResult =
        suspendCancellableCoroutine { continuation ->
            val signal = CancellationSignal()
            continuation.invokeOnCancellation { signal.cancel() }
            provider.onGetCredential(context, request, signal, Runnable::run,
                object : CredentialCallback<CredentialResult, CredentialError> {
                    override fun onResult(result: CredentialResult) = continuation.resume(result)

                    override fun onError(error: CredentialError) = continuation.resumeWithException(error)
                })
        }

    suspend fun clearCredentialState(request: ClearCredentialStateRequest) {
        provider.onClearCredential()
    }

    companion object {
        @JvmStatic
        fun create(context: Context): CredentialManager = CredentialManager()
    }
}
