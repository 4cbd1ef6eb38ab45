/*
 * Builds JSObject payloads from Health Connect records and drives a resumable, phased sync of a
 * time window against a server API. The class keeps five untyped fields whose meaning depends on
 * which constructor filled them. The Health Connect constructors supply a heart-rate reader, an
 * app-name resolver, a sample fetcher and an aggregate function, which buildImportedRecord and
 * buildExerciseRecord cast back. The five-argument constructor supplies the API, state store,
 * session factory, throttle and run tracker, which syncSession casts back. buildImportedRecord
 * dispatches on record type and hands workouts to buildExerciseRecord, while syncSession plans a
 * window from the saved SyncState, runs its phases in order and persists the state between them.
 */
package unnamed

import android.database.sqlite.SQLiteDatabase
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.aggregate.AggregateMetric
import androidx.health.connect.client.aggregate.AggregationResult
import androidx.health.connect.client.permission.HealthPermission
import androidx.health.connect.client.records.ActiveCaloriesBurnedRecord
import androidx.health.connect.client.records.BasalMetabolicRateRecord
import androidx.health.connect.client.records.BloodGlucoseRecord
import androidx.health.connect.client.records.BloodPressureRecord
import androidx.health.connect.client.records.BodyFatRecord
import androidx.health.connect.client.records.BodyTemperatureRecord
import androidx.health.connect.client.records.BodyWaterMassRecord
import androidx.health.connect.client.records.BoneMassRecord
import androidx.health.connect.client.records.DistanceRecord
import androidx.health.connect.client.records.ExerciseSessionRecord
import androidx.health.connect.client.records.HeartRateRecord
import androidx.health.connect.client.records.HeartRateVariabilityRmssdRecord
import androidx.health.connect.client.records.HeightRecord
import androidx.health.connect.client.records.HydrationRecord
import androidx.health.connect.client.records.LeanBodyMassRecord
import androidx.health.connect.client.records.MenstruationFlowRecord
import androidx.health.connect.client.records.MenstruationPeriodRecord
import androidx.health.connect.client.records.MindfulnessSessionRecord
import androidx.health.connect.client.records.NutritionRecord
import androidx.health.connect.client.records.OxygenSaturationRecord
import androidx.health.connect.client.records.PowerRecord
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.records.RespiratoryRateRecord
import androidx.health.connect.client.records.RestingHeartRateRecord
import androidx.health.connect.client.records.SleepSessionRecord
import androidx.health.connect.client.records.SpeedRecord
import androidx.health.connect.client.records.TotalCaloriesBurnedRecord
import androidx.health.connect.client.records.Vo2MaxRecord
import androidx.health.connect.client.records.WeightRecord
import androidx.health.connect.client.request.AggregateRequest
import androidx.health.connect.client.time.TimeRangeFilter
import androidx.health.connect.client.units.Energy
import androidx.health.connect.client.units.Length
import androidx.health.connect.client.units.Power
import androidx.health.connect.client.units.Velocity
import com.getcapacitor.JSObject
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

class HealthSyncer {
    /**
     * Only mutable field. It holds a HeartRateReader after the Health Connect constructors, a
     * SyncApi after the five-argument constructor, and null after the activity constructor.
     */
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

    constructor(healthClient: HealthConnectClient, account: SyncAccount, appNameResolver: AppNameResolver) {
        // The reader forwards every request to healthClient.readRecords. buildImportedRecord uses
        // it to attach heart rate to sleep sessions.
        val heartRateReader = HeartRateReader(account) { request -> healthClient.readRecords(request) }
        // The fetcher's reader is assigned after construction, so collect in buildExerciseRecord
        // reads through the same client as the aggregate call.
        val sampleFetcher = SyncLimits()
        sampleFetcher.reader = { request -> healthClient.readRecords(request) }
        // At most 20000 sample time offsets and 1200000 bytes of sample JSON per workout.
        sampleFetcher.maxSampleCount = 20000
        sampleFetcher.maxPayloadBytes = 1200000
        // Bound reference to the client's aggregate function. It is stored in handle and invoked
        // by buildExerciseRecord through an unchecked cast back to a suspend function type.
        val aggregate = healthClient::aggregate
        client = heartRateReader
        store = appNameResolver
        provider = sampleFetcher
        handle = aggregate as Serializable
        // Whatever the account reports as current at construction time. For the service
        // constructor below, this is the service object itself.
        owner = account.current()
    }

    /** A service's session: the account is the service itself. */
    constructor(healthClient: HealthConnectClient, service: HealthService, appNameResolver: AppNameResolver) : this(
        healthClient,
        object : SyncAccount {
            // HeartRateReader receives this object as its account, so the service's id stands in
            // as the account id.
            override val id: String = service.id

            override fun current(): Any? = service
        },
        appNameResolver,
    )

    /**
     * Fills the fields with the collaborators that syncSession casts them back to: client as
     * SyncApi, store as SyncStateStore, provider as SessionFactory, handle as SyncThrottle and
     * owner as RunTracker.
     */
    constructor(api: SyncApi, stateStore: SyncStateStore, sessionFactory: SessionFactory, throttle: SyncThrottle, runTracker: RunTracker) {
        client = api
        store = stateStore
        provider = sessionFactory
        handle = throttle
        owner = runTracker
    }

    /**
     * Leaves client null, fills store, provider and handle with new empty lists, and keeps the
     * activity in owner.
     */
    constructor(activity: MainActivity) {
        client = null
        store = ArrayList<Any>()
        provider = ArrayList<Any>()
        handle = ArrayList<Any>()
        owner = activity
    }

    /**
     * Starts from the generic record payload and returns it unchanged for workouts that do not
     * qualify. Otherwise it issues one aggregate request over the session span, adds only positive
     * results, and for detailed types also attaches sensor samples from the fetcher.
     */
    suspend fun buildExerciseRecord(record: ExerciseSessionRecord, grantedPermissions: Set<String>): JSObject {
        val payload = ConsentStatus.recordPayload(record)
        val exerciseType = record.exerciseType
        // Membership in mappedTypes gates distance, heart rate, speed, power, total energy and the
        // sensor samples. Active calories and duration do not depend on it.
        val detailed = ActivityTypes.mappedTypes.contains(exerciseType)
        // Workouts with these two type codes get aggregates even when neither the tracked list nor
        // a segment qualifies them.
        val alwaysAggregated = setOf(70, 81).contains(exerciseType)
        // Other workouts only get aggregates when one of their segments qualifies.
        if (!alwaysAggregated && !ActivityTypes.trackedTypes.contains(exerciseType) &&
            record.segments.none { it.segmentType in ActivityTypes.otherTypes }
        ) {
            // Returned without any aggregate or sensor keys.
            return payload
        }
        val start = record.startTime
        val end = record.endTime
        // A zero-length or reversed session throws IllegalArgumentException here, before any
        // aggregate call is made.
        require(start.isBefore(end)) { "end time needs be after start time" }
        val timeRange = TimeRangeFilter.between(start, end)
        // The exercise duration is always requested. Every other metric is added only when the
        // read permission for its record type is granted, and all but active calories need a
        // detailed type.
        val metrics = mutableSetOf<AggregateMetric<*>>(ExerciseSessionRecord.EXERCISE_DURATION_TOTAL)
        // Worked case: a detailed type with heart-rate and active-calorie read permissions yields
        // {duration, BPM_AVG, BPM_MAX, ACTIVE_CALORIES_TOTAL}. Distance, speed, power and total
        // energy are left out.
        if (detailed) {
            if (grantedPermissions.contains(HealthPermission.getReadPermission(DistanceRecord::class)))
                metrics.add(DistanceRecord.DISTANCE_TOTAL)
        }
        if (detailed) {
            if (grantedPermissions.contains(HealthPermission.getReadPermission(HeartRateRecord::class))) {
                metrics.add(HeartRateRecord.BPM_AVG)
                metrics.add(HeartRateRecord.BPM_MAX)
            }
        }
        if (grantedPermissions.contains(HealthPermission.getReadPermission(ActiveCaloriesBurnedRecord::class)))
            metrics.add(ActiveCaloriesBurnedRecord.ACTIVE_CALORIES_TOTAL)
        if (detailed && grantedPermissions.contains(HealthPermission.getReadPermission(SpeedRecord::class))) {
            metrics.add(SpeedRecord.SPEED_AVG)
            metrics.add(SpeedRecord.SPEED_MAX)
        }
        if (detailed && grantedPermissions.contains(HealthPermission.getReadPermission(PowerRecord::class))) {
            metrics.add(PowerRecord.POWER_AVG)
            metrics.add(PowerRecord.POWER_MAX)
        }
        if (detailed && grantedPermissions.contains(HealthPermission.getReadPermission(TotalCaloriesBurnedRecord::class))) {
            metrics.add(TotalCaloriesBurnedRecord.ENERGY_TOTAL)
        }

        // All chosen metrics go in one request for the session span. Each lookup below casts to a
        // nullable type, so a metric with no value is skipped rather than written.
        val aggregates = ConsentStatus.runStep("Health Connect exercise aggregates") {
            @Suppress("UNCHECKED_CAST")
            (handle as suspend (AggregateRequest) -> AggregationResult)(AggregateRequest(metrics, timeRange))
        }

        val activeDuration = aggregates[ExerciseSessionRecord.EXERCISE_DURATION_TOTAL] as Duration?
        if (activeDuration != null) {
            // Milliseconds divided by 1000.0 keep fractions; for example, 90500 ms becomes 90.5
            // seconds. A zero duration is not written.
            val seconds = activeDuration.toMillis() / 1000.0
            if (seconds > 0.0)
                payload.putDouble("activeSeconds", seconds)
        }

        // Converted to meters. Zero distance leaves the key out.
        val distanceMeters = aggregates[DistanceRecord.DISTANCE_TOTAL] as Length?
        if (distanceMeters != null) {
            val meters = distanceMeters.inMeters
            if (meters > 0.0)
                payload.putDouble("distanceMeters", meters)
        }

        // Heart-rate aggregates come back as whole beats per minute. Zero is treated as no data.
        val avgHeartRate = aggregates[HeartRateRecord.BPM_AVG] as Long?
        if (avgHeartRate != null) {
            if (avgHeartRate > 0L)
                payload.putLong("averageHeartRate", avgHeartRate)
        }

        val maxHeartRate = aggregates[HeartRateRecord.BPM_MAX] as Long?
        if (maxHeartRate != null) {
            if (maxHeartRate > 0L)
                payload.putLong("maxHeartRate", maxHeartRate)
        }

        // Energy is reported in kilocalories. Zero is omitted.
        val activeEnergyKcal = aggregates[ActiveCaloriesBurnedRecord.ACTIVE_CALORIES_TOTAL] as Energy?
        if (activeEnergyKcal != null) {
            val kcal = activeEnergyKcal.inKilocalories
            if (kcal > 0.0)
                payload.putDouble("activeEnergyKcal", kcal)
        }

        // Speeds are written in meters per second. Zero means the key is absent.
        val avgSpeed = aggregates[SpeedRecord.SPEED_AVG] as Velocity?
        if (avgSpeed != null) {
            val mps = avgSpeed.inMetersPerSecond
            if (mps > 0.0)
                payload.putDouble("averageSpeedMetersPerSecond", mps)
        }

        val maxSpeed = aggregates[SpeedRecord.SPEED_MAX] as Velocity?
        if (maxSpeed != null) {
            val mps = maxSpeed.inMetersPerSecond
            if (mps > 0.0)
                payload.putDouble("maximumSpeedMetersPerSecond", mps)
        }

        // Power is written in watts, and non-positive values are dropped like the other metrics.
        val avgPower = aggregates[PowerRecord.POWER_AVG] as Power?
        if (avgPower != null) {
            val watts = avgPower.inWatts
            if (watts > 0.0)
                payload.putDouble("averagePowerWatts", watts)
        }

        val maxPower = aggregates[PowerRecord.POWER_MAX] as Power?
        if (maxPower != null) {
            val watts = maxPower.inWatts
            if (watts > 0.0)
                payload.putDouble("maximumPowerWatts", watts)
        }

        // Total energy is only requested for detailed types, so non-detailed workouts never reach
        // a non-null value here.
        val totalEnergyKcal = aggregates[TotalCaloriesBurnedRecord.ENERGY_TOTAL] as Energy?
        if (totalEnergyKcal != null) {
            val kcal = totalEnergyKcal.inKilocalories
            if (kcal > 0.0)
                payload.putDouble("totalEnergyKcal", kcal)
        }

        // Non-detailed workouts keep their aggregates but never collect sensor samples.
        if (!detailed) return payload
        // If provider is null, the payload is returned without sensor keys.
        val fetcher = provider as SyncLimits? ?: return payload
        // Collection runs under the sample-count and payload-size limits set in the first
        // constructor.
        val sensorSummary = ConsentStatus.runStep("Health Connect workout sensor samples") {
            fetcher.collect(record, grantedPermissions)
        }
        // A null summary adds nothing. The acquisition value is written even when samples is null,
        // so a consumer can see acquisition details without samples.
        if (sensorSummary != null) {
            payload.putValue("sensorAcquisition", sensorSummary.acquisition)
            val samples = sensorSummary.samples
            if (samples != null)
                payload.putValue("sensorSamples", samples)
        }
        return payload
    }

    /**
     * Chooses a payload builder by the record's runtime type. Three custom shapes are built from
     * basePayload with fixed type keys, sleep sessions may gain heart rate, workouts go through
     * buildExerciseRecord, and mindfulness and menstruation records gain an app-name label
     * afterwards.
     */
    suspend fun buildImportedRecord(record: Record, grantedPermissions: Set<String>, dataType: MetricType?): JSObject {
        val payload = when (record) {
            is MenstruationPeriodRecord -> {
                val start = record.startTime
                val metadata = record.metadata
                // The record's start time serves as the base timestamp, and its id, origin package
                // and last-modified time are copied from metadata.
                val entry = ConsentStatus.basePayload("menstrual_period", metadata.id, metadata.dataOrigin.packageName, start, metadata.lastModifiedTime)
                entry.putString("startedAt", start.toString())
                entry.putString("endedAt", record.endTime.toString())
                // A missing zone offset is written as an explicit JSON null, so the key is always
                // present for this record type.
                entry.putValue("startZoneOffsetSeconds", record.startZoneOffset?.totalSeconds ?: JSONObject.NULL)
                entry.putValue("endZoneOffsetSeconds", record.endZoneOffset?.totalSeconds ?: JSONObject.NULL)
                entry
            }
            is MenstruationFlowRecord -> {
                val metadata = record.metadata
                val metricType = ConsentStatus.basePayload("menstrual_flow", metadata.id, metadata.dataOrigin.packageName, record.time, metadata.lastModifiedTime)
                metricType.putValue("zoneOffsetSeconds", record.zoneOffset?.totalSeconds ?: JSONObject.NULL)
                // The flow value is passed through as the record's integer code, without mapping.
                metricType.putInt("flow", record.flow)
                metricType
            }
            is WeightRecord -> ConsentStatus.recordPayload(record)
            is BodyFatRecord -> ConsentStatus.recordPayload(record)
            is RestingHeartRateRecord -> {
                val metadata = record.metadata
                val observation = ConsentStatus.basePayload("resting_heart_rate", metadata.id, metadata.dataOrigin.packageName, record.time, metadata.lastModifiedTime)
                // Beats per minute is a Long and is copied as is.
                observation.putLong("value", record.beatsPerMinute)
                observation
            }
            is HeartRateRecord -> ConsentStatus.recordPayload(record)
            is BloodPressureRecord -> ConsentStatus.recordPayload(record, requireNotNull(dataType))
            is HeartRateVariabilityRmssdRecord -> {
                val metadata = record.metadata
                val observation = ConsentStatus.basePayload("heart_rate_variability", metadata.id, metadata.dataOrigin.packageName, record.time, metadata.lastModifiedTime)
                // RMSSD is copied as milliseconds, unrounded.
                observation.putDouble("value", record.heartRateVariabilityMillis)
                observation
            }
            is RespiratoryRateRecord -> {
                val metadata = record.metadata
                val observation = ConsentStatus.basePayload("respiratory_rate", metadata.id, metadata.dataOrigin.packageName, record.time, metadata.lastModifiedTime)
                observation.putDouble("value", record.rate)
                observation
            }
            is OxygenSaturationRecord -> ConsentStatus.recordPayload(record)
            is LeanBodyMassRecord -> ConsentStatus.recordPayload(record)
            is BoneMassRecord -> ConsentStatus.recordPayload(record)
            is BodyWaterMassRecord -> ConsentStatus.recordPayload(record)
            is BasalMetabolicRateRecord -> ConsentStatus.recordPayload(record)
            is HeightRecord -> ConsentStatus.recordPayload(record)
            is Vo2MaxRecord -> ConsentStatus.recordPayload(record)
            is BodyTemperatureRecord -> ConsentStatus.recordPayload(record)
            is BloodGlucoseRecord -> ConsentStatus.recordPayload(record)
            is NutritionRecord -> ConsentStatus.recordPayload(record)
            is HydrationRecord -> ConsentStatus.recordPayload(record)
            is MindfulnessSessionRecord -> ConsentStatus.recordPayload(record)
            is SleepSessionRecord -> {
                val sleepPayload = ConsentStatus.recordPayload(record)
                // Without heart-rate read permission, the sleep payload carries no heart-rate key.
                if (grantedPermissions.contains(HealthPermission.getReadPermission(HeartRateRecord::class))) {
                    // client must be a HeartRateReader; a null client throws
                    // IllegalArgumentException.
                    val reader = requireNotNull(client as HeartRateReader?)
                    val heartRate = ConsentStatus.runStep("Health Connect sleep heart rate") {
                        reader.heartRateFor(record)
                    }
                    // A null result from the reader leaves the key out.
                    if (heartRate != null)
                        sleepPayload.putValue("heartRate", heartRate)
                }
                sleepPayload
            }
            is ExerciseSessionRecord -> buildExerciseRecord(record, grantedPermissions)
            else -> error("Unsupported imported record")
        }
        // Only these three record types get the origin app's display name.
        if (record is MindfulnessSessionRecord || record is MenstruationPeriodRecord || record is MenstruationFlowRecord) {
            val appName = (store as AppNameResolver).resolve(record.metadata.dataOrigin.packageName)
            if (appName != null) {
                // The name is trimmed; if the result is empty it is skipped, and a longer one is
                // cut to 160 characters. For example, a 200-character name keeps its first 160.
                val trimmed = appName.trim().toString()
                if (trimmed.length > 0)
                    payload.putString("dataOriginAppName", trimmed.take(160))
            }
        }
        return payload
    }

    /**
     * Plans a run from the previous state, then executes its phases in order. On a
     * RecoverableSyncException it retries once from a recovery state; a second failure propagates.
     */
    suspend fun syncSession(
        previous: SyncState?,
        sourceId: String,
        dataTypes: List<HealthDataType>,
        now: Instant,
        zone: ZoneId,
        withBackfill: Boolean
    ): SyncState {
        val api = client as SyncApi
        val throttle = handle as SyncThrottle
        val stateStore = store as SyncStateStore
        // A previous state is reused only for the same sourceId. Otherwise a fresh INITIAL state
        // covers the 30 days ending at now and starts in BACKFILL.
        var state = previous?.takeIf { it.sourceId == sourceId }
            ?: SyncState(
                sourceId, dataTypes, zone, UUID.randomUUID(), SyncKind.INITIAL,
                TimeWindow(now.minus(Duration.ofDays(30L)), now), now, SyncPhase.BACKFILL
            )
        // Backfill progress is attached once, with its cursor at the window start, no floor, and
        // false flags. It is never removed here.
        if (withBackfill && state.backfill == null) {
            state = state.copy(backfill = HealthHistoryProgress(state.window.start, null, false, false, false))
        }

        // Only a state whose last run completed plans a new window. An interrupted state skips
        // this block and resumes from its saved phase and window.
        if (state.phase == SyncPhase.COMPLETE) {
            val backfill = state.backfill
            if (backfill != null) {
                // restart is set by the recovery path below.
                if (backfill.restart) {
                    val boundary = backfill.floor
                    // A resolved backfill that is still ahead of its boundary is not restarted.
                    if (!backfill.checked || (boundary != null && backfill.before <= boundary)) {
                        // The cursor moves back to 30 days before now, and the floor and checked
                        // flag are cleared so the history boundary is found again below.
                        val restartFrom = now.minus(Duration.ofDays(30L))
                        // Holds for any now, because restartFrom is exactly 30 days earlier.
                        require(now > restartFrom && Duration.between(restartFrom, now) <= Duration.ofDays(30L))
                        backfill.before = restartFrom
                        backfill.checked = false
                        backfill.floor = null
                        backfill.restart = false
                    }
                }
                // The boundary lookup runs only while the progress is unchecked. Once checked,
                // later calls reuse the stored floor.
                if (!backfill.checked) {
                    throttle.await()
                    val backfillStart = backfill.before
                    // Earliest known history: the server's boundary and the oldest month in the local index.
                    val earliest = arrayOf(
                        ConsentStatus.runStep("Health Connect history boundary") { api.historyBoundary(backfillStart) },
                        run {
                            // The index database is per account and lives in the storage
                            // directory. Its table and index are created if missing, so MIN works
                            // on a new file and returns null.
                            val paths = (stateStore.environment as StorageEnvironment).paths
                            val account = stateStore.account as SyncAccount
                            val month = SQLiteDatabase.openOrCreateDatabase(
                                File(paths.directory, "health-history-${account.id}-index.db"), null
                            ).use { database ->
                                database.execSQL("CREATE TABLE IF NOT EXISTS identities (identity TEXT PRIMARY KEY, scope TEXT NOT NULL, month TEXT NOT NULL)")
                                database.execSQL("CREATE INDEX IF NOT EXISTS identities_month ON identities(scope, month)")
                                // Only identities in the "history-1" scope count toward the oldest
                                // month.
                                database.rawQuery("SELECT MIN(month) FROM identities WHERE scope = ?", arrayOf("history-1"))
                                    .use { cursor ->
                                        if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getString(0) else null
                                    }
                            }
                            // The stored month is parsed as a YearMonth and mapped to the first
                            // day of that month at midnight UTC.
                            month?.let { YearMonth.parse(it).atDay(1).atStartOfDay(ZoneOffset.UTC).toInstant() }
                        }
                    ).filterNotNull().minOrNull()
                    // earliest is the older of the server boundary and the local month; it is null
                    // when neither is known.
                    val cursorAt = backfill.before
                    // Moves one day before the earliest instant, at midnight in the sync zone. For
                    // example, 10:00 on some day becomes 00:00 of the day before. With no earliest
                    // instant, the cursor itself is used.
                    val edge = earliest?.atZone(zone)?.toLocalDate()?.minusDays(1L)?.atStartOfDay(zone)?.toInstant()
                        ?: backfill.before
                    // The floor is never above the cursor. When history already ends at or above
                    // the cursor, floor equals cursor and no backfill window is planned.
                    backfill.floor = minOf(cursorAt, edge)
                    backfill.checked = true
                    // Saved so a restart after this point does not repeat the boundary lookup.
                    stateStore.save(state)
                }
            }

            val current = state
            val pending = current.backfill
            // A backfill window is a slice of at most 30 days ending at the cursor, clipped at the
            // floor. With the cursor 45 days above the floor, it spans cursor−30d to cursor; with
            // 10 days, it spans floor to cursor.
            val backfillWindow = if (pending != null) {
                val boundary = pending.floor
                if (pending.checked && boundary != null && pending.before > boundary) {
                    val lowerBound = requireNotNull(pending.floor)
                    TimeWindow(maxOf(lowerBound, pending.before.minus(Duration.ofDays(30L))), pending.before)
                } else {
                    null
                }
            } else {
                null
            }
            // Every new run gets a new runId and empty upserts, deletions and stats. A backfill
            // run starts at CURRENT_CHANGES; otherwise the run is incremental over the trailing 30
            // days and starts at CHANGES, skipping BACKFILL.
            state = current.copy(
                runId = UUID.randomUUID(),
                mode = if (backfillWindow != null) SyncKind.INITIAL else SyncKind.INCREMENTAL,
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
        // The run is marked started and saved before the first session is created.
        state.startRun()
        throttle.await()
        stateStore.save(state)

        // A failed run is retried once from a fresh recovery state.
        var recovered = false
        // Runs at most twice: the first attempt, and one attempt from a recovery state.
        while (true) {
            throttle.await()
            (owner as RunTracker).start(state.mode)
            val session = (provider as SessionFactory).create(state)
            // A begin event with the device id and mode key goes out before any phase runs.
            SyncStateStore.send(
                session.api,
                session.event("begin").put("deviceId", session.deviceId).put("kind", session.state.mode.key)
            )
            try {
                val runner = SyncRunner(state, api, session, stateStore, throttle)
                // Each phase advances state.phase before flush, so whatever the runner writes
                // already names the next phase. A state saved mid-run resumes where it stopped.
                if (state.phase == SyncPhase.CURRENT_CHANGES) {
                    ChangeSync(8, 0.toByte()).run(runner)
                    state.phase = SyncPhase.BACKFILL
                    runner.flush()
                }
                if (state.phase == SyncPhase.BACKFILL) {
                    // Records the store already holds for the window are merged into knownRecords
                    // per type. Types outside state.dataTypes are ignored, and later entries
                    // overwrite earlier ones with the same key.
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
                // The finish call must return connection.lastSyncAt as an ISO-8601 instant. A
                // missing key throws JSONException, and a malformed value throws
                // DateTimeParseException, which is not the recoverable exception caught below.
                val lastSyncAt = Instant.parse(
                    session.api.post("/connections.php", session.event("finish"))
                        .getJSONObject("connection")
                        .getString("lastSyncAt")
                )
                finishing.lastSyncAt = lastSyncAt
                // After a backfill run, the cursor moves down to the window just synced, so the
                // next completed-state call plans the next older slice.
                if (state.backfillRun) {
                    val backfill = state.backfill
                    if (backfill != null) {
                        backfill.before = state.window.start
                        // stepDeletions is cleared once the progress reports nothing pending.
                        if (!backfill.isPending())
                            backfill.stepDeletions = false
                    }
                }
                // Buffers are cleared before the final flush, so the completed state carries no
                // leftover upserts or deletions.
                state.phase = SyncPhase.COMPLETE
                state.upserts.clear()
                state.deletions.clear()
                runner.flush()
                return state
            } catch (failure: RecoverableSyncException) {
                // A second recoverable failure propagates to the caller.
                if (recovered) throw failure
                // The recovery state covers the trailing 30 days in BACKFILL with mode RECOVERY.
                // It keeps knownRecords, lastSyncAt and the backfill progress, and marks the
                // progress for restart so the next completed-state call resets its cursor.
                val fresh = SyncState(
                    sourceId, dataTypes, zone, UUID.randomUUID(), SyncKind.INITIAL,
                    TimeWindow(now.minus(Duration.ofDays(30L)), now), now, SyncPhase.BACKFILL
                )
                val failed = state
                val knownRecords = failed.knownRecords
                val lastSyncAt = failed.lastSyncAt
                val backfill = failed.backfill
                if (backfill != null)
                    backfill.restart = true
                state = fresh.copy(
                    mode = SyncKind.RECOVERY,
                    lastSyncAt = lastSyncAt,
                    knownRecords = knownRecords,
                    backfill = backfill
                )
                // Saved before the retry, so a crash during the retry resumes from the recovery
                // state.
                stateStore.save(state)
                recovered = true
            }
        }
    }
}
