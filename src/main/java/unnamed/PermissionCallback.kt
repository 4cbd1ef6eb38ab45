package unnamed

import android.content.Context
import android.content.pm.PackageManager

/** Names the installed app of a package for a session's records: its label, or null when it is not installed. */
class PermissionCallback(
    @Suppress("UNUSED_PARAMETER") session: HealthDataSession,
    private val context: Context,
    @Suppress("UNUSED_PARAMETER") kind: Int,
    @Suppress("UNUSED_PARAMETER") flag: Boolean,
) : AppNameResolver {
    override fun resolve(packageName: String): CharSequence? = try {
        val packages = context.packageManager
        packages.getApplicationLabel(packages.getApplicationInfo(packageName, 0))
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
}
