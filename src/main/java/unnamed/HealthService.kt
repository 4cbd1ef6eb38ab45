package unnamed

/**
 * The services whose health data reaches the app through Health Connect. `id` is the wire name the
 * page sends and receives. `dataOriginPackage` is the package that writes the service's records;
 * null for a connection that reads every permitted source app, whose records cannot be matched to
 * one service.
 */
enum class HealthService(
    @JvmField val id: String,
    @JvmField val displayName: String,
    @JvmField val dataOriginPackage: String?,
    private vararg val packageNames: String,
) {
    SAMSUNG_HEALTH("samsung_health", "Samsung Health", "com.sec.android.app.shealth", "com.sec.android.app.shealth"),
    GARMIN_CONNECT("garmin_connect", "Garmin Connect", "com.garmin.android.apps.connectmobile", "com.garmin.android.apps.connectmobile"),
    FITBIT("fitbit", "Fitbit", "com.fitbit.FitbitMobile", "com.fitbit.FitbitMobile"),
    HEALTH_CONNECT("health_connect", "Health Connect", null, "com.google.android.apps.healthdata"),
    ;

    /** An app the service is used through. */
    class App(@JvmField val packageName: String)

    /** The data origin a run reads this service's records from (null: every origin). */
    fun getFilter(): String? = dataOriginPackage

    /** The apps that count as the service being installed. */
    fun apps(): List<App> = packageNames.map { App(it) }

    companion object {
        /** Throws when no service has this id. */
        @JvmStatic
        fun fromId(id: String): HealthService =
            entries.firstOrNull { it.id == id } ?: throw IllegalArgumentException("Unknown health service: $id")
    }
}
