package unnamed

import android.content.Context
import android.content.Intent
import androidx.health.connect.client.contracts.HealthPermissionsRequestContract

/**
 * The app's Health Connect permission request, through the provider's permission screen. The
 * second argument is kept as the callers pass it; it changes nothing here.
 */
class HealthPermissionContract(providerPackage: String, @Suppress("UNUSED_PARAMETER") variant: Int) {
    private val contract = HealthPermissionsRequestContract(providerPackage)

    fun createIntent(context: Context, permissions: Set<String>): Intent = contract.createIntent(context, permissions)

    /** The permissions granted on the screen. */
    fun parseResult(resultCode: Int, intent: Intent?): Set<String> = contract.parseResult(resultCode, intent)
}
