package unnamed

import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.NoCredentialException
import com.getcapacitor.JSObject
import com.getcapacitor.PluginCall
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import health.meridian.companion.MeridianGoogleSignInPlugin
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The Google sign-in plugin's calls through the system credential service, by kind: 1 signIn asks
 * for a Google ID token for the page's serverClientId and resolves with it; 0 clear clears the
 * credential state. The completion is a compiled suspend lambda's; launch hands its own.
 */
class SignInTask(
    val plugin: MeridianGoogleSignInPlugin,
    val call: PluginCall,
    completion: Continuation<Unit>?,
    val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val credentials = CredentialManager.create(plugin.context)
        if (kind == 0) {
            credentials.clearCredentialState(ClearCredentialStateRequest())
            call.resolve()
            return
        }
        // One account chooser at a time: a signIn while it is up is turned away.
        if (plugin.choosing) {
            call.reject("Google sign-in is already in progress.", "in_progress", null, null)
            return
        }
        val serverClientId = call.getString("serverClientId", null)
        if (serverClientId.isNullOrEmpty()) {
            call.reject("A server client ID is required.", null, null, null)
            return
        }
        val option = GetGoogleIdOption.Builder()
            .setFilterByAuthorizedAccounts(false)
            .setServerClientId(serverClientId)
            .build()
        plugin.choosing = true
        try {
            val response = credentials.getCredential(plugin.activity, GetCredentialRequest(listOf(option)))
            val credential = GoogleIdTokenCredential.createFrom(response.credential.data)
            call.resolve(JSObject().put("idToken", credential.idToken))
        } catch (e: NoCredentialException) {
            call.reject("No Google account is available.", "no_account", e, null)
        } catch (e: GetCredentialCancellationException) {
            call.reject("Google sign-in was cancelled.", "cancelled", e, null)
        } finally {
            plugin.choosing = false
        }
    }
}
