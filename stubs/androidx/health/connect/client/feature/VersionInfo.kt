// Stand-in for the Health Connect client (androidx.health, served by no registry), written from this
// tree's caller (FileHelper.mapIndex): the platform's SDK extension version for API 34.
package androidx.health.connect.client.feature

import android.os.Build
import android.os.ext.SdkExtensions

object VersionInfo {
    fun extensionVersion(): Int = SdkExtensions.getExtensionVersion(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
}
