// Stand-in for WorkManager (androidx.work, served by no registry), written from this tree's callers:
// this tree's name for the work manager (its implementation merged in). It keeps unique work by
// name with its policy, cancels it, and runs the due workers when the host asks (runDue): the
// device's job scheduler, with every constraint taken as met and every delay as elapsed.
package androidx.work;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class WorkScheduler {
    private static final Map<Context, WorkScheduler> INSTANCES = new WeakHashMap<>();

    private final Context context;
    /** Unique work by name: one-time requests wait in a chain, a periodic request stays. */
    final Map<String, List<WorkRequest>> unique = new LinkedHashMap<>();
    private final Map<WorkRequest, Integer> attempts = new WeakHashMap<>();

    private WorkScheduler(Context context) {
        this.context = context;
    }

    public static WorkScheduler getInstance(Context context) {
        Context application = context.getApplicationContext();
        synchronized (INSTANCES) {
            return INSTANCES.computeIfAbsent(application, WorkScheduler::new);
        }
    }

    public static WorkScheduler of(Context context) {
        return getInstance(context);
    }

    public synchronized void enqueueUniquePeriodicWork(String name, PeriodicWorkPolicy policy, WorkRequestState request) {
        List<WorkRequest> existing = unique.get(name);
        if (existing != null && !existing.isEmpty()) {
            // UPDATE puts the new definition in place and keeps the work's run count.
            Integer attempt = attempts.remove(existing.get(0));
            if (attempt != null) attempts.put(request, attempt);
        }
        List<WorkRequest> chain = new ArrayList<>();
        chain.add(request);
        unique.put(name, chain);
    }

    synchronized void enqueueUnique(String name, WorkPolicy policy, List<? extends WorkRequest> requests) {
        List<WorkRequest> existing = unique.get(name);
        if (existing != null && !existing.isEmpty()) {
            // KEEP leaves unfinished work under the name alone; APPEND_OR_REPLACE runs the new
            // work after it.
            if (policy == WorkPolicy.KEEP) return;
            existing.addAll(requests);
            return;
        }
        unique.put(name, new ArrayList<>(requests));
    }

    public synchronized void cancelUniqueWork(String name) {
        unique.remove(name);
    }

    public void cancel(String name) {
        cancelUniqueWork(name);
    }

    public void cancelUnique(String name) {
        cancelUniqueWork(name);
    }

    /** The unique work names and what waits under each, for the host. */
    public synchronized Map<String, List<WorkRequest>> works() {
        Map<String, List<WorkRequest>> copy = new LinkedHashMap<>();
        unique.forEach((name, chain) -> copy.put(name, new ArrayList<>(chain)));
        return copy;
    }

    /**
     * Runs the first waiting request of each unique work, as the device would once it is due, and
     * returns one line per run: the name, the worker, its input and attempt, and the result. A
     * one-time request leaves on success or failure (a failure drops the rest of its chain) and
     * stays on retry; a periodic one stays.
     */
    public List<String> runDue() throws Exception {
        List<String> lines = new ArrayList<>();
        for (Map.Entry<String, List<WorkRequest>> entry : works().entrySet()) {
            if (entry.getValue().isEmpty()) continue;
            WorkRequest request = entry.getValue().get(0);
            int attempt;
            synchronized (this) {
                attempt = attempts.getOrDefault(request, 0);
            }
            Constructor<? extends ListenableWorker> constructor = request.workerClass.getConstructor(Context.class, WorkerParameters.class);
            ListenableWorker worker = constructor.newInstance(context, new WorkerParameters(request.spec.input, attempt));
            ListenableWorker.Result result = worker.startWork();
            synchronized (this) {
                List<WorkRequest> chain = unique.get(entry.getKey());
                if (chain != null && !chain.isEmpty() && chain.get(0) == request) {
                    if (request instanceof WorkRequestState || result instanceof ListenableWorker.Result.Retry) {
                        attempts.put(request, request instanceof WorkRequestState ? 0 : attempt + 1);
                    } else if (result instanceof ListenableWorker.Result.Success) {
                        chain.remove(0);
                    } else {
                        chain.clear();
                    }
                    if (chain.isEmpty()) unique.remove(entry.getKey());
                }
            }
            lines.add("work " + entry.getKey() + ": " + request.workerClass.getSimpleName() + " " + request.spec.input
                    + ", attempt " + attempt + ": " + result);
        }
        return lines;
    }
}
