/*
 * Runs one route source's refresh and records its outcome. refreshRoute serializes runs behind a
 * mutex and snapshots a global and a per-source version counter. loadConnectionState then reads
 * credentials, the checkpoint and permissions, runs the record import and importRoutes, and
 * publishes a status. Its status, checkpoint and schedule writes go through runLocked, which holds
 * stateLock and first checks both counters, so a run superseded by a newer request throws
 * CancellationException instead of writing stale state. Other errors become a stored status, a
 * cancelled or rescheduled follow-up, and a RETRY or DONE result.
 */
package unnamed

import java.time.Clock
import java.time.Duration
import java.time.ZoneId
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.Mutex

/** Keeps source writes, loads, and stale-result rejection in one place. */
class RouteImportCoordinator(
  @JvmField val connectionRepository: EncryptedHealthStore,
  @JvmField val sourceStore: SyncStore,
  private val apiClient: ApiClient,
  @JvmField val permissionChecker: Combiner,
) {
  private val dispatcher = RouteDispatcher
  private val clock: Clock = Clock.systemUTC()
  private val zoneProvider: () -> ZoneId = ZoneProviderDefault
  private val refreshMutex = Mutex()
  @JvmField val stateLock = Any()
  @JvmField val refreshVersion = AtomicLong()
  /**
   * One counter per RouteSource entry, so getValue cannot miss. A run compares these against
   * values taken at its start, and any change means it has been superseded.
   */
  @JvmField val sourceVersions = RouteSource.entries.associateWith { AtomicLong() }
  /**
   * Read under stateLock. A source in this set makes refreshRoute skip the run.
   */
  @JvmField val pendingSources = mutableSetOf<RouteSource>()
  @Volatile @JvmField var activeSource: RouteSource? = null

  suspend fun importRoutes(
    source: RouteSource,
    request: ImportRequest,
    wrapper: TypedArrayWrapper,
    keepExisting: Boolean,
    lock: () -> Unit,
  ) {
    // loadConnectionState passes its retry flag here, so a retrying run imports no routes.
    if (keepExisting) return
    if (!HealthConnectStatus.resumed || HealthDataType.EXERCISE !in request.types) return
    // Callers pass ensureCurrent as lock, so a superseded run stops before each network call.
    lock()
    val sources = wrapper.call("/imported-exercise-route.php?service=${wrapper.source.id}&revision=${request.revision}", null)
      .getJSONArray("sources")
    // Past 100 candidates the check throws IllegalStateException, which loadConnectionState's
    // generic catch turns into an error status.
    check(sources.length() <= 100) { "Too many route import candidates" }
    val ids = (0 until sources.length()).map { sources.getJSONObject(it).getString("externalRecordId") }
    // Between calls the loop rechecks currency and the resumed flag. On a pause it returns early
    // and leaves the remaining ids unimported, and a null route is skipped.
    for (externalId in ids) {
      lock()
      if (!HealthConnectStatus.resumed) return
      val route = apiClient.loadRoute(source, externalId)
      lock()
      if (!HealthConnectStatus.resumed) return
      if (route != null) wrapper.call("/imported-exercise-route.php", route)
    }
  }

  suspend fun refreshRoute(source: RouteSource, force: Boolean, retryIfBusy: Boolean): ImportResult {
    // Snapshots are taken before waiting on the mutex, so a request that arrives during the wait
    // makes this run return DONE.
    val startGlobal = refreshVersion.get()
    val startSource = sourceVersions.getValue(source).get()
    if (retryIfBusy) {
      // A busy mutex returns RETRY at once, before the try, so finally never unlocks a mutex this
      // call does not hold.
      if (!refreshMutex.tryLock()) return ImportResult.RETRY
    } else {
      refreshMutex.lock()
    }
    try {
      // For example, if the counters read global 4 and source 7 at the start but the source
      // counter is 8 after locking, the run returns DONE without loading anything.
      val current = refreshVersion.get() == startGlobal && sourceVersions.getValue(source).get() == startSource
      if (!current) return ImportResult.DONE
      val busy = synchronized(stateLock) { source in pendingSources }
      if (busy) return if (retryIfBusy) ImportResult.RETRY else ImportResult.DONE
      activeSource = source
      return loadConnectionState(source, startSource, startGlobal, force, retryIfBusy, true)
    } catch (e: CancellationException) {
      // Rethrows if this coroutine itself was cancelled, so only version-based cancellations reach
      // the check below.
      coroutineContext.ensureActive()
      // Only a newer request for this source cancelled the run: try again later
      if (!retryIfBusy || refreshVersion.get() != startGlobal || sourceVersions.getValue(source).get() == startSource) {
        // For example, retryIfBusy true with global unchanged and the source counter moved from 7
        // to 8 yields RETRY, while a changed global counter rethrows.
        throw e
      }
      return ImportResult.RETRY
    } finally {
      activeSource = null
      refreshMutex.unlock()
    }
  }

  suspend fun loadConnectionState(
    source: RouteSource,
    sourceVer: Long,
    sessionVersion: Long,
    force: Boolean,
    retry: Boolean,
    allowReconnect: Boolean,
  ): ImportResult {
    // Captured so the non-suspending ensureCurrent lambda can still check for cancellation.
    val context = coroutineContext
    // Fails once this run has been cancelled or superseded by a newer request
    val ensureCurrent = {
      context.ensureActive()
      if (refreshVersion.get() != sessionVersion || sourceVersions.getValue(source).get() != sourceVer) {
        throw CancellationException()
      }
    }
    // Holds the importer's latest update, so later statuses and the error report carry it.
    var progress: ImportProgress? = null
    var trackRoutes = false

    // The currency check and the write happen under the same lock, so no superseded run can write
    // after a newer one has taken over.
    fun runLocked(block: () -> Unit) {
      synchronized(stateLock) {
        ensureCurrent()
        block()
      }
    }

    fun publishState(status: ConnectionState) {
      val diagnostic = connectionRepository.readStatus(source)?.diagnostic
      runLocked { writeStatus(source, status, progress, diagnostic) }
    }

    // Names the current step for the error report built in the catch.
    var operation = "Read saved credentials"
    try {
      // Without a credential the run ends with nothing written.
      val credential = connectionRepository.readCredential() ?: return ImportResult.DONE
      ensureCurrent()
      val checkedAt = clock.instant()
      val checkpoint = connectionRepository.readCheckpoint(source)
      val lastRun = checkpoint?.lastRun()
      // A completed run within the last 15 minutes needs no new import
      val recent = !force &&
        (checkpoint == null || checkpoint.state == CheckpointState.COMPLETE) &&
        checkpoint?.backfill?.isPending() != true &&
        lastRun != null &&
        Duration.between(lastRun, checkedAt) < Duration.ofMinutes(15L)
      // For example, a non-forced run 10 minutes after a complete run with no pending backfill is
      // recent. It stops here if retrying, if the app is not resumed, or if exercise was not
      // requested, and otherwise only imports routes below. checkpoint is non-null here because
      // recent needs lastRun, taken from it.
      if (recent &&
        (retry || !HealthConnectStatus.resumed || HealthDataType.EXERCISE !in checkpoint!!.requestedTypes)
      ) {
        return ImportResult.DONE
      }

      operation = "Read Health Connect permissions"
      val permissions = apiClient.readPermissions()
      ensureCurrent()
      // Each early exit in this stretch publishes a state and cancels the source's scheduled work.
      if (!permissions.isAvailable()) {
        publishState(ConnectionState.UNAVAILABLE)
        runLocked { sourceStore.cancelScheduled(source) }
        return ImportResult.DONE
      }
      if (!HealthConnectStatus.resumed && !permissions.canReadInBackground) {
        publishState(ConnectionState.IDLE)
        runLocked { sourceStore.cancelScheduled(source) }
        return ImportResult.DONE
      }

      operation = "Load connected services"
      trackRoutes = permissions.canReadInBackground
      val client: TypedArrayWrapper = dispatcher(credential, source, ensureCurrent)
      val request = client.loadConnectedServices()
      ensureCurrent()
      if (request == null) {
        publishState(ConnectionState.DISCONNECTED)
        runLocked { sourceStore.cancelScheduled(source) }
        return ImportResult.DONE
      }
      // The hourly sync follows the connection's auto sync; a run from the worker adds no continuation.
      runLocked { NightlySyncAction(request, this, source, retry).invoke() }
      // Without force, a connection whose auto sync is off stops here after cancelling its
      // schedule.
      if (!force && !request.autoSync) {
        runLocked { sourceStore.cancelScheduled(source) }
        return ImportResult.DONE
      }
      if (!permissions.grantedTypes().containsAll(request.types)) {
        publishState(ConnectionState.PERMISSIONS_REQUIRED)
        runLocked { sourceStore.cancelScheduled(source) }
        return ImportResult.DONE
      }

      // A recent run skips the record import and only fetches exercise routes.
      if (recent) {
        operation = "Import available exercise routes"
        importRoutes(source, request, client, retry, ensureCurrent)
        publishState(ConnectionState.IDLE)
        return ImportResult.DONE
      }

      // Recomputed so follow-ups are scheduled only when background reads are allowed and auto
      // sync is on.
      trackRoutes = permissions.canReadInBackground && request.autoSync
      runLocked { markImportRunning(source, trackRoutes, retry) }
      val zone = zoneProvider()
      val reader = ReaderSession(permissions.openReader(source, request.types, zone))
      operation = "Run ${source.displayName} import"
      val version = request.importVersion()
      val typeKeys = request.types.map { it.key() }.sorted()
      val readerKeys = reader.sources().map { it.key() }.sorted()
      // Type and reader keys are sorted, so the same settings listed in a different order give the
      // same key.
      val importKey = "6:$version:$typeKeys:$readerKeys:$zone:${permissions.readsHistory}"
      val importer = RecordImporter(
        reader,
        { saved -> runLocked { saveCheckpoint(source, saved) } },
        { rows -> runLocked { recordKnown(source, rows) } },
        HealthSyncSession(client, request),
        {
          // The importer's availability probe also fails fast once the run is superseded.
          ensureCurrent()
          permissions.isAvailable()
        },
        { update ->
          progress = update
          runLocked { writeProgress(source, update) }
        },
      )
      val updated = importer.run(checkpoint, importKey, request.types, checkedAt, zone, permissions.readsHistory)

      operation = "Import available exercise routes"
      importRoutes(source, request, client, retry, ensureCurrent)
      runLocked { writeStatus(source, ConnectionState.IDLE, progress, null) }
      // A backfill still pending after the import asks for a follow-up run.
      if (trackRoutes && updated.backfill?.isPending() == true) {
        runLocked { sourceStore.scheduleFollowUp(source, true) }
      }
      return ImportResult.DONE
    } catch (e: CancellationException) {
      // Rethrown untouched so refreshRoute decides between RETRY and rethrowing.
      throw e
    } catch (e: Exception) {
      // A superseded run throws cancellation here instead of overwriting the newer run's status
      // with an error.
      ensureCurrent()
      val errorType = FileHelper.toErrorType(e)
      // The connection changed underneath the run: start over once
      if (errorType == ErrorType.CONNECTION_CHANGED && allowReconnect) {
        // The recursive call passes false, so a connection change restarts the run at most once,
        // with the same version snapshot.
        return loadConnectionState(source, sourceVer, sessionVersion, force, retry, false)
      }
      // A background-unavailable error keeps the stored diagnostic rather than replacing it with a
      // fresh error report.
      val diagnostic = if (errorType == ErrorType.BACKGROUND_UNAVAILABLE) {
        connectionRepository.readStatus(source)?.diagnostic
      } else {
        CommonHelpers.buildErrorReport(e, clock.instant(), operation, progress)
      }
      val state = errorType.state()
      runLocked { writeStatus(source, state, progress, diagnostic) }
      runLocked {
        // Non-transient errors cancel the schedule. A transient error in a tracked first attempt
        // schedules a follow-up instead.
        if (!errorType.isTransient) {
          sourceStore.cancelScheduled(source)
        } else if (trackRoutes && !retry) {
          sourceStore.scheduleFollowUp(source, false)
        }
      }
      return if (errorType.retryable()) ImportResult.RETRY else ImportResult.DONE
    }
  }

  /** Stores source's status and tells the status listener (NotificationSocialActionTask's status body). */
  fun writeStatus(source: RouteSource, state: ConnectionState, progress: ImportProgress?, diagnostic: HealthSyncDiagnostic?) {
    NotificationSocialActionTask(state, progress, diagnostic, this, source, 0).invoke()
  }

  /** A run's new kind: the status stays RUNNING and keeps its diagnostic. */
  fun writeProgress(source: RouteSource, progress: ImportProgress) {
    writeStatus(source, ConnectionState.RUNNING, progress, connectionRepository.readStatus(source)?.diagnostic)
  }

  /** An import starts: the status turns RUNNING, keeping its kind and diagnostic. */
  fun markImportRunning(source: RouteSource, track: Boolean, retry: Boolean) {
    val previous = connectionRepository.readStatus(source)
    // The previous status's kind becomes the progress value, so the RUNNING status keeps it.
    writeStatus(source, ConnectionState.RUNNING, previous?.kind?.let { Workflow(it) }, previous?.diagnostic)
  }

  /** Stores source's checkpoint (TaskRunner's checkpoint body). */
  fun saveCheckpoint(source: RouteSource, checkpoint: SyncState) {
    TaskRunner(this, source, checkpoint, 0).invoke()
  }

  /** Notes source's uploaded records in its known-records history (TaskRunner's known-records body). */
  fun recordKnown(source: RouteSource, rows: List<RecordData>) {
    TaskRunner(this, source, null, rows).invoke()
  }
}
