/*
 * Queues a one-off HealthSyncWorker run for a health service under a per-service unique name, 15
 * seconds out and gated by shared network constraints. The caller chooses whether an existing
 * chain is kept or appended to or replaced.
 */
package unnamed;

import android.content.Context;

import androidx.work.*;

import health.meridian.companion.HealthSyncWorker;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public abstract class HealthSyncScheduler
{
    /**
     * Built once and shared: network type CONNECTED, all four flags false, both long values -1 and
     * an empty trigger set.
     */
    public static final WorkConstraints constraints;

    static {
        constraints = new WorkConstraints(new NetworkRequestSpec(null), NetworkType.CONNECTED, false, false, false, false, -1L, -1L, CollectionsKt.toSet(new LinkedHashSet()));
    }

    /**
     * A replace value of true maps to APPEND_OR_REPLACE, while false maps to KEEP, so an existing
     * chain under the same name is left alone.
     */
    public static void enqueue(Context context, HealthService request, boolean replace) {
        request.getClass();
        final WorkScheduler workScheduler = WorkScheduler.getInstance(context);
        String uniqueName = ServiceNames.workName(request, "membrance-health-continuation");
        WorkPolicy policy;
        if (replace) {
            policy = WorkPolicy.APPEND_OR_REPLACE;
        } else {
            policy = WorkPolicy.KEEP;
        }
        final OneTimeRequestBuilder builder = new OneTimeRequestBuilder(HealthSyncWorker.class);
        // The worker receives the service id under the key "service".
        final Pair input = new Pair("service", request.id);
        DataBuilder dataBuilder = new DataBuilder(0);
        dataBuilder.put((String) input.getFirst(), input.getSecond());
        ((WorkSpecification) builder.spec).input = dataBuilder.build();
        HealthSyncScheduler.constraints.getClass();
        ((WorkSpecification) builder.spec).constraints = HealthSyncScheduler.constraints;
        TimeUnit seconds = TimeUnit.SECONDS;
        ((WorkSpecification) builder.spec).initialDelay = seconds.toMillis(15L);
        // Guards against now plus the 15000 ms delay overflowing a long; only in that case is
        // IllegalArgumentException thrown.
        if (Long.MAX_VALUE - System.currentTimeMillis() > ((WorkSpecification) builder.spec).initialDelay) {
            final List requests = CommonHelpers.singletonListOf((OneTimeRequest) ((OneTimeRequestBuilder) builder.self()).build());
            // Wraps the single request in a uniquely named continuation and enqueues it.
            new WorkContinuation(workScheduler, uniqueName, policy, requests, 0).enqueue();
            return;
        }
        Intrinsics.throwIllegalArgument("The given initial delay is too large and will cause an overflow!");
    }
}
