/*
 * Groups several roles in one class whose instances differ only by `variant`. It supplies no-op or
 * throwing interface callbacks, lazily builds process-wide import and notification-sync
 * repositories, creates workers by reflection, runs a WorkSpec data migration, and reports Health
 * Connect availability and sync status as JSON. Every availability check goes through
 * `sdkStatus`. Its result 3 gates client creation in `client`, the permission lookup in
 * `getHealthStatus`, and the readiness probes. The two repositories sit in companion fields shared
 * by every instance. `clearNotificationsAndRefresh` takes the sync repository's lock first and the
 * import coordinator's lock second while it resets both.
 */
package unnamed

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.webkit.WebView
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.impl.HealthConnectClientImpl
import androidx.webkit.internal.WebViewFactoryProvider as WebViewProviderSource
import androidx.work.ListenableWorker
import androidx.work.Logger
import androidx.work.WorkScheduler
import androidx.work.WorkerParameters
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.security.NoSuchAlgorithmException
import java.util.NoSuchElementException
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface
import org.json.JSONObject

/**
 * Each method behaves the same for every variant except `applyMigration`, which branches on
 * `variant`. The companion keeps one prebuilt instance per level.
 */
class HealthConnectStatus(
    // Selects which behaviour of this shared class an instance provides.
    @JvmField val variant: Int,
) : ContextKey, IntMapper, ComponentMarker, FeatureCallback, WebViewProviderSource {

    /**
     * A no-argument construction yields variant 2.
     */
    constructor() : this(2) {
        ConcurrentHashMap<Any, Any>()
    }

    override fun onStateChanged(
        gk: FeatureHost,
        z: Boolean,
    ) {
    }

    /**
     * Returns the shared empty array from the companion, so no permissions are requested and no
     * new array is made per call.
     */
    override fun getSupportedFeatures(): Array<String> = HealthConnectStatus.EMPTY_STRINGS

    /**
     * Always throws, so this provider can never hand out a WebView boundary object; callers must
     * not reach it on the path that needs a real provider.
     */
    override fun createWebView(
        view: WebView,
    ): WebViewProviderBoundaryInterface =
        throw UnsupportedOperationException(
            "This should never happen, if this method was called it means we're trying to reach into WebView APK code on an incompatible device. This most likely means the current method is being called too early, or is being called on start-up rather than lazily",
        )

    /**
     * Ignores the index and always maps to 1.
     */
    override fun mapIndex(i: Int): Int = 1

    override fun getStatics(): StaticsBoundaryInterface =
        throw UnsupportedOperationException(
            "This should never happen, if this method was called it means we're trying to reach into WebView APK code on an incompatible device. This most likely means the current method is being called too early, or is being called on start-up rather than lazily",
        )

    /**
     * Reports every feature as absent, whatever host is passed.
     */
    override fun hasFeature(gk: FeatureHost): Boolean = false

    /**
     * Double-checked lazy creation. The volatile companion field is read without a lock, and read
     * again under `synchronized(Companion)` so that two threads racing through the first check,
     * through any instances, build only one coordinator. The result is cached for the life of the
     * process.
     */
    fun getRepository(context: Context): RouteImportCoordinator =
        (
            Companion.repository
                ?: synchronized(Companion) {
                    // The second read sees a coordinator that another thread stored while this
                    // thread waited for the lock.
                    Companion.repository
                        ?: run {
                            // Only the application context is passed into the cached objects. This
                            // keeps a short-lived caller context, such as an Activity, from being
                            // held by a process-wide singleton.
                            val applicationContext: Context =
                                context.applicationContext
                            val encryptedHealthStore =
                                EncryptedHealthStore(applicationContext)
                            val created =
                                RouteImportCoordinator(
                                    encryptedHealthStore,
                                    SyncStore(applicationContext),
                                    ImportSource(applicationContext),
                                    ImportDispatcher(6),
                                )
                            // The field is published only after the coordinator is fully
                            // constructed. Because the field is volatile, other threads that see
                            // it non-null also see its constructed state.
                            Companion.repository = created
                            created
                        }
                }
        )

    /**
     * Same double-checked pattern as `getRepository`. Here the cached object is the notification
     * sync, whose store adapter wraps a fresh `EncryptedHealthStore`.
     */
    fun getSyncRepository(context: Context): NotificationSync =
        syncRepository
            ?: synchronized(Companion) {
                // Re-checked under the lock so a sync built by another thread is reused rather
                // than replaced.
                syncRepository
                    ?: run {
                        val applicationContext = context.applicationContext
                        val encryptedHealthStore =
                            EncryptedHealthStore(applicationContext)
                        val syncRunner =
                            NotificationSync(
                                StoreAdapter(11, encryptedHealthStore),
                                ActivityNotificationHelper(applicationContext),
                                SyncRunner(applicationContext, 1),
                                DeferredAction(3, null),
                            )
                        syncRepository = syncRunner
                        syncRunner
                    }
            }

    @Throws(
        ClassNotFoundException::class,
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class,
    )
    /**
     * Loads the class named by `s`, calls its (Context, WorkerParameters) constructor and returns
     * the new worker. A load or cast failure is logged as an invalid class and rethrown. A
     * constructor failure is logged as an instantiation failure and rethrown.
     */
    fun createWorker(
        context: Context,
        s: String,
        parameters: WorkerParameters,
    ): ListenableWorker? {
        val c2: Class<out ListenableWorker>
        try {
            // `asSubclass` rejects any class that is not a ListenableWorker. That cast failure
            // lands in the same catch as a missing class.
            c2 = Class.forName(s).asSubclass(ListenableWorker::class.java)
        } catch (e: Throwable) {
            val logger = Logger.get()
            val str = "Invalid class: ".plus(s)
            val logger2 = WorkerTags.TAG
            logger.error(
                logger2,
                str,
                e,
            )
            throw e
        }
        val dh1: ListenableWorker
        try {
            val workerParameters = WorkerParameters::class.java
            // `getDeclaredConstructor` needs exactly this two-argument signature. A worker class
            // with only other constructors fails here with NoSuchMethodException.
            val constructor =
                c2.getDeclaredConstructor(Context::class.java, workerParameters)
            val updatedObj = constructor.newInstance(context, parameters)
            val value = updatedObj as ListenableWorker
            dh1 = value
        } catch (e: Throwable) {
            val logger2 = WorkerTags.TAG
            Logger
                .get()
                .error(
                    logger2,
                    "Could not instantiate ".plus(s),
                    e,
                )
            throw e
        }
        // A worker whose `used` flag is already set has been invoked before. Only a fresh instance
        // is returned.
        if (!dh1.isUsed) {
            return dh1
        }
        // Reports a reused worker. If `failWith` returns, the caller receives null instead of a
        // worker.
        Assertions.failWith(
            "WorkerFactory (",
            this.javaClass.name,
            ") returned an instance of a ListenableWorker (",
            s,
            ") which has already been invoked. createWorker() must " +
                "always return a new instance of a ListenableWorker.",
        )
        return null
    }

    /**
     * Variant 22 sets `period_count` to 1 on rows with both a last enqueue time and an interval.
     * It then stamps the current time onto interval rows that were never enqueued. Every other
     * variant instead marks never-enqueued rows with -1.
     */
    fun applyMigration(c: c00) {
        when (variant) {
            // Runs the period_count update before the timestamp update. The second statement
            // targets `last_enqueue_time = 0`, so reversing the order would also change which rows
            // the first statement's `<> 0` test selects.
            22 -> {
                c.j(
                    "UPDATE workspec SET period_count = 1 WHERE last_enqueue_time <> 0 AND interval_duration <> 0",
                )
                val contentValues = ContentValues(1)
                contentValues.put(
                    "last_enqueue_time",
                    System.currentTimeMillis(),
                )
                // There are no WHERE arguments, so the bind array holds only the SET values.
                val objArray = emptyArray<Any>()
                if (contentValues.size() != 0) {
                    val size = contentValues.size()
                    // The bind array holds the SET values first and the WHERE arguments after
                    // them. With one content value and no WHERE arguments it has length 1.
                    val objArray2 = arrayOfNulls<Any>(objArray.size + size)
                    val sb = StringBuilder()
                    sb.append("UPDATE ")
                    sb.append(c00.e[3])
                    sb.append("WorkSpec SET ")
                    var i3 = 0
                    for (key in contentValues.keySet()) {
                        // A comma goes before every key except the first. With the single key the
                        // text becomes `... SET last_enqueue_time=?`.
                        val str = if (i3 > 0) "," else ""
                        sb.append(str)
                        sb.append(key)
                        objArray2[i3] = contentValues.get(key)
                        sb.append("=?")
                        i3++
                    }
                    // Copies WHERE arguments after the SET values. With an empty `objArray` this
                    // range is empty.
                    for (i5 in size until objArray2.size) {
                        objArray2[i5] = objArray[i5 - size]
                    }
                    if (!TextUtils.isEmpty("last_enqueue_time = 0 AND interval_duration <> 0 ")) {
                        sb.append(" WHERE last_enqueue_time = 0 AND interval_duration <> 0 ")
                    }
                    // The finished SQL here reads "UPDATE " + `c00.e[3]` + "WorkSpec SET
                    // last_enqueue_time=? WHERE last_enqueue_time = 0 AND interval_duration <> 0
                    // ".
                    val compileStatement = c.h(sb.toString())
                    var i6 = 0
                    for (obj in objArray2) {
                        // SQLite bind positions start at 1, so array slot 0 binds at position 1.
                        val add = i6 + 1
                        when (obj) {
                            null -> compileStatement.bindNullAt(add)
                            is ByteArray ->
                                compileStatement.program.bindBlob(add, obj)

                            is Float ->
                                compileStatement.bindDoubleAt(
                                    add,
                                    obj.toDouble(),
                                )

                            is Double ->
                                compileStatement.bindDoubleAt(add, obj)

                            is Long -> compileStatement.bindLongAt(add, obj)

                            is Int ->
                                compileStatement.bindLongAt(add, obj.toLong())

                            is Short ->
                                compileStatement.bindLongAt(add, obj.toLong())

                            is Byte ->
                                compileStatement.bindLongAt(add, obj.toLong())

                            is String ->
                                compileStatement.program.bindString(add, obj)

                            is Boolean -> {
                                // Booleans are stored as integers: true binds 1 and false binds 0.
                                val j2 =
                                    if (obj) {
                                        1L
                                    } else {
                                        0L
                                    }
                                compileStatement.bindLongAt(add, j2)
                            }

                            else ->
                                throw IllegalArgumentException(
                                    "Cannot bind $obj at index $add Supported types: Null, ByteArray, Float, Double, Long, Int, Short, Byte, String",
                                )
                        }
                        i6++
                    }
                    // Runs the compiled UPDATE. `System.currentTimeMillis()` was put as a Long, so
                    // it was bound through `bindLongAt`.
                    compileStatement.statement.executeUpdateDelete()
                } else {
                    Assertions.failArgument("Empty values")
                }
            }

            else -> {
                // Other variants leave interval rows alone and give every never-enqueued row the
                // sentinel -1.
                c.j("UPDATE WorkSpec SET `last_enqueue_time` = -1 WHERE `last_enqueue_time` = 0")
            }
        }
    }

    /**
     * Builds a session snapshot. The package must report status 3 before any client is created.
     * Without a client, granted permissions are empty and the required set falls back to the
     * defaults. Readiness is probed separately and never throws.
     */
    suspend fun getHealthStatus(context: Context): HealthDataSession {
        var i: RemoteDataService? = null
        // Status 3 is the only value that counts as available. The code returns it only when the
        // package resolves a service for the bind action.
        val available =
            sdkStatus(context, "com.google.android.apps.healthdata") == 3
        if (available) {
            i = client(context)
        }
        val d =
            if (i == null) {
                emptySet()
            } else {
                // A null granted set from the client is treated as nothing granted.
                i.permissionController.getGrantedPermissions()
            }
        val bl = supportsBackgroundRead(context)
        // With a client, the required permissions come from `PermissionSets`. Without one, they
        // come from `HealthDataType.DEFAULTS`.
        val set = if (i != null) PermissionSets.requiredFor(i) else HealthDataType.DEFAULTS.toSet()
        return HealthDataSession(available, bl, d, context, set, i)
    }

    /**
     * Returns true only when the import result is exactly `RetryResult.RETRY`. Every other result
     * counts as no retry needed.
     */
    suspend fun runRetry(
        context: Context,
        r: HealthService,
        z: Boolean,
        z1: Boolean,
    ): Boolean = getRepository(context).refreshRoute(r, z, z1) == ImportResult.RETRY

    /**
     * Assembles a status JSON for one route request. It combines the stored sync status, Health
     * Connect capability flags from `getHealthStatus`, and history-record fields read from a fresh
     * `EncryptedHealthStore`.
     */
    suspend fun getStatusJson(
        g: Context,
        h: HealthService,
    ): JSONObject {
        val h1 = HealthSyncState.IDLE
        val o = getRepository(g)
        val g2 = (o.connectionRepository.readStatus(h) ?: HealthSyncStatus(h1, null, null)).let {
            // A RUNNING status is trusted only while this request is the coordinator's active one.
            // For example, if a RUNNING status is stored for request A while B is active, A is
            // reported as IDLE and keeps its history status and export summary.
            if (o.activeSource !== h && it.state == HealthSyncState.RUNNING) {
                HealthSyncStatus(
                    h1,
                    it.kind,
                    it.diagnostic,
                )
            } else {
                it
            }
        }
        // `kind` is JSON null when there is no history status. `diagnostic` is added only when an
        // export summary exists.
        val jSONObject =
            JSONObject()
                .put("state", g2.state.key)
                .put(
                    "kind",
                    (g2.kind)?.key
                        ?: JSONObject.NULL,
                ).let { json ->
                    g2.diagnostic?.let { summary ->
                        json.put("diagnostic", summary.toJson())
                    }
                    json
                }
        // Any failure while probing Health Connect is swallowed, but not a cancellation. The
        // dependent flags then all fall back to false.
        val e2 =
            try {
                getHealthStatus(g)
            } catch (th: CancellationException) {
                throw th
            } catch (th: Throwable) {
                null
            }
        val m = EncryptedHealthStore(g)
        // A null history record makes `historyPending` and `historyRunning` false and
        // `lastSuccessfulSyncAt` JSON null.
        val d =
            m.readCheckpoint(h)
        // `put` returns the same object, so this chain extends `jSONObject` in place.
        // `historyRunning` needs a record whose phase is not COMPLETE.
        val jSONObject2 =
            jSONObject
                .put(
                    "backgroundAvailable",
                    e2?.backgroundEnabled
                        ?: false,
                ).put(
                    "backgroundGranted",
                    e2?.backgroundReadGranted
                        ?: false,
                ).put("historyAvailable", supportsHistory(g))
                .put(
                    "historyGranted",
                    e2?.historyReadGranted
                        ?: false,
                )
                .put(
                    "historyPending",
                    d?.pending?.isPending() == true,
                )
                .put(
                    "historyRunning",
                    d != null && d.backfillRun && d.phase != SyncPhase.COMPLETE,
                ).put(
                    "lastSuccessfulSyncAt",
                    (d?.lastSyncAt)
                        ?.toString()
                        ?: JSONObject.NULL,
                )
        return jSONObject2
    }

    /**
     * Unbinding a connection that is not bound throws. These exceptions are swallowed, so calling
     * this twice is harmless.
     */
    fun unbindSafely(
        context: Context,
        sl: TrackedServiceConnection,
    ) {
        try {
            context.unbindService(sl)
        } catch (ignored: IllegalArgumentException) {
            // Ignore
        } catch (ignored: IllegalStateException) {
            // Ignore
        } catch (ignored: NoSuchElementException) {
            // Ignore
        }
    }

    /**
     * Binds to a service with fixed flags. When the intent names a component whose package has the
     * 0x200000 bit set in its application flags, it logs and returns false without binding. An
     * unknown package skips that check and still attempts the bind.
     */
    fun bindServiceTracked(
        context: Context,
        s: String,
        intent: Intent,
        sl: TrackedServiceConnection,
        executor: Executor?,
    ): Boolean {
        val componentName = intent.component
        if (componentName != null) {
            val packageName = componentName.packageName
            // Comparison result is not used.
            "com.google.android.gms" == packageName
            try {
                val applicationInfo =
                    og1
                        .a(
                            context,
                        ).a.packageManager
                        .getApplicationInfo(packageName, 0)
                // The log message identifies this bit as the STOPPED package state. In that state
                // no bind is attempted at all.
                if ((applicationInfo.flags and ApplicationInfo.FLAG_STOPPED) != 0) {
                    Log.w(
                        "ConnectionTracker",
                        "Attempted to bind to a service in a STOPPED package.",
                    )
                    return false
                }
            } catch (e: PackageManager.NameNotFoundException) {
            }
        }
        // With an executor, the overload that delivers callbacks on it is used. Without one, the
        // plain three-argument bind is used. Both pass the same flags.
        return if (executor != null) {
            context.bindService(intent, BIND_FLAGS, executor, sl)
        } else {
            context.bindService(intent, sl, BIND_FLAGS)
        }
    }

    /**
     * Holds the prebuilt level instances and the volatile singletons shared across all instances.
     */
    companion object {
        /** Create the service if needed, rank it with the binding activity, give it our capabilities. */
        private const val BIND_FLAGS =
            Context.BIND_AUTO_CREATE or Context.BIND_ADJUST_WITH_ACTIVITY or Context.BIND_INCLUDE_CAPABILITIES

        @JvmField
        val LEVEL_1 = HealthConnectStatus(1)

        @JvmField
        val lock = Any()

        @JvmField
        val LEVEL_3 = HealthConnectStatus(3)

        @JvmField
        val LEVEL_4 = HealthConnectStatus(4)

        @JvmField
        val LEVEL_5 = HealthConnectStatus(5)

        @JvmField
        val LEVEL_7 = HealthConnectStatus(7)

        @JvmField
        val LEVEL_8 = HealthConnectStatus(8)

        @JvmField
        val EMPTY_STRINGS = emptyArray<String>()

        @JvmField
        val LEVEL_10 = HealthConnectStatus(10)

        @JvmField
        val LEVEL_11 = HealthConnectStatus(11)

        @JvmField
        val LEVEL_12 = HealthConnectStatus(12)

        @JvmField
        val LEVEL_13 = HealthConnectStatus(13)

        @JvmField
        val LEVEL_14 = HealthConnectStatus(14)

        @JvmField
        val LEVEL_15 = HealthConnectStatus(15)

        @JvmField
        val LEVEL_16 = HealthConnectStatus(16)

        @JvmField
        val LEVEL_17 = HealthConnectStatus(17)

        /**
         * Any exception is turned into false, including `client`'s failures. True needs status 3
         * and a feature status
         * of index 1 equal to 2.
         */
        @JvmStatic
        fun supportsBackgroundRead(context: Context) =
            kotlin
                .runCatching {
                    sdkStatus(context, "com.google.android.apps.healthdata") == 3 &&
                        client(
                            context,
                        ).features.getFeatureStatus(1) == 2
                }.getOrDefault(false)

        /**
         * Status 1 throws, and status 2 throws through `Assertions.fail`. Any other status creates
         * a client: the platform client on API 34 and up, otherwise
         * a service client bound to the health data package.
         */
        @JvmStatic
        fun client(context: Context): RemoteDataService {
            val status = sdkStatus(context, "com.google.android.apps.healthdata")
            if (status == 1) {
                throw UnsupportedOperationException("SDK version too low or running in a profile")
            }
            if (status != 2) {
                val sDK_INT = Build.VERSION.SDK_INT
                // From API 34 on, the client talks to the platform directly instead of binding to
                // the package's service.
                if (sDK_INT >= 34) {
                    return HealthConnectClientImpl(context)
                }
                return HealthConnectClientImpl(
                    context,
                    "com.google.android.apps.healthdata",
                )
            }
            Assertions.fail("Service not available")
        }

        /** True when Health Connect is installed and usable on this device. */
        @JvmStatic
        fun isAvailable(context: Context): Boolean =
            sdkStatus(context, HealthConnectClient.DEFAULT_PROVIDER_PACKAGE_NAME) == HealthConnectClient.SDK_AVAILABLE

        /**
         * Below API 34, checks that the package is installed and enabled, that it meets the
         * minimum long version code when it is the health data package, and that it resolves a
         * service for the bind action. For example, an installed and enabled health data package
         * at version 68622 gets 2, and at 68623 with a matching service it gets 3.
         */
        @JvmStatic
        fun sdkStatus(
            context: Context,
            s: String,
        ): Int {
            val sDK_INT = Build.VERSION.SDK_INT
            return if (34 <= sDK_INT) {
                HealthConnectClient.getSdkStatus(context, s)
            } else if (sDK_INT < 34) {
                val packageManager = context.packageManager
                val packageInfo3: PackageInfo
                try {
                    packageInfo3 = packageManager.getPackageInfo(s, 0)
                } catch (e: PackageManager.NameNotFoundException) {
                    // A missing package is reported as 2, the same as disabled or too old.
                    return 2
                }
                val packageInfo = packageInfo3
                val applicationInfo = packageInfo3.applicationInfo
                val applicationInfo2 = applicationInfo
                // The version floor applies only when `s` is the health data package; other
                // packages need only be enabled.
                if (applicationInfo2 != null &&
                    applicationInfo2.enabled &&
                    (
                        s !=
                            "com.google.android.apps.healthdata" ||
                            packageInfo.longVersionCode >= 68623L
                        )
                ) {
                    val intent =
                        Intent().apply {
                            `package` = s
                            action = "androidx.health.ACTION_BIND_HEALTH_DATA_SERVICE"
                        }
                    // An empty service query means nothing answers the bind action, which reports
                    // 2.
                    return if (!packageManager.queryIntentServices(intent, 0).isEmpty()) 3 else 2
                }
                2
            } else {
                1
            }
        }

        /**
         * Same probe as `supportsBackgroundRead`, except it checks the feature of index 4. Any exception
         * again yields false.
         */
        @JvmStatic
        fun supportsHistory(context: Context) =
            kotlin
                .runCatching {
                    sdkStatus(context, "com.google.android.apps.healthdata") == 3 &&
                        client(
                            context,
                        ).features.getFeatureStatus(4) == 2
                }.getOrDefault(false)

        /**
         * Returns an error code only when the object's `ok` value equals false. A missing object,
         * a missing `ok`, or `ok` true all give null.
         */
        @JvmStatic
        fun findStatusByCode(obj: JSONObject?): ErrorCode? {
            val obj2 =
                if (obj != null) {
                    // `opt` returns the raw value, so only a Boolean false matches; a string
                    // "false" does not.
                    obj.opt("ok") == false
                } else {
                    false
                }
            if (!obj2) {
                return null
            }
            // `singleOrNull` gives null both when no entry's code matches and when more than one
            // does.
            return ErrorCode.entries.singleOrNull { code ->
                code.code == obj?.opt("code")
            }
        }

        @Volatile
        @JvmField
        var sharedInstance: HealthConnectStatus? = null

        @Volatile
        @JvmField
        var initialized: Boolean = false

        @Volatile
        @JvmField
        var sharedClient: ProgressStore? = null

        /**
         * Volatile so the unlocked first check in `getRepository` sees a fully published
         * coordinator.
         */
        @Volatile
        @JvmField
        var repository: RouteImportCoordinator? = null

        /**
         * Volatile for the same unlocked first check in `getSyncRepository`.
         */
        @Volatile
        @JvmField
        var syncRepository: NotificationSync? = null

        /**
         * Re-dispatches pending social actions from the stored feed. It stops early when the feed
         * is marked token-rejected. The feed is read under the store lock, and actions are
         * dispatched after the lock is released.
         */
        @JvmStatic
        @Throws(IOException::class, NoSuchAlgorithmException::class)
        fun syncNotificationsFeed(context: Context) {
            val encryptedHealthStore = EncryptedHealthStore(context)
            val object0 =
                encryptedHealthStore
                    .read(
                        "notification-sync-feed",
                    )
            // A missing feed counts as not rejected, so the sync still proceeds.
            val bl = object0 == null || !object0.optBoolean(
                "tokenRejected",
            )
            if (!bl) {
                return
            }
            // The session read, pruning and key selection happen under
            // `EncryptedHealthStore.LOCK`, so no other holder of that lock can change the
            // social-actions record in between.
            val iterable: Iterable<String> =
                synchronized(EncryptedHealthStore.LOCK) {
                    val d: Account? = encryptedHealthStore.readCredential()
                    if (d != null) {
                        val string = CommonHelpers.hashKey(d)
                        val object2 =
                            encryptedHealthStore
                                .read(
                                    "notification-social-actions",
                                )
                        if (object2 == null) {
                            emptyList()
                        } else {
                            // Pruned entries are written back only when pruning changed something.
                            // An emptied object is stored as null, not as an empty object.
                            if (CommonHelpers.pruneOldEntries(object2, System.currentTimeMillis(), 0)) {
                                encryptedHealthStore.write(
                                    "notification-social-actions",
                                    if (object2.length() ==
                                        0
                                    ) {
                                        null
                                    } else {
                                        object2
                                    },
                                )
                            }
                            // The keys are materialised with `toList` inside the lock. Later
                            // changes to `object2` cannot affect the dispatch loop.
                            val a2: Sequence<String> = object2.keys().asSequence()
                            val d1 =
                                BackfillItem(5, object2, string)
                            a2
                                .filter(
                                    d1,
                                ).toList()
                        }
                    } else {
                        emptyList()
                    }
                }
            // Dispatch runs outside the store lock, so a dispatcher that takes the same lock does
            // not block while this method holds it.
            val iterator = iterable.iterator()
            while (iterator.hasNext()) {
                SocialActionDispatcher.dispatch(
                    context,
                    iterator.next(),
                    false,
                )
            }
        }

        /**
         * Resets all notification state and the import coordinator's session, then schedules a new
         * refresh. Everything runs under the sync lock so refreshes do not interleave with the
         * reset.
         */
        @JvmStatic
        fun clearNotificationsAndRefresh(
            context: Context,
            p: Account?,
        ) {
            val sync = LEVEL_13.getSyncRepository(context)
            // Lock order is sync lock, then coordinator lock. Any code that takes both locks needs
            // the same order to avoid deadlock.
            synchronized(sync.lock) {
                sync.refreshCount += 1L
                // Bumps the refresh counter and cancels the pending refresh work before the stored
                // notifications are cleared.
                WorkScheduler.of(sync.syncRunner.context).cancel("membrance-notification-refresh")
                val array = sync.notificationHelper.storedNotifications()
                val helper = sync.notificationHelper
                // Collects every stored notification id so that all of them are cancelled in one
                // call before the stored list is cleared.
                val ids = (0 until array.length()).map { array.getJSONObject(it).getString("id") }
                helper.cancelNotifications(ids)
                sync.notificationHelper.clearStored()
                (sync.storeAdapter.target as EncryptedHealthStore).write("notification-sync-feed", null)
                (sync.storeAdapter.target as EncryptedHealthStore).write("notification-sync-config", null)
                // Uses a different level instance than the sync lookup. The coordinator is still
                // the shared companion singleton.
                val coordinator = LEVEL_8.getRepository(context)
                // Increments the run counter before clearing queued requests, the cursor and the
                // session.
                synchronized(coordinator.stateLock) {
                    coordinator.refreshVersion.incrementAndGet()
                    coordinator.pendingSources.clear()
                    coordinator.sourceStore.cancelScheduled(null)
                    coordinator.connectionRepository.writeCredential(p)
                }
                // The new refresh is scheduled only after both repositories have been reset.
                sync.scheduleRefresh()
            }
        }

        @JvmField
        var clientHolder: SharedClientHolder? = null

        /** The health sync plugin's load callback, while the plugin is loaded; a written status reaches it. */
        @Volatile
        @JvmField
        var loadCallback: ((HealthService) -> Unit)? = null

        /** Whether the app is in the foreground (its activity resumed). */
        @Volatile
        @JvmField
        var resumed: Boolean = false
    }
}
