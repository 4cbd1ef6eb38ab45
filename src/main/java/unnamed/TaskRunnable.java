/*
 * Wraps one deferred action, chosen by kind, that runs on two stored objects when invoked. Kinds 0
 * and the default case remove a listener or request under a shared lock and tear down the shared
 * receiver or network callback once none are left. Kinds 1 and 2 run a database task for an id,
 * then pass the manager's fields to tz0.b. Kind 3 hands a field of the second object to the first,
 * and kind 4 starts a plugin call.
 */
package unnamed;

import android.net.ConnectivityManager;

import androidx.room.ky0;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.if1;
import androidx.work.impl.tz0;
import androidx.work.impl.vv0;
import androidx.work.impl.w00;
import androidx.work.impl.constraints.j3;
import androidx.work.impl.constraints.ja;
import androidx.work.impl.constraints.p11;
import androidx.work.impl.constraints.ye1;
import androidx.work.impl.constraints.controllers.ra;
import androidx.work.impl.constraints.trackers.ad;
import androidx.work.impl.constraints.trackers.sa;
import androidx.work.impl.utils.e6;
import androidx.work.impl.utils.hc;
import androidx.work.yh0;

import com.getcapacitor.PluginCall;

import health.meridian.companion.MeridianAutofillPlugin;

import java.util.Map;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// Deferred actions; kind selects which one runs on primary and secondary.
public final class TaskRunnable implements Function0 {
    /**
     * The type behind primary and secondary depends on kind, and each case casts them, so a
     * mismatched pair throws ClassCastException when invoked.
     */
    public final Object primary;
    public final Object secondary;
    public final int kind;

    public TaskRunnable(int kind, Object primary, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    public TaskRunnable(int kind, Object primary) {
        this(kind, primary, null);
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                ra owner = (ra) this.primary;
                ja listener = (ja) this.secondary;
                sa tracker = owner.a;
                // Removal and the emptiness check share one lock, so the receiver is unregistered
                // once, by whichever removal leaves the set empty.
                synchronized (tracker.c) {
                    // remove returns false for a listener that is not present, so removing the
                    // same listener twice never unregisters twice.
                    if (tracker.d.remove(listener) && tracker.d.isEmpty()) {
                        yh0.d().a(ad.a, tracker.getClass().getSimpleName().concat(": unregistering receiver"));
                        tracker.b.unregisterReceiver(tracker.f);
                    }
                }
                return Unit.INSTANCE;
            }
            case 1: {
                String id = (String) this.primary;
                if1 workManager = (if1) this.secondary;
                WorkDatabase database = workManager.c;
                // The database task runs before tz0.b is given the manager's b, database and e, so
                // tz0.b sees the state after the task.
                database.o(new hc(database, id, workManager, 1));
                tz0.b(workManager.b, database, workManager.e);
                return Unit.INSTANCE;
            }
            case 2: {
                if1 workManager = (if1) this.primary;
                UUID id = (UUID) this.secondary;
                ky0 database = workManager.c;
                database.o(new e6(1, workManager, id));
                // This is the same order as kind 1, but the id here is a UUID and comes from
                // secondary.
                tz0.b(workManager.b, workManager.c, workManager.e);
                return Unit.INSTANCE;
            }
            case 3: {
                ((w00) this.primary).i(((vv0) this.secondary).d);
                return Unit.INSTANCE;
            }
            case 4:
                // Unlike the other kinds, this returns the callback's result instead of Unit.INSTANCE.
                return MeridianAutofillPlugin.runBegin((MeridianAutofillPlugin) this.primary, (PluginCall) this.secondary);
            // This branch handles every kind other than 0 to 4, not only 5.
            default: {
                j3 request = (j3) this.primary;
                ConnectivityManager connectivity = (ConnectivityManager) this.secondary;
                synchronized (p11.b) {
                    Map requests = p11.c;
                    requests.remove(request);
                    // The shared callback goes away with its last request.
                    if (requests.isEmpty()) {
                        yh0.d().a(ye1.a, "NetworkRequestConstraintController unregister shared callback");
                        connectivity.unregisterNetworkCallback(p11.a);
                        // The shared callback fields are reset together with the unregister while
                        // p11.b is still held, so no other holder of that lock sees them
                        // half-cleared.
                        p11.f = null;
                        p11.d = null;
                        p11.e = false;
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
