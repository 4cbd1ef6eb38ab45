/*
 * Exposes Health Connect to a Capacitor web layer. Each @PluginMethod reads its arguments from a
 * PluginCall and settles it with resolve or reject, either directly, from a coroutine on the
 * IO-backed scope, or from an @ActivityCallback after a system screen returns. availability() is
 * checked first on the permission, status and route paths, and when it is not AVAILABLE the
 * permission snapshots carry empty sets. Permission and route requests each make an activity round
 * trip: requestHealthPermissions resumes in healthPermissionResult. requestExerciseRoute validates
 * the session with readRouteSession, sets routeConsentPending, and resumes in exerciseRouteResult,
 * which validates the session again.
 */
package health.meridian.companion

import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.activity.result.ActivityResult
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.permission.HealthPermission
import androidx.health.connect.client.records.ExerciseSessionRecord
import androidx.lifecycle.Lifecycle
import com.getcapacitor.JSArray
import com.getcapacitor.JSObject
import com.getcapacitor.Plugin
import com.getcapacitor.PluginCall
import com.getcapacitor.PluginMethod
import com.getcapacitor.annotation.ActivityCallback
import com.getcapacitor.annotation.CapacitorPlugin
import java.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import unnamed.AvailabilityStatus
import unnamed.ExerciseRouteContract
import unnamed.HealthConnectStatus
import unnamed.HealthDataType
import unnamed.HealthExportBuilder
import unnamed.HealthPermissionContract
import unnamed.HealthPermissions
import unnamed.HealthService
import unnamed.PermissionSnapshot
import unnamed.healthSummaryPayload
import unnamed.permissionPayload
import unnamed.routePayload

private const val HEALTH_CONNECT_PACKAGE = "com.google.android.apps.healthdata"

@CapacitorPlugin(name = "MeridianHealthConnect")
class MeridianHealthConnectPlugin : Plugin() {
    /**
     * SupervisorJob keeps one failed launch from cancelling the others, and Dispatchers.IO keeps
     * the suspending Health Connect calls off the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Built once and reused both to create every permission request intent and to parse its
     * result.
     */
    private val permissionContract = HealthPermissionContract(HEALTH_CONNECT_PACKAGE, 1)
    val exerciseRouteContract = ExerciseRouteContract()
    @Volatile
    var routeConsentPending = false

    /**
     * Cancelling the scope stops coroutines still running from the plugin methods once the plugin
     * is torn down.
     */
    override fun handleOnDestroy() {
        scope.cancel()
        super.handleOnDestroy()
    }

    /**
     * A new builder is made on each call, wrapping the application context rather than the
     * activity.
     */
    fun envelopes(): HealthExportBuilder = HealthExportBuilder(context.applicationContext)

    /**
     * Only SDK_AVAILABLE counts as AVAILABLE. The update-required code gets its own state so
     * openHealthConnect can send the user to the store listing, and every other code maps to
     * UNAVAILABLE.
     */
    private fun availability(): AvailabilityStatus = when (HealthConnectStatus.sdkStatus(context, HEALTH_CONNECT_PACKAGE)) {
        HealthConnectClient.SDK_UNAVAILABLE_PROVIDER_UPDATE_REQUIRED -> AvailabilityStatus.UPDATE_REQUIRED
        HealthConnectClient.SDK_AVAILABLE -> AvailabilityStatus.AVAILABLE
        else -> AvailabilityStatus.UNAVAILABLE
    }

    // --- getters ---

    @PluginMethod
    fun installationId(call: PluginCall) {
        call.resolve(JSObject().apply { put("deviceId", envelopes().installationId) })
    }

    @PluginMethod
    fun installedProviders(call: PluginCall) {
        // A service counts as installed when at least one of its apps has a launch intent, so a
        // service with an empty app list never appears.
        val installedProviderServices = HealthService.entries
            .filter { provider ->
                provider.apps().any { app ->
                    context.packageManager.getLaunchIntentForPackage(app.packageName) != null
                }
            }
        val providers = JSArray()
        // Only ids are returned, in HealthService.entries order.
        installedProviderServices.forEach { providers.put(it.id) }
        call.resolve(JSObject().apply { put("services", providers) })
    }

    // --- actions ---

    @PluginMethod
    fun openHealthConnect(call: PluginCall) {
        try {
            // When an update is required, the intent opens the store listing for the provider
            // package. Otherwise it opens the Health Connect settings action, and a failure to
            // start either is rejected with health_connect_open_failed.
            val intent = when (availability()) {
                AvailabilityStatus.UPDATE_REQUIRED -> Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse(
                        "market://details?id=$HEALTH_CONNECT_PACKAGE&url=healthconnect%3A%2F%2Fonboarding",
                    )
                    setPackage("com.android.vending")
                    putExtra("overlay", true)
                    putExtra("callerId", context.packageName)
                }
                else -> Intent("android.health.connect.action.HEALTH_HOME_SETTINGS")
            }
            activity.startActivity(intent)
            call.resolve()
        } catch (error: Exception) {
            call.reject("Unable to open Health Connect.", "health_connect_open_failed", error)
        }
    }

    @PluginMethod
    fun getStatus(call: PluginCall) {
        scope.launch {
            try {
                call.resolve(envelopes().permissionPayload(readPermissionState()))
            } catch (error: Exception) {
                call.reject("Could not read Health Connect permission status.", "health_connect_status_failed", error)
            }
        }
    }

    /**
     * Both permission queries run only when the status is AVAILABLE, so the payload can report the
     * status without touching the client. granted holds raw permission strings, and grantedTypes
     * holds the data types HealthPermissions treats as granted.
     */
    suspend fun readPermissionState(): PermissionSnapshot {
        val status = availability()
        val granted: Set<String> = if (status != AvailabilityStatus.AVAILABLE) {
            emptySet()
        } else {
            HealthConnectStatus.client(context).permissionController.getGrantedPermissions()
        }
        val grantedTypes = if (status == AvailabilityStatus.AVAILABLE) {
            HealthPermissions.grantedPermissions(HealthConnectStatus.client(context))
        } else {
            emptySet()
        }
        return PermissionSnapshot(status, granted, grantedTypes)
    }

    @PluginMethod
    fun requestHealthPermissions(call: PluginCall) {
        val status = availability()
        // An unavailable provider resolves rather than rejects, so the caller still receives the
        // status with empty permission sets.
        if (status != AvailabilityStatus.AVAILABLE) {
            call.resolve(envelopes().permissionPayload(PermissionSnapshot(status, emptySet(), emptySet())))
            return
        }
        // A missing categories array gives null. An empty array gives an empty set, which filters
        // out every type and ends at the early return below.
        val requestedCategories = call.getArray("categories")?.toList<String>()?.toSet()
        val alreadyGranted = HealthPermissions.grantedPermissions(HealthConnectStatus.client(context))
        // Without explicit categories, only types that are not selected by default are requested.
        val requestedTypes = HealthDataType.entries.filter { dataType ->
            dataType !in alreadyGranted &&
                if (requestedCategories == null) {
                    !dataType.selectedByDefault
                } else {
                    // Example: if categories holds only the SLEEP id and SLEEP is not yet granted,
                    // requestedTypes is [SLEEP]. If SLEEP is already granted, the list is empty.
                    dataType.id in requestedCategories
                }
        }
        if (requestedTypes.isEmpty()) {
            // With nothing new to ask for, no permission screen is shown and the fresh state is
            // returned instead.
            scope.launch { call.resolve(envelopes().permissionPayload(readPermissionState())) }
            return
        }

        // linkedSetOf keeps insertion order and drops duplicates. EXERCISE and SLEEP add their
        // extra permissions, and the background and history permissions are added only where the
        // device supports them.
        val permissions = requestedTypes.mapTo(linkedSetOf()) { it.readPermission }
        if (HealthDataType.EXERCISE in requestedTypes) {
            permissions += HealthPermissions.EXERCISE
        }
        if (HealthDataType.SLEEP in requestedTypes) {
            permissions += HealthPermissions.SLEEP
        }
        if (HealthConnectStatus.supportsBackgroundRead(context)) {
            permissions += "android.permission.health.READ_HEALTH_DATA_IN_BACKGROUND"
        }
        if (HealthConnectStatus.supportsHistory(context)) {
            permissions += "android.permission.health.READ_HEALTH_DATA_HISTORY"
        }
        // Capacitor keeps the call and routes the activity result by name to
        // healthPermissionResult.
        startActivityForResult(call, permissionContract.createIntent(activity, permissions), "healthPermissionResult")
    }

    @ActivityCallback
    private fun healthPermissionResult(call: PluginCall?, result: ActivityResult) {
        // A null call means there is no saved call left to settle, so the result is dropped.
        val pending = call ?: return
        val granted = permissionContract.parseResult(result.resultCode, result.data)
        val envelopes = envelopes()
        val grantedTypes = HealthPermissions.grantedPermissions(HealthConnectStatus.client(context))
        // AVAILABLE is assumed because the permission screen is only launched after the
        // availability check passed.
        val snapshot = PermissionSnapshot(AvailabilityStatus.AVAILABLE, granted, grantedTypes)
        // True when any requested category is one of the types selected by default, and granted.
        val requiredPermissionsGranted = pending.getArray("categories")?.toList<String>()?.any { category ->
            HealthDataType.entries.any { it.selectedByDefault && it.id == category && it in grantedTypes }
        } ?: false
        // With no categories argument, requiredPermissionsGranted is false. For example, a default
        // request for non-default types always reports false.
        pending.resolve(
            envelopes.permissionPayload(
                snapshot,
                requiredPermissionsGranted = requiredPermissionsGranted,
            ),
        )
    }

    @PluginMethod
    fun readRecent(call: PluginCall) {
        // Defaults to 30 and is clamped to 1..30: 0 becomes 1, 90 becomes 30, and 7 stays 7.
        val windowDays = (call.getInt("windowDays") ?: 30).coerceIn(1, 30)
        scope.launch {
            try {
                val client = HealthConnectStatus.client(context)
                val granted = client.permissionController.getGrantedPermissions()
                call.resolve(envelopes().healthSummaryPayload(client, granted, windowDays))
            } catch (error: Exception) {
                call.reject("Unable to read the current Health Connect window.", "health_connect_read_failed", error)
            }
        }
    }

    @PluginMethod
    fun getExerciseRouteStatus(call: PluginCall) {
        scope.launch {
            call.resolve(
                JSObject().apply {
                    // True only when Health Connect is AVAILABLE and the device runs Android 14
                    // (API 34) or later.
                    put(
                        "isAvailable",
                        availability() == AvailabilityStatus.AVAILABLE &&
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE,
                    )
                },
            )
        }
    }

    @PluginMethod
    fun requestExerciseRoute(call: PluginCall) {
        // The route consent screen is only started while the activity is resumed. Otherwise the
        // call is rejected with the foreground-required code.
        if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            scope.launch {
                try {
                    // Validation runs before the flag is set, so a rejected session leaves
                    // routeConsentPending false.
                    val session = readRouteSession(call)
                    routeConsentPending = true
                    startActivityForResult(
                        call,
                        exerciseRouteContract.createIntent(activity, session.metadata.id),
                        "exerciseRouteResult",
                    )
                } catch (error: Exception) {
                    rejectRoute(call, error)
                }
            }
            return
        }
        call.reject("Open the app to import this exercise route.", "health_connect_route_foreground_required")
    }

    @ActivityCallback
    private fun exerciseRouteResult(call: PluginCall?, result: ActivityResult) {
        // Cleared before the null check, so the flag resets even when there is no call to settle.
        routeConsentPending = false
        if (call == null) {
            return
        }
        scope.launch {
            try {
                // The session is read again after consent, so the payload uses the current record.
                // Any check that now fails rejects the route.
                val route = exerciseRouteContract.parseResult(result.resultCode, result.data)
                call.resolve(envelopes().routePayload(readRouteSession(call), route))
            } catch (error: Exception) {
                rejectRoute(call, error)
            }
        }
    }

    /**
     * Checks run in order, each throwing IllegalArgumentException that callers turn into
     * rejectRoute: availability, service and record id present, id non-blank and at most 200
     * characters (201 fails), exercise read permission, id match, a service origin package,
     * matching origin, and a finished session.
     */
    suspend fun readRouteSession(call: PluginCall): ExerciseSessionRecord {
        require(availability() == AvailabilityStatus.AVAILABLE) { "Health Connect is unavailable on this device." }
        val service = HealthService.fromId(requireNotNull(call.getString("service")))
        val recordId = requireNotNull(call.getString("externalRecordId"))
        require(!(recordId.isBlank() || recordId.length > 200)) { "Choose an imported exercise on this device." }
        val client = HealthConnectStatus.client(context)
        val granted = client.permissionController.getGrantedPermissions()
        require(HealthPermission.getReadPermission(ExerciseSessionRecord::class) in granted) {
            "Allow exercise access in Health Connect before importing this route."
        }
        val record = client.readRecord(ExerciseSessionRecord::class, recordId).record
        val sourcePackage = record.metadata.dataOrigin.packageName
        // The record must still be the requested one and come from the connected service's app.
        require(!recordId.isBlank() && recordId == record.metadata.id) { "The exercise source identity changed." }
        // Services whose dataOriginPackage is null cannot import routes.
        val servicePackage = requireNotNull(service.dataOriginPackage) { "This connection reads all permitted source apps" }
        require(sourcePackage == servicePackage) { "This exercise belongs to another connected service." }
        // An end time equal to now passes; only an end time strictly in the future is refused.
        require(!record.endTime.isAfter(Instant.now())) {
            "Wait until this exercise has finished before importing its route."
        }
        return record
    }

    /**
     * Every route failure shares one message and code, and the original exception is attached as
     * the cause.
     */
    fun rejectRoute(call: PluginCall, error: Exception) {
        call.reject(
            "Unable to read this exercise route. Review Health Connect access and try again.",
            "health_connect_route_read_failed",
            error,
        )
    }
}
