/*
 * Exposes notification scheduling to JavaScript and runs each call on an IO coroutine. Every
 * method wraps its work in a NotificationTask and hands it to execute, whose NotificationJob gets
 * the call and a block that returns the reply object. The work goes through the NotificationSync
 * repository and is scoped to an account read from the call's credential. Before touching
 * scheduled notifications, the shown methods check under the repository lock that this account
 * matches the stored credential and that sync is not suspended. Otherwise they change nothing and
 * still reply with an empty or zero result.
 */
package health.meridian.companion;

import android.content.Context;
import android.content.Intent;

import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

import unnamed.Account;
import unnamed.FeedAction;
import unnamed.HealthConnectStatus;
import unnamed.NotificationJob;
import unnamed.NotificationSync;
import unnamed.NotificationTask;
import unnamed.PreferenceAction;

@CapacitorPlugin(name = "MeridianNotificationSync")
public final class MeridianNotificationSyncPlugin extends Plugin {
  private final CoroutineScope scope;

  public MeridianNotificationSyncPlugin() {
    Job job = JobKt.Job(null);
    CoroutineDispatcher defaults = Dispatchers.getDefault();
    // IO because the blocks run synchronously and may wait on the repository lock.
    scope = CoroutineScopeKt.CoroutineScope(job.plus(Dispatchers.getIO()));
  }

  @PluginMethod
  public final void cancel(final PluginCall call) {
    execute(call, new NotificationTask(call, this));
  }

  @PluginMethod
  public final void schedule(final PluginCall call) {
    execute(call, new NotificationTask(this, call, 5));
  }

  @PluginMethod
  public final void pending(final PluginCall call) {
    execute(call, new NotificationTask(this, call, 3));
  }

  @PluginMethod
  public final void configure(final PluginCall call) {
    execute(call, new NotificationTask(this, call, 4));
  }

  @PluginMethod
  public final void invalidate(final PluginCall call) {
    execute(call, new NotificationTask(this, call, 1));
  }

  @PluginMethod
  public final void reconcile(final PluginCall call) {
    execute(call, new NotificationTask(this, call, 0));
  }

  @PluginMethod
  public final void openSettings(final PluginCall call) {
    execute(call, new NotificationTask(this, null, 6));
  }

  @Override
  public void load() {
    // Launched on the same scope as the calls, so it is cancelled with them in handleOnDestroy.
    BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new NotificationJob(this, null, 3));
  }

  @Override
  public void handleOnDestroy() {
    CoroutineScopeKt.cancel(scope, null);
    super.handleOnDestroy();
  }

  public final NotificationSync getCoordinator() {
    // Looked up on every call; the methods below rely on its lock, store, state and isSuspended.
    HealthConnectStatus status = HealthConnectStatus.LEVEL_13;
    Context context = getContext();
    return status.getSyncRepository(context);
  }

  /**
   * A missing credential throws IllegalArgumentException, so the call fails before any
   * notification is changed rather than acting for no account.
   */
  private final Account owner(final PluginCall call) {
    JSObject owner = call.getObject("credential", null);
    if (owner != null) {
      return Account.fromJson(owner);
    }
    Intrinsics.throwIllegalArgument("Required value was null.");
    return null;
  }

  private final void execute(final PluginCall call, final Function0<JSObject> block) {
    // The block returns the JSObject to send back; none of the methods resolve their call, so the
    // NotificationJob settles it.
    BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new NotificationJob(call, block, null));
  }

  private static final JSObject cancel$lambda$0(final PluginCall call,
      final MeridianNotificationSyncPlugin plugin) {
    try {
      // A missing ids array throws IllegalArgumentException below; an empty one still takes the
      // lock and passes an empty list on.
      JSONArray body = call.getArray("ids");
      if (body != null) {
        NotificationSync coordinator = plugin.getCoordinator();
        Account account = plugin.owner(call);
        // The ids are copied into a list before the lock is taken, so the lock is held only for
        // the owner check and the cancel. An entry that getString cannot read throws
        // JSONException.
        IntRange indices = RangesKt.until(0, body.length());
        ArrayList<String> ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(indices, 10));
        Iterator iterator = indices.iterator();
        while (true) {
          IntIterator range = (IntIterator) iterator;
          if (!range.hasNext()) {
            break;
          }
          ids.add(body.getString(range.nextInt()));
        }
        synchronized (coordinator.lock) {
          // The owner match, the suspension check and the cancel all happen under one lock, so the
          // account cannot change between check and action. A mismatch skips the cancel, but the
          // call still replies with an empty object.
          if (Intrinsics.areEqual(coordinator.store.target.readCredential(), account)
              && !coordinator.isSuspended()) {
            coordinator.state.cancelNotifications(ids);
          }
        }
        return new JSObject();
      }
      Intrinsics.throwIllegalArgument("Required value was null.");
      return null;
    } catch (Throwable thrown) {
      // Any throwable, the checked JSONException included, reaches the NotificationJob unchanged.
      throw sneakyThrow(thrown);
    }
  }

  private static final JSObject configure$lambda$0(final MeridianNotificationSyncPlugin plugin,
      final PluginCall call) {
    NotificationSync coordinator = plugin.getCoordinator();
    Account account = plugin.owner(call);
    JSObject copies = call.getObject("copies", null);
    if (copies != null) {
      // The PreferenceAction runs through withOwner for this account; whatever it does, the reply
      // is an empty object.
      Unit unit = (Unit) coordinator.withOwner(account, new PreferenceAction(coordinator, copies, 1));
      return new JSObject();
    }
    Intrinsics.throwIllegalArgument("Required value was null.");
    return null;
  }

  private static final JSObject invalidate$lambda$0(final MeridianNotificationSyncPlugin plugin,
      final PluginCall call) {
    NotificationSync coordinator = plugin.getCoordinator();
    Account account = plugin.owner(call);
    JSObject preferences = call.getObject("preferences", null);
    if (preferences != null) {
      // Same path as configure but with the required preferences object and a different
      // PreferenceAction mode; the result of withOwner is ignored.
      coordinator.withOwner(account, new PreferenceAction(coordinator, preferences, 0));
      return new JSObject();
    }
    Intrinsics.throwIllegalArgument("Required value was null.");
    return null;
  }

  private static final JSObject openSettings$lambda$0(final MeridianNotificationSyncPlugin plugin) {
    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an activity. The
    // package extra makes the system open this app's own notification settings page.
    plugin.getContext()
        .startActivity(new Intent("android.settings.APP_NOTIFICATION_SETTINGS")
        .putExtra("android.provider.extra.APP_PACKAGE", plugin.getContext().getPackageName())
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    return new JSObject();
  }

  private static final JSObject pending$lambda$0(final MeridianNotificationSyncPlugin plugin,
      final PluginCall call) {
    JSObject result = new JSObject();
    NotificationSync coordinator = plugin.getCoordinator();
    Account account = plugin.owner(call);
    JSONArray notifications;
    // Read under the lock with the same owner and suspension check as the writers. A mismatch
    // yields null, which is sent as an empty array, so JavaScript always gets a notifications
    // list.
    synchronized (coordinator.lock) {
      if (Intrinsics.areEqual(coordinator.store.target.readCredential(), account)
          && !coordinator.isSuspended()) {
        notifications = coordinator.state.getPendingNotifications();
      } else {
        notifications = null;
      }
    }
    result.put("notifications", notifications == null ? new JSONArray() : notifications);
    return result;
  }

  private static final JSObject reconcile$lambda$0(final MeridianNotificationSyncPlugin plugin,
      final PluginCall call) {
    try {
      NotificationSync coordinator = plugin.getCoordinator();
      Account account = plugin.owner(call);
      JSObject feed = call.getObject("feed", null);
      if (feed != null) {
        // Absent or null showDetails counts as false.
        Boolean details = call.getBoolean("showDetails", Boolean.FALSE);
        boolean showDetails = details != null ? details.booleanValue() : false;
        JSONObject result = (JSONObject) coordinator.withOwner(account, new FeedAction(feed, coordinator, showDetails));
        // A null from withOwner becomes scheduled 0 and cancelled 0, so the caller always sees
        // both counts. The result is then parsed again from its string form, and any JSONException
        // there is passed on through sneakyThrow.
        if (result == null) {
          result = new JSONObject().put("scheduled", 0).put("cancelled", 0);
        }
        String json = result.toString();
        return new JSObject(json);
      }
      Intrinsics.throwIllegalArgument("Required value was null.");
      return null;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private static final JSObject schedule$lambda$0(final MeridianNotificationSyncPlugin plugin,
      final PluginCall call) {
    NotificationSync coordinator = plugin.getCoordinator();
    Account account = plugin.owner(call);
    // The array goes to the state as it is; an empty one still passes through the owner check.
    JSArray notifications = call.getArray("notifications");
    if (notifications != null) {
      synchronized (coordinator.lock) {
        if (Intrinsics.areEqual(coordinator.store.target.readCredential(), account)
            && !coordinator.isSuspended()) {
          coordinator.state.scheduleNotifications(notifications);
        }
      }
      return new JSObject();
    }
    Intrinsics.throwIllegalArgument("Required value was null.");
    return null;
  }

  // Entry points used by the task classes.
  public static JSObject runCancel(final PluginCall call, final MeridianNotificationSyncPlugin plugin) {
    return cancel$lambda$0(call, plugin);
  }

  public static JSObject runSchedule(final PluginCall call, final MeridianNotificationSyncPlugin plugin) {
    return schedule$lambda$0(plugin, call);
  }

  public static JSObject runOpenSettings(final MeridianNotificationSyncPlugin plugin) {
    return openSettings$lambda$0(plugin);
  }

  public static JSObject runInvalidate(final PluginCall call, final MeridianNotificationSyncPlugin plugin) {
    return invalidate$lambda$0(plugin, call);
  }

  public static JSObject runPending(final PluginCall call, final MeridianNotificationSyncPlugin plugin) {
    return pending$lambda$0(plugin, call);
  }

  public static JSObject runConfigure(final PluginCall call, final MeridianNotificationSyncPlugin plugin) {
    return configure$lambda$0(plugin, call);
  }

  public static JSObject runReconcile(final PluginCall call, final MeridianNotificationSyncPlugin plugin) {
    return reconcile$lambda$0(plugin, call);
  }

  // Rethrows checked exceptions without declaring them.
  private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
    throw (T) thrown;
  }
}
