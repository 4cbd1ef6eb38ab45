/*
 * Manages two unrelated jobs, depending on which constructor built the instance. Built from a
 * Context, it schedules, lists and cancels Capacitor local notifications through a shared
 * NotificationStorage and LocalNotificationManager, and keeps a preferences set of activity ids
 * for summary notifications. Built from a View, it keeps background tint state and reapplies it to
 * the view's background drawable. The untyped fields hold a different type in each mode, so call
 * only the methods of the matching mode: each method casts the fields to that mode's type.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.app.NotificationManagerCompat;

import com.capacitorjs.plugins.localnotifications.LocalNotification;
import com.capacitorjs.plugins.localnotifications.LocalNotificationManager;
import com.capacitorjs.plugins.localnotifications.NotificationStorage;
import com.capacitorjs.plugins.localnotifications.TimedNotificationPublisher;
import com.getcapacitor.CapConfig;
import com.getcapacitor.JSObject;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

public final class ActivityNotificationHelper {
  /**
   * The Context in notification mode, the host View in tint mode.
   */
  public final Object scheduler;

  /**
   * The "notification_activity_summary" preferences in notification mode, the shared
   * AppCompatDrawableManager in tint mode.
   */
  public final Object targets;

  /**
   * An ActivityNotifier in notification mode; in tint mode, the internal tint taken from the
   * background resource, or null when there is none.
   */
  public Object parameters;

  /**
   * In notification mode, the summary notification id; in tint mode, the background resource id,
   * where -1 means none.
   */
  public int tintResId;

  /**
   * The NotificationStorage in notification mode; in tint mode, the tint set through
   * setBackgroundTintList or setBackgroundTintMode, null until one is set.
   */
  public Object closer;

  /**
   * The notification manager in notification mode; in tint mode, a scratch tint that is reused on
   * each apply.
   */
  public Object connector;

  public ActivityNotificationHelper(Context context) {
    scheduler = context;
    targets = context.getSharedPreferences("notification_activity_summary", 0);
    parameters = new ActivityNotifier(context, 1);
    tintResId = ContractValidator.positiveHash("alert:activity:summary");
    // One store goes to both the manager and this helper, so notifications saved by scheduling are
    // the same entries that cancelling removes.
    NotificationStorage store = new NotificationStorage(context);
    closer = store;
    connector = new LocalNotificationManager(store, null, context, CapConfig.loadDefault(context));
  }

  /**
   * Picks one tint, in this order: when an internal tint exists, the view's own tint list or mode
   * wins; otherwise the tint held in closer; otherwise the internal tint. Nothing happens when the
   * view has no background.
   */
  public void applyBackgroundTint() {
    View host = (View) scheduler;
    Drawable background = host.getBackground();
    if (background != null) {
      if (parameters != null) {
        if (connector == null) {
          connector = new BackgroundTintInfo();
        }
        BackgroundTintInfo tmpInfo = (BackgroundTintInfo) connector;
        tmpInfo.tintList = null;
        tmpInfo.hasTintList = false;
        tmpInfo.tintMode = null;
        tmpInfo.hasTintMode = false;
        WeakHashMap cache = ViewCompatCache.cache;
        ColorStateList list = ViewBackgroundApi.getBackgroundTintList(host);
        if (list != null) {
          tmpInfo.hasTintList = true;
          tmpInfo.tintList = list;
        }
        PorterDuff.Mode mode = ViewBackgroundApi.getBackgroundTintMode(host);
        if (mode != null) {
          tmpInfo.hasTintMode = true;
          tmpInfo.tintMode = mode;
        }
        // When the view has neither a tint list nor a mode of its own, control falls through to
        // the other tints below.
        if (tmpInfo.hasTintList || tmpInfo.hasTintMode) {
          AppCompatDrawableManager.tintDrawable(background, tmpInfo, host.getDrawableState());
          return;
        }
      }
      BackgroundTintInfo backgroundTint = (BackgroundTintInfo) closer;
      if (backgroundTint != null) {
        AppCompatDrawableManager.tintDrawable(background, backgroundTint, host.getDrawableState());
        return;
      }
      BackgroundTintInfo internalTint = (BackgroundTintInfo) parameters;
      if (internalTint != null) {
        AppCompatDrawableManager.tintDrawable(background, internalTint, host.getDrawableState());
      }
    }
  }

  /**
   * Each element must be a String. For each one it cancels the pending alarm, the shown
   * notification and the stored entry, all under the positive hash of the id.
   */
  public void cancelNotifications(List ids) {
    Context context = (Context) scheduler;
    int size = ids.size();
    int i = 0;
    while (i < size) {
      Object id = ids.get(i);
      i++;
      int notificationId = ContractValidator.positiveHash((String) id);
      // FLAG_NO_CREATE, plus FLAG_MUTABLE on Android 12 and later
      int flags = (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0) | PendingIntent.FLAG_NO_CREATE;
      // FLAG_NO_CREATE only looks up an existing broadcast, so a null result means no alarm is
      // pending for this id.
      PendingIntent broadcast = PendingIntent.getBroadcast(context, notificationId,
          new Intent(context, TimedNotificationPublisher.class), flags);
      if (broadcast != null) {
        context.getSystemService(AlarmManager.class).cancel(broadcast);
      }
      new NotificationManagerCompat(context).manager.cancel(null, notificationId);
      NotificationStorage store = (NotificationStorage) closer;
      // Stored entries are keyed by the decimal id, so an id that hashes to 42 removes key "42".
      String key = String.valueOf(notificationId);
      SharedPreferences.Editor editor = store.getStorage("NOTIFICATION_STORE").edit();
      editor.remove(key);
      editor.apply();
    }
  }

  /**
   * Cancels one notification per tracked id, using the hash of "activity:" plus the id. It then
   * cancels the summary notification stored in tintResId and clears the id set. A missing set is
   * read as empty.
   */
  public void cancelActivitySummaries() {
    SharedPreferences preferences = (SharedPreferences) targets;
    Set empty = Collections.emptySet();
    Set<String> stringSet = preferences.getStringSet("ids", empty);
    Set ids = stringSet != null ? stringSet : empty;
    ActivityNotifier notifications = (ActivityNotifier) parameters;
    for (String id : (Set<String>) ids) {
      Context context = notifications.context;
      NotificationManagerCompat wrapper = new NotificationManagerCompat(context);
      DateTimeFormatter formatter = ContractValidator.INSTANT_FORMATTER;
      int notificationId = ContractValidator.positiveHash("activity:".concat(id));
      wrapper.manager.cancel(null, notificationId);
    }
    Context context = (Context) scheduler;
    NotificationManagerCompat wrapper = new NotificationManagerCompat(context);
    // In notification mode this holds the hash of "alert:activity:summary", not a resource id.
    int summaryId = tintResId;
    wrapper.manager.cancel(null, summaryId);
    preferences.edit().remove("ids").apply();
  }

  /**
   * Returns the tint list set on this helper, or null if none was set.
   */
  public ColorStateList getBackgroundTintList() {
    BackgroundTintInfo o = (BackgroundTintInfo) closer;
    return o != null ? o.tintList : null;
  }

  public PorterDuff.Mode getBackgroundTintMode() {
    BackgroundTintInfo info = (BackgroundTintInfo) closer;
    return info != null ? info.tintMode : null;
  }

  /**
   * Attribute index 0 is a background resource, whose tint list becomes the internal tint. Index 1
   * is the view's tint list and index 2 its tint mode, parsed with no default.
   */
  public void loadFromAttributes(AttributeSet set, int defStyleAttr) {
    View host = (View) scheduler;
    Context context = host.getContext();
    int[] attrs = Styleables.viewBackgroundHelper;
    TintedAttributes attributes = TintedAttributes.obtain(context, set, attrs, defStyleAttr);
    TypedArray array = (TypedArray) attributes.typedArray;
    View view = (View) scheduler;
    Context viewContext = view.getContext();
    TypedArray viewArray = (TypedArray) attributes.typedArray;
    WeakHashMap cache = ViewCompatCache.cache;
    // Records the attribute source for the view, using the same TypedArray that is read below.
    ViewAttributeApi.saveAttributeDataForStyleable(view, viewContext, attrs, set, viewArray, defStyleAttr, 0);
    try {
      if (array.hasValue(0)) {
        tintResId = array.getResourceId(0, -1);
        AppCompatDrawableManager manager = (AppCompatDrawableManager) targets;
        Context hostContext = host.getContext();
        int resId = tintResId;
        ColorStateList list;
        // Access to the drawable manager is synchronized on the manager itself.
        synchronized (manager) {
          list = manager.resourceManager.getTintList(hostContext, resId);
        }
        if (list != null) {
          setInternalBackgroundTint(list);
        }
      }
      if (array.hasValue(1)) {
        ViewBackgroundApi.setBackgroundTintList(host, attributes.getColorStateList(1));
      }
      if (array.hasValue(2)) {
        ViewBackgroundApi.setBackgroundTintMode(host, TintModes.parseTintMode(array.getInt(2, -1), null));
      }
    } finally {
      attributes.recycle();
    }
  }

  /**
   * A drawable set directly has no resource id, so the id and the internal tint are cleared before
   * the tint is applied again.
   */
  public void onSetBackgroundDrawable() {
    tintResId = -1;
    setInternalBackgroundTint(null);
    applyBackgroundTint();
  }

  /**
   * Stores the new resource id and looks up its tint list. A null manager or a resource with no
   * tint clears the internal tint.
   */
  public void onSetBackgroundResource(int resId) {
    tintResId = resId;
    AppCompatDrawableManager manager = (AppCompatDrawableManager) targets;
    ColorStateList list;
    if (manager != null) {
      Context context = ((View) scheduler).getContext();
      synchronized (manager) {
        list = manager.resourceManager.getTintList(context, resId);
      }
    } else {
      list = null;
    }
    setInternalBackgroundTint(list);
    applyBackgroundTint();
  }

  /**
   * Maps each stored notification to an object with id, scheduledFor and canStart. For example,
   * extra {"notificationId":"a"} with no schedule gives
   * {"id":"a","scheduledFor":null,"canStart":false}. Any exception is rethrown unchecked.
   */
  public JSONArray getPendingNotifications() {
    try {
      ArrayList list = getStoredNotifications();
      ArrayList arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
      int size = list.size();
      int i = 0;
      while (i < size) {
        Object notification = list.get(i);
        i++;
        JSONObject jsonObject = (JSONObject) notification;
        JSONObject pending = new JSONObject()
            .put("id", jsonObject.getJSONObject("extra").getString("notificationId"));
        JSONObject schedule = jsonObject.optJSONObject("schedule");
        Object scheduledFor;
        // A missing schedule or a missing "at" both become JSON null, so the key is always
        // present.
        if (schedule == null || (scheduledFor = schedule.opt("at")) == null) {
          scheduledFor = JSONObject.NULL;
        }
        arrayList.add(pending.put("scheduledFor", scheduledFor)
            .put("canStart", jsonObject.getJSONObject("extra").optBoolean("canStart")));
      }
      return new JSONArray(arrayList);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * First parses each stored notification's source text into a JSONObject, then filters the
   * results. optString gives "" for a missing key, so blank ids are dropped along with entries
   * that have no extra.
   */
  public ArrayList getStoredNotifications() throws JSONException {
    ArrayList saved = ((NotificationStorage) closer).getNotifications();
    ArrayList arrayList2 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(saved, 10));
    int size = saved.size();
    int i = 0;
    int j = 0;
    while (j < size) {
      Object json = saved.get(j);
      j++;
      LocalNotification notification = (LocalNotification) json;
      arrayList2.add(new JSONObject(notification.source));
    }

    ArrayList arrayList = new ArrayList<>();
    int parsedSize = arrayList2.size();
    while (i < parsedSize) {
      Object json1 = arrayList2.get(i);
      i++;
      JSONObject extra = ((JSONObject) json1).optJSONObject("extra");
      String notificationId;
      if (extra != null) {
        notificationId = extra.optString("notificationId");
      } else {
        notificationId = null;
      }
      // Only entries carrying a notification id are kept
      if (notificationId != null && !StringsKt.isBlank(notificationId)) {
        arrayList.add(json1);
      }
    }

    return arrayList;
  }

  /**
   * An empty array returns without calling the manager. Each element is copied into a JSObject
   * through its text and built into a LocalNotification.
   */
  public void scheduleNotifications(JSONArray array) {
    try {
      if (array.length() == 0) {
        return;
      }
      IntRange indices = RangesKt.until(0, array.length());
      ArrayList list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(indices, 10));
      Iterator iterator = indices.iterator();
      while (true) {
        IntIterator spanIterator = (IntIterator) iterator;
        if (!spanIterator.hasNext()) {
          break;
        }
        int index = spanIterator.nextInt();
        list.add(LocalNotification.buildNotification(new JSObject(array.getJSONObject(index).toString())));
      }
      // Notifications are stored only after schedule returns non-null. A null result throws
      // IllegalStateException and stores nothing.
      if (((LocalNotificationManager) connector).schedule(null, list) != null) {
        ((NotificationStorage) closer).saveNotifications(list);
        return;
      }
      Intrinsics.throwIllegalState("Notification scheduling unavailable");
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * A null tint list drops the internal tint object entirely. A non-null list reuses the existing
   * object and marks the list as set. Either way the tint is reapplied.
   */
  public void setInternalBackgroundTint(ColorStateList colorStateList) {
    if (colorStateList != null) {
      if (parameters == null) {
        parameters = new BackgroundTintInfo();
      }

      BackgroundTintInfo tintInfo = (BackgroundTintInfo) parameters;
      tintInfo.tintList = colorStateList;
      tintInfo.hasTintList = true;
    } else {
      parameters = null;
    }

    applyBackgroundTint();
  }

  /**
   * The flag is set even for a null tint, so an explicit null still counts as set on this helper
   * and takes precedence over the internal tint.
   */
  public void setBackgroundTintList(ColorStateList tint) {
    if (closer == null) {
      closer = new BackgroundTintInfo();
    }
    BackgroundTintInfo info = (BackgroundTintInfo) closer;
    info.tintList = tint;
    info.hasTintList = true;
    applyBackgroundTint();
  }

  public void setBackgroundTintMode(PorterDuff.Mode tintMode) {
    if (closer == null) closer = new BackgroundTintInfo();
    BackgroundTintInfo info = (BackgroundTintInfo) closer;
    info.tintMode = tintMode;
    info.hasTintMode = true;
    applyBackgroundTint();
  }

  /**
   * Wrap the given {@link View} in a new {@link ActivityNotificationHelper}
   *
   * @param host the host {@link View}
   */
  public ActivityNotificationHelper(View host) {
    // Only the view and the drawable manager are set here; the tint fields stay null until a tint
    // is set.
    tintResId = -1;
    scheduler = host;
    targets = AppCompatDrawableManager.get();
  }

  /**
   * Forgets every stored notification (the alarms are the caller's to cancel first), and cancels
   * the activity summary and its tracked ids.
   */
  public void clearStored() {
    ((NotificationStorage) closer).getStorage("NOTIFICATION_STORE").edit().clear().apply();
    cancelActivitySummaries();
  }

  // Rethrows a checked exception without declaring it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The unchecked cast lets the original Throwable propagate unchanged; the return type lets
    // callers write throw.
    throw (T) thrown;
  }
}
