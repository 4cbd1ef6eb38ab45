/*
 * Applies the sync setting for one health service. When sync is enabled, it installs an hourly
 * HealthSyncWorker job under a per-service name, and unless told to keep existing work it also
 * queues the one-off continuation through HealthSyncScheduler. When sync is disabled, it cancels
 * the service's sync.
 */
package unnamed;

import android.content.Context;

import androidx.work.*;

import health.meridian.companion.HealthSyncWorker;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class NightlySyncAction implements Function0 {
    public final SyncSettings settings;
    public final RouteImportCoordinator provider;
    public final HealthService request;
    public final boolean keepExisting;

    public NightlySyncAction(SyncSettings settings, RouteImportCoordinator provider, HealthService request, boolean keepExisting) {
        this.settings = settings;
        this.provider = provider;
        this.request = request;
        this.keepExisting = keepExisting;
    }
    /**
     * Returns Unit.INSTANCE in every case, so its value only signals completion.
     */
    @Override
    public final Object invoke() {
        boolean enabled = this.settings.enabled;
        final SyncStore syncController = this.provider.sourceStore;
        final HealthService request = this.request;
        if (enabled) {
            syncController.getClass();
            request.getClass();
            Context context = syncController.context;
            TimeUnit unit = TimeUnit.HOURS;
            // Repeats every 1 hour and carries the same "service" id input that the one-off worker
            // uses.
            RequestBuilder builder = new PeriodicRequestBuilder(HealthSyncWorker.class, 1L, unit);
            Pair input = new Pair("service", request.id);
            DataBuilder dataBuilder = new DataBuilder(0);
            dataBuilder.put((String) input.getFirst(), input.getSecond());
            Data data = dataBuilder.build();
            ((WorkSpecification) builder.spec).input = data;
            LinkedHashSet triggers = new LinkedHashSet<>();
            NetworkRequestSpec networkRequest = new NetworkRequestSpec(null);
            Set triggerSet = CollectionsKt.toSet(triggers);
            // Unlike the continuation's shared constraints, the fifth argument here is true; the
            // network type is CONNECTED and the trigger set is empty.
            WorkConstraints constraints = new WorkConstraints(networkRequest, NetworkType.CONNECTED, false, false, true, false, -1L, -1L, triggerSet);
            ((WorkSpecification) builder.spec).constraints = constraints;
            WorkRequestState workRequest = (WorkRequestState) ((PeriodicRequestBuilder) builder.self()).build();
            WorkScheduler.getInstance(context)
                    .enqueueUniquePeriodicWork(ServiceNames.workName(request, "membrance-health-nightly"), PeriodicWorkPolicy.UPDATE, workRequest);
            if (!keepExisting) {
                syncController.getClass();
                // Passing false selects KEEP, so an already queued continuation for this service
                // is not replaced.
                HealthSyncScheduler.enqueue(syncController.context, request, false);
            }
        } else {
            syncController.cancelSync(request);
        }
        return Unit.INSTANCE;
    }
}
