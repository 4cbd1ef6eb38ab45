/*
 * Turns a delivery feed fetched from a sync client into scheduled, cancelled and immediately shown
 * Android notifications, and keeps the last applied feed in encrypted storage. runSync lets only
 * one sync run at a time. It fetches with the stored credential, validates the payload and then
 * calls applySyncFeed under a shared lock. applySyncFeed picks the newer of the cached and
 * incoming feeds, then diffs the wanted reminders against the stored ones. It also posts social
 * alerts for intents that are new since the last feed and keeps one aggregated activity summary
 * notification. A sign-in failure stores a tokenRejected flag that blocks later syncs and
 * account-gated operations.
 */
package unnamed

import android.app.Notification
import android.app.NotificationManager
import android.net.Uri
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.WorkScheduler
import com.capacitorjs.plugins.localnotifications.LocalNotification
import com.getcapacitor.JSObject
import health.meridian.companion.NotificationSocialActionReceiver
import health.meridian.companion.R
import java.io.IOException
import java.security.NoSuchAlgorithmException
import java.text.ParseException
import java.time.Clock
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.Mutex
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Coordinates syncs for one store, notification helper and scheduler. The credential checks and
 * all writes of the cached feed happen inside synchronized(lock), so account-gated callers see a
 * consistent account and rejection state.
 */
class NotificationSync(
    @JvmField val store: StoreAdapter,
    @JvmField val state: ActivityNotificationHelper,
    @JvmField val scheduler: RefreshScheduler,
    val client: SyncClient,
) {
    /**
     * Only tried with tryLock, never awaited, so a second runSync that overlaps a running one
     * returns at once instead of queuing.
     */
    val mutex = Mutex()
    /**
     * Monitor shared by runSync, requestRefresh and the runIf helpers. runSync also holds it for
     * the whole of applySyncFeed, so account checks cannot interleave with a feed write.
     */
    @JvmField val lock = Any()
    /**
     * Source of "now" when deciding which delivery intents are still in the future and which
     * stored notifications are already due.
     */
    val clock: Clock = Clock.systemUTC()
    /**
     * Read at the start of runSync. A failure is only acted on if this value and the stored
     * credential are unchanged when the error is handled.
     */
    var syncGeneration = 0L


    /**
     * Returns true without doing anything when a sync already holds the mutex. Returns false when
     * there is no usable credential, after a successful apply, or when a non-fatal cancellation is
     * swallowed. Otherwise it returns the result mapped from the error type. The finally block
     * releases the mutex on every path, including the early returns inside the lock.
     */
    suspend fun runSync(): Boolean {
        if (!mutex.tryLock()) return true
        try {
            val account: Account
            val generation: Long
            synchronized(lock) {
                // A missing credential, or one whose token was already rejected, ends the sync
                // with false before any network call.
                account = (store.secureStore as SecureStore).credential()?.takeIf { !tokenRejected() }
                    ?: return false
                generation = syncGeneration
            }
            // The callback captures the coroutine context, the generation and the account read
            // under the lock, so it is tied to this one attempt.
            val callback = SyncCallback(coroutineContext, this, generation, account)
            return try {
                val payload = client.sync(account, callback)
                // Validation runs outside the lock. A payload that fails it falls into the generic
                // Exception branch below, like a network error.
                ContractValidator.validateDeliveryPayload(payload)
                synchronized(lock) {
                    // The callback is completed under the same lock as the feed write, so the
                    // completion and the stored feed change together.
                    callback.complete()
                    applySyncFeed(payload, (store.secureStore as SecureStore).loadEncrypted("notification-sync-config"))
                }
                false
            } catch (error: CancellationException) {
                // ensureActive rethrows when this coroutine itself was cancelled. A
                // CancellationException that came from elsewhere while the coroutine is still
                // active is treated as a plain false result.
                coroutineContext.ensureActive()
                false
            } catch (error: Exception) {
                synchronized(lock) {
                    // A failure that belongs to an older generation, or to an account that has
                    // since been replaced, is dropped and returns false. This keeps a stale error
                    // from wiping out the new account's notifications.
                    if (syncGeneration != generation || (store.secureStore as SecureStore).credential() != account) {
                        return@synchronized false
                    }
                    val errorType = FileHelper.toErrorType(error)
                    // On a sign-in error, the unique refresh work is cancelled and every pending
                    // notification id and the activity summaries are cancelled. The cached feed is
                    // then replaced by an object holding only tokenRejected=true, which makes
                    // tokenRejected() true from then on.
                    if (errorType == ErrorType.SIGN_IN) {
                        WorkScheduler.of(scheduler.context).cancelUnique("membrance-notification-refresh")
                        val cancelIds = state.pendingNotifications.let { notifications ->
                            buildList {
                                for (index in 0 until notifications.length()) {
                                    add(notifications.getJSONObject(index).getString("id"))
                                }
                            }
                        }
                        state.cancelNotifications(cancelIds)
                        state.cancelActivitySummaries()
                        (store.secureStore as SecureStore)
                            .putEncrypted("notification-sync-feed", JSONObject().put("tokenRejected", true))
                    }
                    // For error types other than SIGN_IN, no state changes and only the mapped
                    // result is returned.
                    errorType.result
                }
            }
        } finally {
            mutex.unlock()
        }
    }

    /**
     * Schedules the periodic refresh only while a credential exists and is not rejected. Otherwise
     * it cancels the same unique work name that runSync cancels on a sign-in error.
     */
    fun requestRefresh(): Unit = synchronized(lock) {
        if ((store.secureStore as SecureStore).credential() != null && !tokenRejected()) scheduler.schedule() else {
            WorkScheduler.of(scheduler.context).cancelUnique("membrance-notification-refresh")
        }
    }

    /**
     * Runs operation while still holding the lock, so the account cannot change or be rejected
     * between the check and the work. Returns null when the stored credential is not equal to
     * account or the token is rejected.
     */
    fun <T> runIfCurrentAccount(account: Account, operation: () -> T): T? = synchronized(lock) {
        if ((store.secureStore as SecureStore).credential() == account && !tokenRejected()) operation() else null
    }

    /**
     * Same gate as runIfCurrentAccount, but matched on hashKey(). This is the owner string that
     * applySyncFeed stores in notification extras as membrance_activity_owner, so callers can hold
     * only the hash.
     */
    fun <T> runIfAccountMatches(hash: String, operation: () -> T): T? = synchronized(lock) {
        val account = (store.secureStore as SecureStore).credential()
        if (account == null || tokenRejected() || account.hashKey() != hash) null else operation()
    }

    /** The plugin's name for tokenRejected. */
    fun isSuspended(): Boolean = tokenRejected()

    /** The plugin's name for runIfCurrentAccount. */
    fun <T> withOwner(account: Account, operation: () -> T): T? = runIfCurrentAccount(account, operation)

    /**
     * The flag lives in the same stored feed object that applySyncFeed overwrites at its end. It
     * stays true only until a feed without it is stored; a missing feed counts as false.
     */
    fun tokenRejected(): Boolean = (store.secureStore as SecureStore).loadEncrypted("notification-sync-feed")
        ?.optBoolean("tokenRejected") == true

    @Throws(
        IOException::class, NoSuchAlgorithmException::class, ParseException::class, JSONException::class,
    )
    /**
     * Applies a feed and returns {"scheduled", "cancelled"} counts. The chosen feed is persisted
     * only on the two return paths. If any step throws, for example a JSON lookup or the delivery
     * failure below, the previous cached feed stays stored. The next call then diffs against it
     * again.
     */
    fun applySyncFeed(feed: JSONObject, config: JSONObject?): JSONObject {
        val cached = (store.secureStore as SecureStore).loadEncrypted("notification-sync-feed")
        // The cached feed wins when it is newer, or when it was invalidated and the incoming feed is not newer.
        val current =
            if (
                (cached != null && ContractValidator.parseServerTime(cached).isAfter(ContractValidator.parseServerTime(feed))) ||
                cached?.optBoolean("invalidated")
                    ?.takeIf { it && !ContractValidator.parseServerTime(feed).isAfter(ContractValidator.parseServerTime(cached)) } == true
            ) {
                // For example, a cached feed at 10:00 marked invalidated beats an incoming feed
                // also at 10:00, but loses to one at 10:01.
                cached
            } else {
                feed
            }
        // Without a config holding copies, nothing is scheduled or cancelled. The chosen feed is
        // still stored, so the next call compares against it.
        if (config == null || !config.has("copies")) {
            return JSONObject().put("scheduled", 0).put("cancelled", 0).also {
                (store.secureStore as SecureStore).putEncrypted("notification-sync-feed", current)
            }
        }
        val nowInstant = clock.instant()
        val context = state.context
        val preferencesStore = state.preferencesStore
        val configuration = state.configuration
        // The system-level switch; when it is off, every desired list below is empty.
        val enabled = NotificationManagerCompat.from(configuration.context).areNotificationsEnabled()
        val formatter = ContractValidator.INSTANT_FORMATTER
        val existing = state.storedNotificationList()
        // Desired reminders are empty when either the system switch or
        // notificationPreferences.enabled is off. In that case every stored notification becomes a
        // cancel candidate unless a keep rule below applies.
        val desired =
            if (!enabled || !current.getJSONObject("notificationPreferences").getBoolean("enabled")) emptyList()
            else {
                val intents = current.getJSONArray("deliveryIntents")
                // Only intents strictly after now are scheduled; one due exactly now is skipped.
                val futureIntents = List(intents.length()) { intents.getJSONObject(it) }.filter {
                    Instant.parse(it.getString("scheduledFor")).isAfter(nowInstant)
                }
                futureIntents.map { intent ->
                    val kindName = intent.getString("kind")
                    // Fact intents first look for a topic-specific copy. For topic "sleep" the key
                    // is "fact_sleep", falling back to the plain "fact" copy. getJSONObject throws
                    // if neither key exists.
                    val copyName =
                        if (kindName == "fact") "fact_${intent.getJSONObject("fact").getString("topic")}"
                        else kindName
                    val copyIntent =
                        if (config.optBoolean("showDetails")) intent
                        else config.getJSONObject("copies").optJSONObject(copyName)
                            ?: config.getJSONObject("copies").getJSONObject(kindName)
                    val actions = intent.getJSONArray("actions")
                    val canStart = (0 until actions.length()).any { actions.getString(it) == "start" }
                    val canComplete = (0 until actions.length()).any { actions.getString(it) == "complete" }
                    val hasPlan = !intent.isNull("planItemId")
                    val destinationKind = intent.getJSONObject("destination").getString("kind")
                    // For example, a planItemId with "start" gives MERIDIAN_GUIDED, and a plan
                    // with only "complete" gives MERIDIAN_PLAN_STEP. No plan and a kind outside
                    // fact, check_in, goal_review_due and week_review gives null. Every remaining
                    // case, including a plan with neither action, gives MERIDIAN_DISCUSS.
                    val actionType =
                        when {
                            hasPlan && canStart -> "MERIDIAN_GUIDED"
                            hasPlan && canComplete -> "MERIDIAN_PLAN_STEP"
                            !hasPlan && (kindName != "fact") && (kindName != "check_in") &&
                                (kindName != "goal_review_due") && (kindName != "week_review") -> null
                            else -> "MERIDIAN_DISCUSS"
                        }
                    // The numeric id is a hash of the intent id. The string id is kept in
                    // extra.notificationId, which is the key all the diffing below uses.
                    JSONObject()
                        .put("id", ContractValidator.positiveHash(intent.getString("id")))
                        .put("title", copyIntent.getString("title"))
                        .put("body", copyIntent.getString("body"))
                        .put("schedule", JSONObject().put("at", formatter.format(Instant.parse(intent.getString("scheduledFor")))).put("allowWhileIdle", true))
                        .put("actionTypeId", actionType)
                        .put(
                            "channelId",
                            when (kindName) {
                                "fact" -> "meridian_facts"
                                "check_in" -> "meridian_check_in"
                                else -> "meridian_reminders"
                            },
                        )
                        .put(
                            "extra",
                            JSONObject().put("notificationId", intent.getString("id"))
                                .put("planItemId", intent.opt("planItemId") ?: JSONObject.NULL)
                                .put("destinationKind", destinationKind)
                                .put("destinationId", intent.getJSONObject("destination").opt("id") ?: JSONObject.NULL)
                                .put("canStart", canStart),
                        )
                }
            }
        // Keyed by the string intent id, so duplicate ids in the feed keep only the last built
        // entry.
        val desiredById = desired.associate { it.getJSONObject("extra").getString("notificationId") to it }
        val allIntents = current.getJSONArray("deliveryIntents")
        val intentsById = List(allIntents.length()) { allIntents.getJSONObject(it) }.associateBy { it.getString("id") }
        val existingById = existing.associateBy { it.getJSONObject("extra").getString("notificationId") }
        // Picks stored notifications to cancel: those not desired any more, minus the two kept
        // cases.
        val cancelIds = existing.filter { notification ->
            val id = notification.getJSONObject("extra").getString("notificationId")
            val scheduledAt = notification.optJSONObject("schedule")?.optString("at")?.let { runCatching { Instant.parse(it) }.getOrNull() }
            val intent = intentsById[id]
            // Keeps a stored notification whose time is now or past and whose intent is still in
            // the feed with the identical scheduledFor. Such due entries are absent from desired
            // only because of the future-only filter.
            val shouldKeepPrevious =
                enabled && current.getJSONObject("notificationPreferences").getBoolean("enabled") && scheduledAt != null &&
                    !scheduledAt.isAfter(nowInstant) &&
                    intent != null && Instant.parse(intent.getString("scheduledFor")) == scheduledAt
            // Pending test notifications are left in place until they fire.
            val shouldKeepVerificationFallback =
                enabled && id.startsWith("test:") && scheduledAt?.isAfter(nowInstant) == true
            // Ids come out as string notificationIds, which is what cancelNotifications receives,
            // and their count is the returned "cancelled".
            !shouldKeepPrevious && !shouldKeepVerificationFallback && id !in desiredById
        }.map { it.getJSONObject("extra").getString("notificationId") }
        // Re-schedules only desired entries that are new or whose JSON text differs from the
        // stored one. Unchanged entries are left alone and are not counted in "scheduled".
        val schedule = desired.filter { next ->
            existingById[next.getJSONObject("extra").getString("notificationId")]?.let {
                ContractValidator.toJsonText(it) == ContractValidator.toJsonText(next)
            } != true
        }
        // Social intents that arrived since the previous feed are shown right away instead of being scheduled.
        val missedFallbacks =
            if (
                cached == null ||
                !cached.has("serverTime") ||
                cached == current ||
                !enabled ||
                !current.getJSONObject("notificationPreferences").getBoolean("enabled")
            ) {
                // No baseline means no fallbacks. That is the case with no cached feed, a cached
                // feed without serverTime (such as the tokenRejected-only object), an unchanged
                // feed, or notifications turned off.
                emptyList()
            } else {
                val activePrefs = current.getJSONObject("notificationPreferences")
                val previousServerTime = ContractValidator.parseServerTime(cached)
                // Window start is two minutes before the previous server time, cut to whole
                // seconds. A previous time of 10:00:30.700 gives 09:58:30, so intents scheduled
                // slightly before the last sync still count.
                val previousWindowStart = previousServerTime.minusSeconds(120).truncatedTo(ChronoUnit.SECONDS)
                val previousIntents = cached.optJSONArray("deliveryIntents") ?: JSONArray()
                val previousIntentIds = List(previousIntents.length()) {
                    previousIntents.getJSONObject(it).getString("id")
                }.toSet()
                val intents = current.getJSONArray("deliveryIntents")
                val missed = List(intents.length()) { intents.getJSONObject(it) }.filter { intent ->
                    val intentKind = intent.getString("kind")
                    // Kinds with no entry in KEY_NAMES never produce a fallback. A missing
                    // preference key counts as enabled.
                    val key = ContractValidator.KEY_NAMES[intentKind]
                    key != null &&
                        Instant.parse(intent.getString("scheduledFor")).let {
                            activePrefs.optBoolean(key, true) &&
                                intent.isNull("readAt") &&
                                !it.isBefore(previousWindowStart) &&
                                intent.getString("id") !in previousIntentIds
                        }
                }
                missed.mapNotNull { intent ->
                    val kind = intent.getString("kind")
                    val copy = if (config.optBoolean("showDetails")) {
                        intent
                    } else {
                        // Without showDetails, a kind that has no copy is silently dropped instead
                        // of failing the sync.
                        config.optJSONObject("copies")?.optJSONObject(kind) ?: return@mapNotNull null
                    }
                    val id = intent.getString("id")
                    val identityParts = id.split(":")
                    // The Android id is derived from part of the intent id. A follower id "u1:e9"
                    // maps to "alert:u1"; any other "a:b:c" maps to "alert:a:b". Intents sharing
                    // that prefix replace one another on screen.
                    val identity = if (kind == "social_follower") identityParts.take(1) else identityParts.take(2)
                    JSONObject()
                        .put("id", ContractValidator.positiveHash("alert:${identity.joinToString(":")}"))
                        .put("title", copy.getString("title"))
                        .put("body", copy.getString("body"))
                        .put("channelId", "meridian_social")
                        .put(
                            "extra",
                            JSONObject()
                                .put("notificationId", intent.getString("id"))
                                .put("planItemId", JSONObject.NULL)
                                .put("destinationKind", intent.getJSONObject("destination").getString("kind"))
                                .put("destinationId", intent.getJSONObject("destination").opt("id") ?: JSONObject.NULL)
                                .put("canStart", false),
                        )
                }
            }
        // Cancels run before scheduling. A notification whose numeric id appears in both lists is
        // first removed and then posted again.
        state.cancelNotifications(cancelIds)
        state.scheduleNotifications(JSONArray(schedule))
        val activeNotifications = context.getSystemService(NotificationManager::class.java)!!.activeNotifications
        val activeById = activeNotifications.associateBy { it.id }
        // A fallback is posted only if nothing with its numeric id is showing, or the shown title
        // or body differs. An identical alert already on screen is not repeated.
        val missing = missedFallbacks.filter { fallback ->
            val active = activeById[fallback.getInt("id")]
            val notification = active?.notification
            notification?.extras?.getCharSequence(Notification.EXTRA_TITLE)?.toString() != fallback.getString("title") ||
                notification?.extras?.getCharSequence(Notification.EXTRA_TEXT)?.toString() != fallback.getString("body")
        }
        if (missing.isNotEmpty()) {
            // A null result from the plugin's schedule aborts the apply before the feed is
            // persisted.
            if (configuration.schedule(null, missing.map { LocalNotification.buildNotification(JSObject(it.toString())) }) == null) {
                throw IOException("Notification delivery unavailable")
            }
        }
        // Read again after posting the fallbacks, so the summary lookup and per-event cancels
        // below see the current screen.
        val currentNotifications = context.getSystemService(NotificationManager::class.java)!!.activeNotifications
        val summary = currentNotifications.find { it.id == state.summaryId }
        // Event ids stored at the end of the last run that posted a summary.
        val previousSummaryIds = (preferencesStore.getStringSet("ids", emptySet()) ?: emptySet()).toList()
        // Stored summary ids only count while the summary notification is still shown.
        val trackedSummaryIds = if (summary != null) previousSummaryIds else null
        // Prefers the body saved in membrance_aggregate_body over the displayed text. The
        // displayed text may have been replaced by a social status line.
        val previousLabel =
            summary?.notification?.extras?.getString("membrance_aggregate_body")
                ?: summary?.notification?.extras?.getCharSequence(Notification.EXTRA_TEXT)?.toString()
        val activityPrefs = current.getJSONObject("notificationPreferences")
        val aggregate =
            if (!enabled || !activityPrefs.getBoolean("enabled") || !activityPrefs.optBoolean("followedActivity", true)) {
                // summaryChanged is true only when a summary is showing, which makes it get
                // cancelled below.
                ActivityAggregate(eventIds = emptyList(), alert = null, summaryChanged = summary != null)
            } else {
                val intents = current.getJSONArray("deliveryIntents")
                val activityIntents = List(intents.length()) { intents.getJSONObject(it) }
                    .filter { it.getString("kind") == "social_activity" && it.isNull("readAt") }
                val currentEventIds = activityIntents.map { it.getString("id") }.toSet()
                // Previously summarized events stay in the summary while they are still unread
                // social_activity intents in the current feed.
                val retainedEventIds = (trackedSummaryIds ?: emptyList()).filter { it in currentEventIds }
                // New candidates are unread activity intents inside the same two-minute window
                // whose ids were absent from the cached feed.
                val aggregateCandidates =
                    if (cached == null || !cached.has("serverTime") || cached == current) {
                        emptyList()
                    } else {
                        val intents = cached.optJSONArray("deliveryIntents") ?: JSONArray()
                        val removedIds = List(intents.length()) { intents.getJSONObject(it).getString("id") }.toSet()
                        val previousServerTime = ContractValidator.parseServerTime(cached)
                            .minusSeconds(120).truncatedTo(ChronoUnit.SECONDS)
                        activityIntents.filter {
                            !Instant.parse(it.getString("scheduledFor")).isBefore(previousServerTime) &&
                                it.getString("id") !in removedIds
                        }.map { it.getString("id") }
                    }
                // Retained ids come first, then new ones. List equality is order-sensitive, so
                // this order matters for the comparison with trackedSummaryIds below.
                val newEventIds =
                    (retainedEventIds + aggregateCandidates)
                        .distinct()
                // No events means no alert. A showing summary is marked changed so it gets
                // cancelled.
                if (newEventIds.isEmpty()) {
                    ActivityAggregate(
                        eventIds = newEventIds,
                        alert = null,
                        summaryChanged = summary != null,
                    )
                } else {
                    val copy = config.optJSONObject("copies")
                    if (copy == null) {
                        ActivityAggregate(eventIds = emptyList(), alert = null, summaryChanged = summary != null)
                    } else {
                        // Private copy whenever showDetails is off. Otherwise a one or many
                        // variant is chosen by the event count, with social_activity as the
                        // fallback key.
                        val key = when {
                            !config.optBoolean("showDetails") -> "social_activity_summary_private"
                            newEventIds.size == 1 -> "social_activity_summary_one"
                            else -> "social_activity_summary_many"
                        }
                        val copyIntent = copy.optJSONObject(key) ?: copy.optJSONObject("social_activity")
                        if (copyIntent == null) {
                            ActivityAggregate(eventIds = emptyList(), alert = null, summaryChanged = summary != null)
                        } else {
                            // For example, "{count} new updates" with three events becomes "3 new
                            // updates".
                            val body = copyIntent.getString("body").replace("{count}", newEventIds.size.toString())
                            // When the same ids in the same order were already summarized and the
                            // label is unchanged or unknown, alert stays null. The summary is then
                            // still posted below, but quietly.
                            val alertedSummary =
                                trackedSummaryIds == newEventIds && (
                                    previousLabel == null ||
                                        previousLabel == body
                                    )
                            ActivityAggregate(
                                eventIds = newEventIds,
                                alert =
                                    if (!alertedSummary) {
                                        JSONObject()
                                            .put("id", ContractValidator.positiveHash("alert:activity:summary"))
                                            .put("title", copyIntent.getString("title"))
                                            .put("body", body)
                                            .put("channelId", "meridian_social")
                                            .put(
                                                "extra",
                                                JSONObject()
                                                    .put("notificationId", "activity:summary")
                                                    .put("planItemId", JSONObject.NULL)
                                                    .put("destinationKind", "assistant")
                                                    .put("destinationId", JSONObject.NULL)
                                                    .put("canStart", false),
                                            )
                                    } else {
                                        null
                                    },
                                summaryChanged = false,
                            )
                        }
                    }
                }
            }
        // Clears summaries when the showing one is outdated, or when nothing is left to summarize
        // while ids are still stored.
        if (aggregate.summaryChanged || (aggregate.eventIds.isEmpty() && previousSummaryIds.isNotEmpty())) {
            state.cancelActivitySummaries()
        }
        if (aggregate.eventIds.isNotEmpty()) {
            // The owner hash is stored in the notification extras and passed to the action
            // intents. runIfAccountMatches later compares against it.
            val hash = (SecureStore(context).credential() ?: throw IOException("Notification account unavailable")).hashKey()
            val currentIntents = current.getJSONArray("deliveryIntents")
            val intentsById = List(currentIntents.length()) { currentIntents.getJSONObject(it) }.associateBy { it.getString("id") }
            val trackedIds = (trackedSummaryIds ?: emptyList()).toSet()
            // With nothing tracked, every event counts as unseen. Otherwise only ids not in the
            // stored list do.
            val unseenIds = if (trackedIds.isEmpty()) {
                aggregate.eventIds.toList()
            } else {
                aggregate.eventIds.filterNot { it in trackedIds }
            }
            val notifier = state.backgroundTintInfo
            // Removes any per-event notifications for previously stored ids, found by hashing
            // "activity:<id>", so only the summary remains.
            previousSummaryIds.forEach { eventId ->
                currentNotifications.find {
                    it.id == ContractValidator.positiveHash("activity:$eventId")
                }?.let { NotificationManagerCompat.from(notifier.context).cancel(it.id) }
            }
            // Without a new alert, the summary keeps its previous title, or the app name, and its
            // previous body. An empty body is used when none is known.
            val fallbackCopy = aggregate.alert ?: JSONObject()
                .put(
                    "title",
                    summary?.notification?.extras?.getCharSequence(Notification.EXTRA_TITLE)?.toString()
                        ?: context.getString(R.string.app_name),
                )
                .put("body", previousLabel ?: "")
            val summaryEventId =
                if (aggregate.eventIds.size == 1) aggregate.eventIds.single() else null
            // Only a single-event summary is linked to its source intent. With several events,
            // sourceIntent is null and the generic builder is used.
            val sourceIntent = summaryEventId?.let(intentsById::get)
            val existingNotification = summary?.notification
            val hasUnseen = unseenIds.isNotEmpty()
            val notifierContext = notifier.context
            // A single social-session event gets its own content, actions and send status.
            val socialBuilder = sourceIntent?.let { intent ->
                val destination = intent.optJSONObject("destination")
                if (destination == null || destination.optString("kind") != "social-session") return@let null
                // The destination id must have exactly two non-blank parts. For example, "p1:o7"
                // becomes /movement?section=sessions&profile=p1&occurrence=o7.
                val sessionParts = destination.optString("id").split(":")
                if (sessionParts.size != 2 || sessionParts.any { it.isBlank() }) return@let null
                val eventId = intent.getString("id")
                val path = Uri.Builder().path("/movement")
                    .appendQueryParameter("section", "sessions")
                    .appendQueryParameter("profile", sessionParts[0])
                    .appendQueryParameter("occurrence", sessionParts[1])
                    .build().toString()
                val copies = config.optJSONObject("copies")
                // Without showDetails and with neither activity copy present, the generic builder
                // is used instead.
                val copy =
                    if (config.optBoolean("showDetails")) intent
                    else copies?.optJSONObject("social_activity")
                        ?: copies?.optJSONObject("social_activity_summary_private")
                        ?: return@let null
                val builder = NotificationCompat.Builder(notifierContext, "meridian_social")
                    .setSmallIcon(R.drawable.ic_stat_membrance)
                    .setContentTitle(copy.getString("title"))
                    .setContentText(copy.getString("body"))
                    .setContentIntent(notifier.assistantPendingIntent(path, eventId))
                    .setAutoCancel(true)
                    .addExtras(
                        Bundle().apply {
                            // These extras let the next run recognize that the showing summary
                            // belongs to this event and this account.
                            putString("membrance_activity_event", eventId)
                            putString("membrance_activity_owner", hash)
                            putString(
                                "membrance_activity_snapshot",
                                JSONObject().put("id", intent.getString("id"))
                                    .put("kind", intent.optString("kind"))
                                    .put("destination", intent.optJSONObject("destination"))
                                    .put("socialActions", intent.optJSONObject("socialActions"))
                                    .toString(),
                            )
                        },
                    )
                val socialActions = intent.optJSONObject("socialActions")
                // Each action is added only when socialActions enables it; the labels fall back to
                // the given English strings.
                if (socialActions != null && socialActions.optBoolean("kudos")) {
                    builder.addAction(
                        notifier.socialAction(eventId, hash, "kudos", ActivityNotifier.actionLabel(copies, "kudos", "Give kudos")),
                    )
                }
                if (socialActions != null && socialActions.optBoolean("comment")) {
                    builder.addAction(
                        notifier.socialAction(eventId, hash, "comment", ActivityNotifier.actionLabel(copies, "comment", "Comment")),
                    )
                }
                // Status and retry token are carried over only from a summary for the same event
                // and owner. This keeps another account's state from leaking into the new
                // notification.
                val matchingNotification = existingNotification?.takeIf {
                    it.extras.getString("membrance_activity_event") == eventId &&
                        it.extras.getString("membrance_activity_owner") == hash
                }
                val socialStatus = matchingNotification?.extras?.getString("membrance_social_status")
                val retryToken = matchingNotification?.extras?.getString("membrance_social_retry")
                if (socialStatus != null && socialStatus in setOf("sent", "waiting", "failed", "too_long")) {
                    builder.setContentText(socialStatusText(socialStatus, copies))
                    builder.addExtras(
                        Bundle().apply {
                            putString("membrance_social_status", socialStatus)
                            putString("membrance_social_retry", retryToken)
                        },
                    )
                    // A retry action is offered only when a token was stored with the status.
                    if (retryToken != null) {
                        val retryTitle = retryLabel(copies)
                        val retryIntent =
                            NotificationSocialActionReceiver.retryIntent(notifierContext, hash, retryToken, eventId)
                        builder.addAction(
                            NotificationCompat.Action.Builder(0, retryTitle, retryIntent)
                                .setShowsUserInterface(true)
                                .addExtras(Bundle().apply { putBoolean("membrance_social_retry_action", true) })
                                .build(),
                        )
                    }
                }
                builder
            }
            // Multi-event summaries, and single events that do not qualify above, open the /social
            // route.
            val builder = socialBuilder ?: NotificationCompat.Builder(notifierContext, "meridian_social")
                .setSmallIcon(R.drawable.ic_stat_membrance)
                .setContentIntent(notifier.assistantPendingIntent("/social", "activity:summary"))
            // With showDetails and one source intent, the intent's own text overrides anything set
            // earlier. Otherwise the fallback copy is used.
            val contentCopy =
                if (sourceIntent != null && config.optBoolean("showDetails")) sourceIntent else fallbackCopy
            builder
                .setContentTitle(contentCopy.getString("title"))
                .setContentText(contentCopy.getString("body"))
                .setOnlyAlertOnce(!hasUnseen)
                .setAutoCancel(true)
                .addExtras(Bundle().apply { putString("membrance_aggregate_body", fallbackCopy.getString("body")) })
            val existingState = existingNotification?.takeIf {
                sourceIntent != null &&
                    it.extras.getString("membrance_activity_event") == sourceIntent.optString("id") &&
                    it.extras.getString("membrance_activity_owner") == hash
            }?.extras?.getString("membrance_social_status")
            // The content text was overwritten just above, so a carried-over social status is
            // applied again to stay visible.
            if (sourceIntent != null && existingState != null &&
                existingState in setOf("sent", "waiting", "failed", "too_long")
            ) {
                builder.setContentText(socialStatusText(existingState, config.optJSONObject("copies")))
            }
            // The summary is always posted under the hash of "alert:activity:summary". A later
            // post with the same id replaces it instead of adding another.
            NotificationManagerCompat.from(notifierContext)
                .notify(ContractValidator.positiveHash("alert:activity:summary"), builder.build())
            // These ids become previousSummaryIds on the next run and are the basis for retained
            // and unseen events.
            preferencesStore.edit().putStringSet(
                "ids",
                aggregate.eventIds.toSet(),
            ).apply()
        }
        // The counts cover only the cancel and schedule diffs. Fallback alerts and the summary are
        // not included.
        return JSONObject().put("scheduled", schedule.size).put("cancelled", cancelIds.size).also {
            (store.secureStore as SecureStore).putEncrypted("notification-sync-feed", current)
        }
    }
}
