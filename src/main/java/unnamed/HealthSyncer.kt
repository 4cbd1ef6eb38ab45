package unnamed

import android.database.sqlite.SQLiteDatabase
import androidx.health.connect.client.request.AggregateRequest
import health.meridian.companion.MainActivity
import java.io.File
import java.io.Serializable
import java.time.Duration
import java.time.Instant
import java.time.YearMonth
import java.time.ZoneId
import java.time.ZoneOffset
import java.util.UUID
import org.json.JSONObject

/**
 * The three constructors fill the same five fields with different types. buildExerciseRecord and
 * buildImportedRecord cast them as the first constructor stores them, and syncSession casts them
 * as the second does. A mismatched instance fails with a ClassCastException.
 */
class HealthSyncer {
    @JvmField
    var client: Any?

    @JvmField
    val store: Any?

    @JvmField
    val provider: Any?

    @JvmField
    val handle: Serializable?

    @JvmField
    val owner: Any?

    constructor(healthClient: k30, account: SyncAccount, appNameResolver: AppNameResolver) {
        val heartRateReader = HeartRateReader(account) { request -> healthClient.readRecords(request) }
        val sampleFetcher = WorkoutSampleFetcher()
        sampleFetcher.reader = { request -> healthClient.readRecords(request) }
        // 20000 ms is 20 seconds; 1200000 ms is 20 minutes.
        sampleFetcher.requestTimeoutMillis = 20000
        sampleFetcher.maxSpanMillis = 1200000
        val aggregate = healthClient::aggregate
        client = heartRateReader
        store = appNameResolver
        provider = sampleFetcher
        handle = aggregate as Serializable
        owner = account.current()
    }

    constructor(api: SyncApi, stateStore: SyncStateStore, sessionFactory: SessionFactory, throttle: SyncThrottle, runTracker: RunTracker) {
        client = api
        store = stateStore
        provider = sessionFactory
        handle = throttle
        owner = runTracker
    }

    constructor(activity: MainActivity) {
        client = null
        store = ArrayList<Any>()
        provider = ArrayList<Any>()
        handle = ArrayList<Any>()
        owner = activity
    }

    suspend fun buildExerciseRecord(record: kv, grantedPermissions: Set<String>): ProgressStore {
        val payload = ConsentStatus.recordPayload(record)
        val exerciseType = record.f
        val detailed = ActivityTypes.detailed.contains(exerciseType)
        val alwaysAggregated = setOf(70, 81).contains(exerciseType)
        // Other workouts only get aggregates when one of their segments qualifies.
        if (!alwaysAggregated && !ActivityTypes.aggregated.contains(exerciseType) &&
            record.i.none { it.c in ActivityTypes.segmentTypes }
        ) {
            return payload
        }
        val start = record.a
        val end = record.c
        // A zero-length or reversed exercise throws IllegalArgumentException before any aggregate
        // request.
        require(start.isBefore(end)) { "end time needs be after start time" }
        val timeRange = m71(start, end, null)
        // kv.m is always requested. Every other metric is added only when the read permission for
        // its record type is granted, and all but o2.h also require a detailed type.
        val metrics = mutableSetOf<x3>(kv.m)
        if (detailed) {
            if (grantedPermissions.contains(d91.y(rq::class)))
                metrics.add(rq.h)
        }
        if (detailed) {
            if (grantedPermissions.contains(d91.y(m70::class))) {
                metrics.add(m70.g)
                metrics.add(m70.i)
            }
        }
        if (grantedPermissions.contains(d91.y(o2::class)))
            metrics.add(o2.h)
        if (detailed && grantedPermissions.contains(d91.y(y21::class))) {
            metrics.add(y21.h)
            metrics.add(y21.j)
        }
        if (detailed && grantedPermissions.contains(d91.y(is0::class))) {
            metrics.add(is0.h)
            metrics.add(is0.j)
        }
        if (detailed && grantedPermissions.contains(d91.y(e81::class))) {
            metrics.add(e81.h)
        }

        val aggregates = ConsentStatus.runStep("Health Connect exercise aggregates") {
            // handle holds the aggregate function stored by the first constructor, so this cast
            // only holds for instances built that way.
            @Suppress("UNCHECKED_CAST")
            (handle as suspend (AggregateRequest) -> h4)(AggregateRequest(metrics, timeRange))
        }

        // Absent and non-positive aggregates are both left out, so each payload key appears only
        // for a positive value.
        val activeDuration = aggregates.a(kv.m) as Duration?
        if (activeDuration != null) {
            // For example, 90500 ms becomes 90.5 seconds.
            val seconds = activeDuration.toMillis() / 1000.0
            if (seconds > 0.0)
                payload.putDouble("activeSeconds", seconds)
        }

        val distanceMeters = aggregates.a(rq.h) as mf0?
        if (distanceMeters != null) {
            val meters = distanceMeters.a()
            if (meters > 0.0)
                payload.putDouble("distanceMeters", meters)
        }

        val avgHeartRate = aggregates.a(m70.g) as Long?
        if (avgHeartRate != null) {
            if (avgHeartRate > 0L)
                payload.putLong("averageHeartRate", avgHeartRate)
        }

        val maxHeartRate = aggregates.a(m70.i) as Long?
        if (maxHeartRate != null) {
            if (maxHeartRate > 0L)
                payload.putLong("maxHeartRate", maxHeartRate)
        }

        val activeEnergyKcal = aggregates.a(o2.h) as ht?
        if (activeEnergyKcal != null) {
            val kcal = activeEnergyKcal.b()
            if (kcal > 0.0)
                payload.putDouble("activeEnergyKcal", kcal)
        }

        val avgSpeed = aggregates.a(y21.h) as za1?
        if (avgSpeed != null) {
            val mps = avgSpeed.a()
            if (mps > 0.0)
                payload.putDouble("averageSpeedMetersPerSecond", mps)
        }

        val maxSpeed = aggregates.a(y21.j) as za1?
        if (maxSpeed != null) {
            val mps = maxSpeed.a()
            if (mps > 0.0)
                payload.putDouble("maximumSpeedMetersPerSecond", mps)
        }

        val avgPower = aggregates.a(is0.h) as gs0?
        if (avgPower != null) {
            val watts = avgPower.a()
            if (watts > 0.0)
                payload.putDouble("averagePowerWatts", watts)
        }

        val maxPower = aggregates.a(is0.j) as gs0?
        if (maxPower != null) {
            val watts = maxPower.a()
            if (watts > 0.0)
                payload.putDouble("maximumPowerWatts", watts)
        }

        val totalEnergyKcal = aggregates.a(e81.h) as ht?
        if (totalEnergyKcal != null) {
            val kcal = totalEnergyKcal.b()
            if (kcal > 0.0)
                payload.putDouble("totalEnergyKcal", kcal)
        }

        // Sensor samples are fetched only for detailed types. A null provider returns the
        // aggregates alone.
        if (!detailed) return payload
        val fetcher = provider as WorkoutSampleFetcher? ?: return payload
        val sensorSummary = ConsentStatus.runStep("Health Connect workout sensor samples") {
            fetcher.collect(record, grantedPermissions)
        }
        // A null summary leaves the payload without sensor fields. A summary without samples adds
        // only the acquisition.
        if (sensorSummary != null) {
            payload.putValue("sensorAcquisition", sensorSummary.acquisition)
            val samples = sensorSummary.samples
            if (samples != null)
                payload.putValue("sensorSamples", samples)
        }
        return payload
    }

    suspend fun buildImportedRecord(record: ju0, grantedPermissions: Set<String>, dataType: HealthHistoryProgress?): ProgressStore {
        val payload = when (record) {
            is ck0 -> {
                val start = record.a
                val metadata = record.e
                val entry = ConsentStatus.basePayload("menstrual_period", metadata.b, metadata.c.a, start, metadata.d)
                entry.putString("startedAt", start.toString())
                entry.putString("endedAt", record.c.toString())
                // Missing zone offsets are written as JSON null rather than omitted.
                entry.putValue("startZoneOffsetSeconds", record.b?.totalSeconds ?: JSONObject.NULL)
                entry.putValue("endZoneOffsetSeconds", record.d?.totalSeconds ?: JSONObject.NULL)
                entry
            }
            is bk0 -> {
                val metadata = record.c
                val metricType = ConsentStatus.basePayload("menstrual_flow", metadata.b, metadata.c.a, record.a, metadata.d)
                metricType.putValue("zoneOffsetSeconds", record.b?.totalSeconds ?: JSONObject.NULL)
                metricType.putInt("flow", record.d)
                metricType
            }
            is gd1 -> ConsentStatus.recordPayload(record)
            is lb -> ConsentStatus.recordPayload(record)
            is xx0 -> {
                val metadata = record.d
                val observation = ConsentStatus.basePayload("resting_heart_rate", metadata.b, metadata.c.a, record.a, metadata.d)
                observation.putLong("value", record.c)
                observation
            }
            is m70 -> ConsentStatus.recordPayload(record)
            is kb -> ConsentStatus.recordPayload(record, requireNotNull(dataType))
            is n70 -> {
                val metadata = record.d
                val observation = ConsentStatus.basePayload("heart_rate_variability", metadata.b, metadata.c.a, record.a, metadata.d)
                observation.putDouble("value", record.c)
                observation
            }
            is qx0 -> {
                val metadata = record.d
                val observation = ConsentStatus.basePayload("respiratory_rate", metadata.b, metadata.c.a, record.a, metadata.d)
                observation.putDouble("value", record.c)
                observation
            }
            is bq0 -> ConsentStatus.recordPayload(record)
            is xe0 -> ConsentStatus.recordPayload(record)
            is pb -> ConsentStatus.recordPayload(record)
            is ob -> ConsentStatus.recordPayload(record)
            is ha -> ConsentStatus.recordPayload(record)
            is o70 -> ConsentStatus.recordPayload(record)
            is lc1 -> ConsentStatus.recordPayload(record)
            is nb -> ConsentStatus.recordPayload(record)
            is hb -> ConsentStatus.recordPayload(record)
            is wo0 -> ConsentStatus.recordPayload(record)
            is x70 -> ConsentStatus.recordPayload(record)
            is lm0 -> ConsentStatus.recordPayload(record)
            is h21 -> {
                val sleepPayload = ConsentStatus.recordPayload(record)
                // Sleep heart rate is read only with heart-rate permission. A null client then
                // throws IllegalArgumentException.
                if (grantedPermissions.contains(d91.y(m70::class))) {
                    val reader = requireNotNull(client as HeartRateReader?)
                    val heartRate = ConsentStatus.runStep("Health Connect sleep heart rate") {
                        reader.heartRateFor(record)
                    }
                    if (heartRate != null)
                        sleepPayload.putValue("heartRate", heartRate)
                }
                sleepPayload
            }
            is kv -> buildExerciseRecord(record, grantedPermissions)
            else -> error("Unsupported imported record")
        }
        // Only these three types get an origin app name. It is trimmed, dropped when blank and cut
        // to 160 characters.
        if (record is lm0 || record is ck0 || record is bk0) {
            val appName = (store as AppNameResolver).resolve(record.d().c.a)
            if (appName != null) {
                val trimmed = appName.trim().toString()
                if (trimmed.length > 0)
                    payload.putString("dataOriginAppName", trimmed.take(160))
            }
        }
        return payload
    }

    suspend fun syncSession(
        previous: SyncState?,
        sourceId: String,
        dataTypes: List<HealthHistoryProgress>,
        now: Instant,
        zone: ZoneId,
        withBackfill: Boolean
    ): SyncState {
        val api = client as SyncApi
        val throttle = handle as SyncThrottle
        val stateStore = store as SyncStateStore
        // A previous state is reused only for the same sourceId. Otherwise a fresh INITIAL state
        // covers the 30 days before now, starting in BACKFILL.
        var state = previous?.takeIf { it.sourceId == sourceId }
            ?: SyncState(
                sourceId, dataTypes, zone, UUID.randomUUID(), SyncMode.INITIAL,
                TimeWindow(now.minus(Duration.ofDays(30L)), now), now, SyncPhase.BACKFILL
            )
        if (withBackfill && state.backfill == null) {
            // A new backfill cursor starts at the window start with its boundary unresolved.
            state = state.copy(backfill = BackfillCursor(state.window.start, null, false, false, false))
        }

        // Only a COMPLETE state starts a new run. Any other state resumes from its stored phase
        // with its window and pending maps unchanged.
        if (state.phase == SyncPhase.COMPLETE) {
            val backfill = state.backfill
            if (backfill != null) {
                if (backfill.restartRequested) {
                    val boundary = backfill.boundary
                    // A resolved backfill that is still ahead of its boundary is not restarted.
                    if (!backfill.boundaryResolved || (boundary != null && backfill.cursor <= boundary)) {
                        val restartFrom = now.minus(Duration.ofDays(30L))
                        require(now > restartFrom && Duration.between(restartFrom, now) <= Duration.ofDays(30L))
                        backfill.cursor = restartFrom
                        backfill.boundaryResolved = false
                        backfill.boundary = null
                        backfill.restartRequested = false
                    }
                }
                if (!backfill.boundaryResolved) {
                    throttle.await()
                    val backfillStart = backfill.cursor
                    // Earliest known history: the server's boundary and the oldest month in the local index.
                    val earliest = arrayOf(
                        ConsentStatus.runStep("Health Connect history boundary") { api.historyBoundary(backfillStart) },
                        run {
                            val paths = (stateStore.environment as StorageEnvironment).paths
                            val account = stateStore.account as SyncAccount
                            val month = SQLiteDatabase.openOrCreateDatabase(
                                File(paths.directory, "health-history-${account.id}-index.db"), null
                            ).use { database ->
                                database.execSQL("CREATE TABLE IF NOT EXISTS identities (identity TEXT PRIMARY KEY, scope TEXT NOT NULL, month TEXT NOT NULL)")
                                database.execSQL("CREATE INDEX IF NOT EXISTS identities_month ON identities(scope, month)")
                                database.rawQuery("SELECT MIN(month) FROM identities WHERE scope = ?", arrayOf("history-1"))
                                    .use { cursor ->
                                        if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getString(0) else null
                                    }
                            }
                            // The month text must parse as a YearMonth, otherwise parsing throws.
                            // It maps to midnight UTC on the first of that month.
                            month?.let { YearMonth.parse(it).atDay(1).atStartOfDay(ZoneOffset.UTC).toInstant() }
                        }
                    ).filterNotNull().minOrNull()
                    val cursorAt = backfill.cursor
                    // Edge is local midnight of the day before the earliest known instant. For
                    // example, 14:00 on day D gives 00:00 on day D-1 in zone. With no earliest
                    // instant the cursor is used, and min keeps the boundary at or before the
                    // cursor.
                    val edge = earliest?.atZone(zone)?.toLocalDate()?.minusDays(1L)?.atStartOfDay(zone)?.toInstant()
                        ?: backfill.cursor
                    backfill.boundary = minOf(cursorAt, edge)
                    backfill.boundaryResolved = true
                    stateStore.save(state)
                }
            }

            val current = state
            val pending = current.backfill
            val backfillWindow = if (pending != null) {
                val boundary = pending.boundary
                // A backfill window exists only while the cursor is past the boundary. It spans at
                // most 30 days ending at the cursor, clipped to the boundary. A cursor 50 days
                // past gives 30 days; 10 days past gives 10.
                if (pending.boundaryResolved && boundary != null && pending.cursor > boundary) {
                    val lowerBound = requireNotNull(pending.boundary)
                    TimeWindow(maxOf(lowerBound, pending.cursor.minus(Duration.ofDays(30L))), pending.cursor)
                } else {
                    null
                }
            } else {
                null
            }
            // Each new run gets a fresh runId and empty upserts, deletions and stats. Mode and
            // phase follow whether a backfill window was found.
            state = current.copy(
                runId = UUID.randomUUID(),
                mode = if (backfillWindow != null) SyncMode.INITIAL else SyncMode.INCREMENTAL,
                window = backfillWindow ?: TimeWindow(now.minus(Duration.ofDays(30L)), now),
                updatedAt = now,
                phase = if (backfillWindow != null) SyncPhase.CURRENT_CHANGES else SyncPhase.CHANGES,
                upserts = LinkedHashMap(),
                deletions = LinkedHashMap(),
                stats = SyncStats(),
                backfillRun = backfillWindow != null
            )
        }

        state.updatedAt = now
        state.startRun()
        throttle.await()
        stateStore.save(state)

        // A failed run is retried once from a fresh recovery state.
        var recovered = false
        while (true) {
            throttle.await()
            (owner as RunTracker).start(state.mode)
            val session = (provider as SessionFactory).create(state)
            SyncStateStore.send(
                session.api,
                session.event("begin").put("deviceId", session.deviceId).put("kind", session.state.mode.key)
            )
            try {
                val runner = SyncRunner(state, api, session, stateStore, throttle)
                // Phases advance in a fixed order: CURRENT_CHANGES, BACKFILL, CHANGES, FINISH,
                // then COMPLETE. Each advance is followed by a flush. The if-chain lets a state
                // that starts in a later phase skip the earlier ones.
                if (state.phase == SyncPhase.CURRENT_CHANGES) {
                    ChangeSync(8, 0.toByte()).run(runner)
                    state.phase = SyncPhase.BACKFILL
                    runner.flush()
                }
                if (state.phase == SyncPhase.BACKFILL) {
                    // Stored records are seeded into knownRecords only for the data types selected
                    // for this run.
                    for ((type, entries) in stateStore.recordsBetween(state.window.start, state.window.end)) {
                        if (state.dataTypes.contains(type)) {
                            state.knownRecords.getOrPut(type) { LinkedHashMap() }.putAll(entries)
                        }
                    }
                    BackfillSync(26).run(runner)
                    state.phase = SyncPhase.CHANGES
                    runner.flush()
                }
                if (state.phase == SyncPhase.CHANGES) {
                    ChangeSync(8, 0.toByte()).run(runner)
                    state.phase = SyncPhase.FINISH
                    runner.flush()
                }
                val finishing = state
                // Instant.parse throws if the server's lastSyncAt is not an ISO-8601 instant. That
                // throw happens before the state is marked COMPLETE.
                val lastSyncAt = Instant.parse(
                    session.api.post("/connections.php", session.event("finish"))
                        .getJSONObject("connection")
                        .getString("lastSyncAt")
                )
                finishing.lastSyncAt = lastSyncAt
                if (state.backfillRun) {
                    val backfill = state.backfill
                    if (backfill != null) {
                        // Moving the cursor to the window start makes the next backfill run cover
                        // the preceding slice.
                        backfill.cursor = state.window.start
                        if (!backfill.hasRemaining())
                            backfill.inProgress = false
                    }
                }
                state.phase = SyncPhase.COMPLETE
                // The pending maps are cleared before the final flush, so the saved COMPLETE state
                // carries no upserts or deletions.
                state.upserts.clear()
                state.deletions.clear()
                runner.flush()
                return state
            } catch (failure: RecoverableSyncException) {
                // Only RecoverableSyncException is retried, and only once. A second failure, or
                // any other exception, propagates.
                if (recovered) throw failure
                // Recovery keeps knownRecords, lastSyncAt and the backfill cursor, and resets
                // everything else. Its phase is BACKFILL, so the retry repeats backfill and
                // changes over the last 30 days.
                val fresh = SyncState(
                    sourceId, dataTypes, zone, UUID.randomUUID(), SyncMode.INITIAL,
                    TimeWindow(now.minus(Duration.ofDays(30L)), now), now, SyncPhase.BACKFILL
                )
                val failed = state
                val knownRecords = failed.knownRecords
                val lastSyncAt = failed.lastSyncAt
                val backfill = failed.backfill
                if (backfill != null)
                    // This flag makes the next COMPLETE-phase run restart the backfill from 30
                    // days before its own now.
                    backfill.restartRequested = true
                state = fresh.copy(
                    mode = SyncMode.RECOVERY,
                    lastSyncAt = lastSyncAt,
                    knownRecords = knownRecords,
                    backfill = backfill
                )
                stateStore.save(state)
                recovered = true
            }
        }
    }
}
