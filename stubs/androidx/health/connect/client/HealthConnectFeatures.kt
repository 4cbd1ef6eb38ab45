// Stand-in for the Health Connect client library's HealthConnectFeatures (the library is served by
// no registry), written from this tree's callers: the status of one optional feature.
package androidx.health.connect.client

interface HealthConnectFeatures {
    fun getFeatureStatus(feature: Int): Int

    companion object {
        const val FEATURE_STATUS_UNAVAILABLE = 1
        const val FEATURE_STATUS_AVAILABLE = 2
        const val FEATURE_READ_HEALTH_DATA_IN_BACKGROUND = 1
        const val FEATURE_READ_HEALTH_DATA_HISTORY = 4
    }
}
