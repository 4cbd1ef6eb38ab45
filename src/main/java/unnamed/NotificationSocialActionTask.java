/*
 * Handles the work behind social-action replies on activity notifications and health sync
 * reporting, all run through invoke(). In the default branch, a stored action whose owner matches
 * is reused. Otherwise a new pending command is built from a matching delivery intent or the
 * notification's event snapshot. When no id results, the branch builds a mode 1 instance of this
 * class and hands it to NotificationSync.runIfAccountMatches so the visible notifications show a
 * failure status. All three branches read or write the same EncryptedHealthStore under fixed keys,
 * and any throwable escapes unchanged through rethrow.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationManagerCompat;

import health.meridian.companion.NotificationSocialActionReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

import kotlin.Result;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.IntIterator;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.SequencesKt;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Function0 whose invoke() picks a body by mode, with five untyped slots whose meaning depends on that
 * mode. Mode 0 persists and reports a health sync status. Mode 1 rewrites matching activity
 * notifications with a status and an optional retry action. Any other mode records a social action
 * from a notification intent and returns its id, or null.
 */
public final class NotificationSocialActionTask implements Function0 {
  // Selects which of the task bodies in invoke() is executed.
  public final int mode;

  /**
   * Slots read by invoke() through casts that depend on mode; if the constructor order does not
   * match the branch, the cast fails with ClassCastException only when invoke() runs.
   */
  public final Object firstArg;
  public final Object secondArg;
  public final Object thirdArg;
  public final Object fourthArg;
  public final Object fifthArg;

/**
 * Always uses mode 2, so invoke() takes the default branch with the slots in this order.
 */
public NotificationSocialActionTask(String socialActionId, EncryptedHealthStore local, String owner, Intent intent, Context context, NotificationSocialActionReceiver notificationSocialActionReceiver) {
        // Mode 2 slot order is id, store, owner, intent, context; the receiver argument is not
        // stored.
        this.mode = 2;
        this.firstArg = socialActionId;
        this.secondArg = local;
        this.thirdArg = owner;
        this.fourthArg = intent;
        this.fifthArg = context;
    }

    @Override
    public final Object invoke() {
        // Every branch runs inside this try so that any throwable, including the checked
        // JSONException from org.json calls, leaves through rethrow without being wrapped.
        try {
            switch (this.mode) {
                case 0: {
                    // Mode 0 slot order is state, snapshot, diagnostic, coordinator, service.
                    HealthSyncState healthSyncState = (HealthSyncState) this.firstArg;
                    Workflow syncSnapshot = (Workflow) this.secondArg;
                    HealthSyncDiagnostic healthSyncDiagnostic = (HealthSyncDiagnostic) this.thirdArg;
                    RouteImportCoordinator routeImportCoordinator = (RouteImportCoordinator) this.fourthArg;
                    HealthService connectionRepository = (HealthService) this.fifthArg;
                    // The kind comes from the snapshot and stays null when no snapshot is given;
                    // HealthSyncStatus accepts a null kind but not a null state.
                    SyncKind syncKind = syncSnapshot != null ? (SyncKind) syncSnapshot.kind : null;
                    HealthSyncStatus healthSyncStatus = new HealthSyncStatus(healthSyncState, syncKind, healthSyncDiagnostic);
                    EncryptedHealthStore encryptedHealthStore = routeImportCoordinator.connectionRepository;
                    // These getClass() calls act as null checks, throwing before anything is
                    // written.
                    encryptedHealthStore.getClass();
                    connectionRepository.getClass();
                    String storageKey = ServiceNames.fileName(connectionRepository, "health-status");
                    // The stored JSON holds state.key and kind.key, with JSONObject.NULL for a
                    // missing kind so the "kind" entry is always present; the diagnostic is added
                    // only when non-null.
                    JSONObject payload = new JSONObject().put("state", healthSyncState.key).put("kind", syncKind != null ? syncKind.key : JSONObject.NULL);
                    if (healthSyncDiagnostic != null) {
                        payload.put("diagnostic", healthSyncDiagnostic.toJson());
                    }
                    encryptedHealthStore.write(storageKey, payload);
                    // The callback runs only after the write returned without throwing, so it
                    // never sees a status that failed to persist.
                    routeImportCoordinator.permissionChecker.invoke(connectionRepository, healthSyncStatus);
                    return Unit.INSTANCE;
                }
                case 1: {
                    // Mode 1 slot order is context, store, a target JSON with owner and eventId,
                    // the status string, and a nullable retry value.
                    Context context = (Context) this.firstArg;
                    EncryptedHealthStore local = (EncryptedHealthStore) this.secondArg;
                    JSONObject target = (JSONObject) this.thirdArg;
                    String status = (String) this.fourthArg;
                    String retry = (String) this.fifthArg;
                    // Nothing is updated while the app's notifications are disabled.
                    if (new NotificationManagerCompat(context).manager.areNotificationsEnabled()) {
                        Account account = local.readCredential();
                        // The target's owner must equal the hashed key of the stored credential;
                        // with no account, or a different one, the update is skipped.
                        if (account != null && CommonHelpers.hashKey(account).equals(target.getString("owner"))) {
                            String eventId = target.getString("eventId");
                            // Only notifications posted under the id derived from the summary tag
                            // are candidates, and their extras must also carry the target's event
                            // id and owner.
                            int summaryNotificationId = ContractValidator.positiveHash("alert:activity:summary");
                            NotificationManager manager = context.getSystemService(NotificationManager.class);
                            // The status text and retry label come from the optional "copies"
                            // object of the stored sync config; a missing config passes null
                            // copies.
                            JSONObject config = local.read("notification-sync-config");
                            JSONObject copies = config != null ? config.optJSONObject("copies") : null;
                            String statusText = ActivityNotifierKt.socialStatusText(status, copies);
                            String actionTitle = ActivityNotifierKt.retryLabel(copies);
                            StatusBarNotification[] activeNotifications = manager.getActiveNotifications();
                            // getClass() guards against a null array before it is iterated.
                            activeNotifications.getClass();
                            ArrayList matching = new ArrayList();
                            for (StatusBarNotification notification : activeNotifications) {
                                if (notification.getId() == summaryNotificationId && Intrinsics.areEqual(notification.getNotification().extras.getString("membrance_activity_event"), eventId)) {
                                    if (Intrinsics.areEqual(notification.getNotification().extras.getString("membrance_activity_owner"), target.getString("owner"))) {
                                        matching.add(notification);
                                    }
                                }
                            }
                            for (Object item : matching) {
                                StatusBarNotification notification = (StatusBarNotification) item;
                                Notification.Action[] actions = notification.getNotification().actions;
                                if (actions == null) {
                                    actions = new Notification.Action[0];
                                }
                                ArrayList keptActions = new ArrayList();
                                for (Notification.Action action : actions) {
                                    BaseBundle actionExtras = action.getExtras();
                                    // Any earlier retry action, recognised by its boolean extra,
                                    // is dropped so repeated updates do not stack retry buttons;
                                    // other actions keep their order.
                                    if (actionExtras == null || !actionExtras.getBoolean("membrance_social_retry_action")) {
                                        keptActions.add(action);
                                    }
                                }
                                ArrayList mutableList = new ArrayList(keptActions);
                                // A retry action is appended only when a retry value was given;
                                // its PendingIntent carries owner, retry and event id, and its
                                // extra marks it for removal on the next update.
                                if (retry != null) {
                                    ExecutorService executorService = NotificationSocialActionReceiver.executor;
                                    String owner = target.getString("owner");
                                    owner.getClass();
                                    eventId.getClass();
                                    PendingIntent retryIntent = NotificationSocialActionReceiver.retryIntent(context, owner, retry, eventId);
                                    Notification.Action.Builder builder = new Notification.Action.Builder(null, actionTitle, retryIntent);
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("membrance_social_retry_action", true);
                                    Notification.Action.Builder retryBuilder = builder.addExtras(bundle);
                                    if (Build.VERSION.SDK_INT >= 31) {
                                        ActionCompat.applyGeneratedReplies(retryBuilder);
                                    }
                                    mutableList.add(retryBuilder.build());
                                }
                                // recoverBuilder rebuilds from the posted notification, so
                                // everything except text, actions and the added extras is kept,
                                // and setOnlyAlertOnce stops the repost from alerting again.
                                Notification.Builder notificationBuilder = Notification.Builder.recoverBuilder(context, notification.getNotification()).setContentText(statusText).setOnlyAlertOnce(true);
                                Notification.Action[] actionArray = (Notification.Action[]) mutableList.toArray(new Notification.Action[0]);
                                Notification.Builder withActions = notificationBuilder.setActions((Notification.Action[]) Arrays.copyOf(actionArray, actionArray.length));
                                Bundle statusExtras = new Bundle();
                                // The status and the possibly null retry value are recorded in the
                                // notification's extras.
                                statusExtras.putString("membrance_social_status", status);
                                statusExtras.putString("membrance_social_retry", retry);
                                Notification updated = withActions.addExtras(statusExtras).build();
                                updated.getClass();
                                // Reposting under the notification's own id replaces it in place.
                                new NotificationManagerCompat(context).notify(notification.getId(), updated);
                            }
                        }
                    }
                    return Unit.INSTANCE;
                }
                default: {
                    String id = (String) this.firstArg;
                    EncryptedHealthStore store = (EncryptedHealthStore) this.secondArg;
                    String owner = (String) this.thirdArg;
                    Intent intent = (Intent) this.fourthArg;
                    Context context = (Context) this.fifthArg;
                    ExecutorService executorService = NotificationSocialActionReceiver.executor;
                    String result = null;
                    // A non-null id names an existing stored action: if its owner equals the
                    // caller's owner it is set to pending and its id returned, otherwise the
                    // notification is marked failed; a missing action compares as a null owner.
                    if (id != null) {
                        JSONObject socialAction = store.getSocialAction(id);
                        if (!Intrinsics.areEqual(socialAction != null ? socialAction.optString("owner") : null, owner)) {
                            String eventId = intent.getStringExtra("eventId");
                            if (eventId != null) {
                                JSONObject key = new JSONObject().put("owner", owner).put("eventId", eventId);
                                key.getClass();
                                NotificationSync notificationSync = HealthConnectStatus.LEVEL_13.getSyncRepository(context);
                                String keyOwner = key.getString("owner");
                                keyOwner.getClass();
                                // The failure update runs as a mode 1 task with status "failed"
                                // and no retry, gated by runIfAccountMatches on the key's owner.
                                notificationSync.runIfAccountMatches(keyOwner, new NotificationSocialActionTask(context, store, key, "failed", null, 1));
                            }
                        } else {
                            store.updateSocialActionState(id, "pending");
                            result = id;
                        }
                    } else {
                        String eventId = intent.getStringExtra("eventId");
                        if (eventId != null) {
                            String action = intent.getStringExtra("socialAction");
                            if (action != null) {
                                Bundle results = RemoteInput.getResultsFromIntent(intent);
                                CharSequence text = results != null ? results.getCharSequence("membrance_social_comment") : null;
                                String comment = text != null ? text.toString() : null;
                                // A comment whose trimmed text has more than 500 code points, e.g.
                                // 501, reports "too_long"; every other failure, a 500-code-point
                                // comment included, reports "failed". Counting code points makes a
                                // character outside the BMP count once, though it takes two chars.
                                String failureStatus = (action.equals("comment") && comment != null && StringsKt.trim(comment).toString().codePointCount(0, StringsKt.trim(comment).toString().length()) > 500) ? "too_long" : "failed";
                                StatusBarNotification[] activeNotifications = context.getSystemService(NotificationManager.class).getActiveNotifications();
                                activeNotifications.getClass();
                                // An empty array maps to an empty sequence, otherwise
                                // MultiIterable kind 0 walks it; the first notification whose
                                // extras hold both this event id and this owner is taken.
                                Iterator iterator = (activeNotifications.length == 0 ? SequencesKt.emptySequence() : new MultiIterable(0, activeNotifications)).iterator();
                                Object match = null;
                                while (true) {
                                    if (!iterator.hasNext()) {
                                        break;
                                    }
                                    Object next = iterator.next();
                                    Bundle extras = ((StatusBarNotification) next).getNotification().extras;
                                    if (Intrinsics.areEqual(extras.getString("membrance_activity_event"), eventId) && Intrinsics.areEqual(extras.getString("membrance_activity_owner"), owner)) {
                                        match = next;
                                        break;
                                    }
                                }
                                StatusBarNotification matched = (StatusBarNotification) match;
                                Bundle matchedExtras = matched != null ? matched.getNotification().extras : null;
                                String snapshot = matchedExtras != null ? matchedExtras.getString("membrance_activity_snapshot") : null;
                                JSONObject snapshotEvent = null;
                                // A snapshot that is not valid JSON is dropped rather than thrown:
                                // the error is held as a Result.Failure and then turned into null.
                                if (snapshot != null) {
                                    Object parsed;
                                    try {
                                        parsed = new JSONObject(snapshot);
                                    } catch (Throwable error) {
                                        parsed = new Result.Failure(error);
                                    }
                                    snapshotEvent = (JSONObject) (parsed instanceof Result.Failure ? null : parsed);
                                }
                                // Reading the credential, the feed and the pending actions, and
                                // writing the actions back, happen under
                                // EncryptedHealthStore.LOCK, so two tasks on this path serialise
                                // their read-modify-write of the pending-actions map.
                                synchronized (EncryptedHealthStore.LOCK) {
                                    Account account = store.readCredential();
                                    if (account != null && CommonHelpers.hashKey(account).equals(owner)) {
                                        JSONObject feed = store.read("notification-sync-feed");
                                        JSONArray deliveryIntents = feed != null ? feed.optJSONArray("deliveryIntents") : null;
                                        List intents = null;
                                        if (deliveryIntents != null) {
                                            // deliveryIntents is copied into a list by index;
                                            // getJSONObject throws if an element is not an object.
                                            IntRange range = RangesKt.until(0, deliveryIntents.length());
                                            ArrayList parsedIntents = new ArrayList(CollectionsKt.collectionSizeOrDefault(range, 10));
                                            IntIterator indices = (IntIterator) range.iterator();
                                            List collected = parsedIntents;
                                            while (indices.hasNext()) {
                                                parsedIntents.add(deliveryIntents.getJSONObject(indices.nextInt()));
                                            }
                                            intents = collected;
                                        }
                                        Iterator intentIterator = (intents == null ? EmptyList.INSTANCE : intents).iterator();
                                        Object found = null;
                                        while (true) {
                                            if (!intentIterator.hasNext()) {
                                                break;
                                            }
                                            Object candidate = intentIterator.next();
                                            JSONObject intentJson = (JSONObject) candidate;
                                            // The first intent with this event id and kind
                                            // "social_activity" wins.
                                            if (Intrinsics.areEqual(intentJson.optString("id"), eventId)) {
                                                if (Intrinsics.areEqual(intentJson.optString("kind"), "social_activity")) {
                                                    found = candidate;
                                                    break;
                                                }
                                            }
                                        }
                                        JSONObject deliveryIntent = (JSONObject) found;
                                        // A matching delivery intent replaces the snapshot;
                                        // otherwise the snapshot is kept only if its own id equals
                                        // the event id, e.g. a snapshot with id "b" is discarded
                                        // for event "a".
                                        if (deliveryIntent != null) {
                                            snapshotEvent = deliveryIntent;
                                        } else if (snapshotEvent != null && !Intrinsics.areEqual(snapshotEvent.optString("id"), eventId)) {
                                            snapshotEvent = null;
                                        }
                                        // A fresh UUID serves both as the request id passed to
                                        // buildSocialRequest and as the key of the pending entry.
                                        String uuid = snapshotEvent != null ? UUID.randomUUID().toString() : null;
                                        if (snapshotEvent != null && uuid != null) {
                                            uuid.getClass();
                                            JSONObject command = CommonHelpers.buildSocialRequest(snapshotEvent, action, comment, uuid);
                                            if (command != null) {
                                                JSONObject pendingActions = store.read("notification-social-actions");
                                                if (pendingActions == null) {
                                                    pendingActions = new JSONObject();
                                                }
                                                long currentTimeMillis = System.currentTimeMillis();
                                                // Old entries are pruned before the size check, so
                                                // the cap of 100 counts only surviving entries; at
                                                // 100 or more nothing is added, result stays null
                                                // and the failure path below runs.
                                                CommonHelpers.pruneOldEntries(pendingActions, currentTimeMillis, 1);
                                                if (pendingActions.length() < 100) {
                                                    // Each entry records owner, event id, command, the
                                                    // "pending" state and the same timestamp used for
                                                    // pruning.
                                                    pendingActions.put(uuid, new JSONObject().put("owner", owner).put("eventId", eventId).put("command", command).put("state", "pending").put("updatedAt", currentTimeMillis));
                                                    store.write("notification-social-actions", pendingActions);
                                                    result = uuid;
                                                }
                                            }
                                        }
                                    }
                                }
                                // Any path that produced no id, such as no matching account, no
                                // event data, no command or no room in the map, ends with a mode 1
                                // update using failureStatus.
                                if (result == null) {
                                    JSONObject key = new JSONObject().put("owner", owner).put("eventId", eventId);
                                    key.getClass();
                                    NotificationSync notificationSync = HealthConnectStatus.LEVEL_13.getSyncRepository(context);
                                    String keyOwner = key.getString("owner");
                                    keyOwner.getClass();
                                    notificationSync.runIfAccountMatches(keyOwner, new NotificationSocialActionTask(context, store, key, failureStatus, null, 1));
                                }
                            }
                        }
                    }
                    // Returns the reused or newly recorded action id, or null when none was
                    // recorded.
                    return result;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * General constructor. The argument order must match the casts in the branch of invoke() that the
     * mode selects.
     */
    public NotificationSocialActionTask(Object first, Object second, Object third, Object fourth, Object fifth, int mode) {
        this.mode = mode;
        this.firstArg = first;
        this.secondArg = second;
        this.thirdArg = third;
        this.fourthArg = fourth;
        this.fifthArg = fifth;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates as is; the
        // RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
