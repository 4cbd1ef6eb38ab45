// Stand-in for the Health Connect client library's HealthPermissionsRequestContract (the library is
// served by no registry), written from this tree's callers: the intent that opens Health Connect's
// permission screen for a set of permissions, and the granted ones read back from its result. The
// screen (played by the start's host or a test) answers with resultIntent.
package androidx.health.connect.client.contracts

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import androidx.health.connect.client.HealthConnectClient

class HealthPermissionsRequestContract(
    private val providerPackageName: String = HealthConnectClient.DEFAULT_PROVIDER_PACKAGE_NAME,
) : ActivityResultContract<Set<String>, Set<String>>() {
    override fun createIntent(context: Context, input: Set<String>): Intent =
        Intent(ACTION_REQUEST_HEALTH_PERMISSIONS)
            .setPackage(providerPackageName)
            .putExtra(EXTRA_PERMISSIONS, input.toTypedArray())

    /** The permissions granted on the screen; none when it was cancelled. */
    override fun parseResult(resultCode: Int, intent: Intent?): Set<String> =
        if (resultCode == Activity.RESULT_OK) intent?.getStringArrayExtra(EXTRA_GRANTED)?.toSet() ?: emptySet() else emptySet()

    companion object {
        const val ACTION_REQUEST_HEALTH_PERMISSIONS = "android.health.connect.action.REQUEST_HEALTH_PERMISSIONS"
        const val EXTRA_PERMISSIONS = "android.health.connect.extra.REQUEST_PERMISSIONS"
        const val EXTRA_GRANTED = "android.health.connect.extra.GRANTED_PERMISSIONS"

        /** The screen's answer: the permissions the user granted. */
        @JvmStatic
        fun resultIntent(granted: Collection<String>): Intent = Intent().putExtra(EXTRA_GRANTED, granted.toTypedArray())
    }
}
