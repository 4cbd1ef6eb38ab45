/*
 * Packs one of four deferred operations into a Function0 so it can run later; kind picks the
 * static routine invoke() calls and how source, context and data are cast. Kind 0 writes a sync
 * checkpoint as JSON to the encrypted store. Kind 1 files records into per-month history
 * documents. Kind 2 unregisters a network callback, and any other kind updates a uniquely named
 * work chain. Checked exceptions from these routines leave invoke() unwrapped through sneakyThrow.
 */
package unnamed;

import android.net.ConnectivityManager;

import androidx.work.yh0;
import androidx.work.yh0;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.bg1;
import androidx.work.impl.ci;
import androidx.work.impl.hf1;
import androidx.work.impl.if1;
import androidx.work.impl.jt;
import androidx.work.impl.qf1;
import androidx.work.impl.rf1;
import androidx.work.impl.rz0;
import androidx.work.impl.sf1;
import androidx.work.impl.tz0;
import androidx.work.impl.uv;
import androidx.work.impl.wf1;
import androidx.work.impl.ze1;
import androidx.work.impl.zs0;
import androidx.work.impl.constraints.kc0;
import androidx.work.impl.constraints.tv0;
import androidx.work.impl.constraints.ye1;
import androidx.work.impl.bg1;
import androidx.work.impl.ci;
import androidx.work.impl.hf1;
import androidx.work.impl.if1;
import androidx.work.impl.jt;
import androidx.work.impl.qf1;
import androidx.work.impl.rf1;
import androidx.work.impl.rz0;
import androidx.work.impl.sf1;
import androidx.work.impl.tz0;
import androidx.work.impl.uv;
import androidx.work.impl.wf1;
import androidx.work.impl.ze1;
import androidx.work.impl.zs0;
import androidx.work.impl.constraints.kc0;
import androidx.work.impl.constraints.tv0;
import androidx.work.impl.constraints.ye1;

import java.time.Instant;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class TaskRunner implements Function0 {
    public final int kind;
    public final Object source;
    public final Object context;
    public final Object data;

    public TaskRunner(RouteImportCoordinator coordinator, HealthService connection, Object progress, List records) {
        // Fixes kind at 1, so invoke() runs recordKnown on records.
        this.kind = 1;
        this.source = coordinator;
        this.context = connection;
        this.data = records;
    }

    /**
     * kind must match the operand types invoke() casts to: 0 checkpoint, 1 known records, 2 network
     * callback, anything else a unique work update.
     */
    public TaskRunner(Object source, Object context, Object data, int kind) {
        this.kind = kind;
        this.source = source;
        this.context = context;
        this.data = data;
    }

    @Override
    public final Object invoke() {
        // Any Throwable, including the JSONException that saveCheckpoint and recordKnown declare,
        // propagates as the same object, not wrapped.
        try {
            Object result;
            switch (this.kind) {
                case 0 -> result = TaskRunner.saveCheckpoint(
                        (RouteImportCoordinator) this.source,
                        (HealthService) this.context,
                        (SyncState) this.data
                );
                case 1 -> result = TaskRunner.recordKnown(
                        (RouteImportCoordinator) this.source,
                        (HealthService) this.context,
                        (List) this.data
                );
                case 2 -> result = TaskRunner.unregisterCallback(
                        (tv0) this.source,
                        (ConnectivityManager) this.context,
                        (kc0) this.data
                );
                default -> {
                    result = TaskRunner.updateUniqueWork(
                            (if1) this.source,
                            (String) this.context,
                            (qf1) this.data
                    );
                }
            }
            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as is; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }

    /**
     * Applies toInsert under the unique name str. With no existing work it takes a KEEP insert
     * path; a cancelled spec is deleted first and then takes that same path; a live spec is
     * updated in place.
     */
    private static Unit updateUniqueWork(
            final if1 operation,
            final String str,
            final qf1 toInsert
    ) {
        wf1 workSpecDao = operation.c.w();
        List workSpecIds = workSpecDao.d(str);
        // More than one id under the name means a chain, which this path rejects before reading
        // anything else.
        if (workSpecIds.size() > 1) {
            throw new UnsupportedOperationException(
                    "Can't apply UPDATE policy to the chains of work.");
        }
        rf1 spec = (rf1) CollectionsKt.firstOrNull(workSpecIds);
        if (spec == null) {
            // With nothing under the name, a ze1 carrying policy KEEP and the single toInsert is
            // handed to jt.a.
            jt.a(new ze1(operation, str, uv.KEEP, CollectionsKt.listOf(toInsert), 0));
        } else {
            String id = spec.a;
            sf1 currentSpec = workSpecDao.c(id);
            if (currentSpec == null) {
                throw new IllegalStateException("WorkSpec with " + id
                        + ", that matches a name \"" + str + "\", wasn't found");
            }
            if (!currentSpec.c()) {
                throw new UnsupportedOperationException(
                        "Can't update OneTimeWorker to Periodic Worker. Update operation must preserve worker's type.");
            }
            // A cancelled spec is removed by id through workSpecDao.a and then replaced exactly as
            // if no work existed.
            if (spec.b == hf1.CANCELLED) {
                workSpecDao.a(id);
                jt.a(new ze1(operation, str, uv.KEEP,
                        CollectionsKt.listOf(toInsert), 0));
            } else {
                // newSpec is built from toInsert.b with the existing spec.a passed in; its own id,
                // newSpec.a, is what every later step reads and writes.
                sf1 newSpec = sf1.b(toInsert.b, spec.a, null, null, 0, 0L, 0, 0, 0L, 0, 33_554_430);
                zs0 processor = operation.f;
                WorkDatabase operationDatabase = operation.c;
                ci schedulerRegistrar = operation.b;
                List workSchedulers = operation.e;
                Set tags = toInsert.c;
                String updatedWorkSpecId = newSpec.a;
                // Rereads the stored spec through a fresh DAO, so a spec deleted since the first
                // read is caught here.
                sf1 oldSpec = operationDatabase.w().c(updatedWorkSpecId);
                // The spec disappeared between the two reads. The method reports it and returns
                // null instead of Unit.INSTANCE.
                if (oldSpec == null) {
                    Assertions.failArgument("Worker with " + updatedWorkSpecId + " doesn't exist");
                    return null;
                }
                // When oldSpec.b.a() is true, nothing is changed and Unit.INSTANCE is still returned.
                if (!oldSpec.b.a()) {
                    // XOR is true only when exactly one spec reports c(). For example, old true
                    // and new false throws "Can't update Periodic Worker to OneTime Worker".
                    if (oldSpec.c() ^ newSpec.c()) {
                        String from = oldSpec.c() ? "Periodic" : "OneTime";
                        String to = newSpec.c() ? "Periodic" : "OneTime";
                        throw new UnsupportedOperationException("Can't update " + from + " Worker to " + to
                                + " Worker. Update operation must preserve worker's type.");
                    }
                    boolean wasEnqueued;
                    // processor.c is read while holding processor.k's monitor; any non-null result
                    // counts as enqueued.
                    synchronized (processor.k) {
                        wasEnqueued = (processor.c(updatedWorkSpecId) != null);
                    }
                    // Order for work the processor does not report: each scheduler gets a(id)
                    // first, then operationDatabase.o runs the bg1 update, and only then does
                    // tz0.b run with the same schedulers.
                    if (!wasEnqueued) {
                        Iterator iterator = workSchedulers.iterator();
                        while (iterator.hasNext()) {
                            ((rz0) iterator.next()).a(updatedWorkSpecId);
                        }
                    }
                    bg1 updateTask = new bg1(operationDatabase, oldSpec, newSpec, workSchedulers,
                            updatedWorkSpecId, tags, wasEnqueued);
                    operationDatabase.o(updateTask);
                    if (!wasEnqueued) {
                        tz0.b(schedulerRegistrar, operationDatabase, workSchedulers);
                    }
                }
            }
        }
        return Unit.INSTANCE;
    }

    private static Unit saveCheckpoint(final RouteImportCoordinator coordinator, final HealthService connection,
            final SyncState next) throws JSONException {
        EncryptedHealthStore encrypted = coordinator.connectionRepository;
        String key = ServiceNames.fileName(connection, "health-checkpoint");
        TimeWindow window = next.window;
        HealthPendingRefresh pending = next.pending;
        // Serialises the whole SyncState as one JSON object tagged version 4 and writes it under a
        // per-connection file name. Every HealthDataType-keyed map is re-keyed by type.id, so if
        // two types shared an id the later entry would overwrite the earlier.
        JSONObject root = new JSONObject()
                .put("version", 4)
                .put("key", next.sourceId);
        Iterable categories = next.dataTypes;
        // collectionSizeOrDefault uses the real size for a collection and 10 otherwise; it only
        // sets initial capacity.
        ArrayList categoryNames = new ArrayList(CollectionsKt.collectionSizeOrDefault(categories, 10));
        for (HealthDataType type : (Iterable<HealthDataType>) categories) {
            categoryNames.add(type.id);
        }
        // The zone id, runId and instants go in as toString() text, and phase as its name(), so a
        // reader must parse those text forms back.
        root = root
                .put("categories", new JSONArray(categoryNames))
                .put("zone", next.zone.getId())
                .put("runId", next.runId.toString())
                .put("kind", next.mode.key)
                .put("start", window.getStart().toString())
                .put("end", window.getEnd().toString())
                .put("changesEnd", next.updatedAt.toString())
                .put("phase", next.phase.name());
        Instant lastSync = next.lastSyncAt;
        Object lastSyncValue;
        // A null lastSyncAt is written as JSONObject.NULL, so the key is present either way.
        if (lastSync == null || (lastSyncValue = lastSync.toString()) == null) {
            lastSyncValue = JSONObject.NULL;
        }
        root = root
                .put("lastSuccessfulSyncAt", lastSyncValue)
                .put("historyWindow", next.backfillRun);

        // history is JSONObject.NULL without a backfill; otherwise it holds before, floor (NULL
        // when absent), checked, restart and stepDeletions.
        HealthHistoryProgress history = next.backfill;
        Object historyValue;
        if (history != null) {
            JSONObject historyObject = new JSONObject()
                    .put("before", history.before.toString());
            Instant floor = history.floor;
            Object floorValue;
            if (floor == null || (floorValue = floor.toString()) == null) {
                floorValue = JSONObject.NULL;
            }
            historyValue = historyObject
                    .put("floor", floorValue)
                    .put("checked", history.checked)
                    .put("restart", history.restart)
                    .put("stepDeletions", history.stepDeletions);
            if (historyValue == null) {
                historyValue = JSONObject.NULL;
            }
        } else {
            historyValue = JSONObject.NULL;
        }
        root = root.put("history", historyValue);

        Map cursors = next.cursors;
        // mapCapacity sizes the map to hold every entry; LinkedHashMap keeps the source map's
        // iteration order.
        Map cursorsByName = new LinkedHashMap(MapsKt.mapCapacity(cursors.size()));
        for (Map.Entry entry : (Set<Map.Entry>) cursors.entrySet()) {
            cursorsByName.put(((HealthDataType) entry.getKey()).id, entry.getValue());
        }
        // Cursor values go in unconverted; JSONObject(Map) wraps them itself.
        root = root.put("cursors", new JSONObject(cursorsByName));

        Map pages = next.pages;
        LinkedHashMap pagesByName = new LinkedHashMap(MapsKt.mapCapacity(pages.size()));
        for (Map.Entry entry : (Set<Map.Entry>) pages.entrySet()) {
            pagesByName.put(((HealthDataType) entry.getKey()).id, entry.getValue());
        }
        Map pageObjects = new LinkedHashMap(MapsKt.mapCapacity(pagesByName.size()));
        for (Map.Entry entry : (Set<Map.Entry>) pagesByName.entrySet()) {
            Object typeName = entry.getKey();
            PagePhase phase = (PagePhase) entry.getValue();
            JSONObject pageObject = new JSONObject();
            // Each phase becomes an object with a phase string: unread, page plus its token,
            // reconcile or complete. For example, a TokenPhase with token "abc" gives
            // {"phase":"page","token":"abc"}.
            if (Intrinsics.areEqual(phase, UnreadPhase.INSTANCE)) {
                pageObject.put("phase", "unread");
            } else if (phase instanceof TokenPhase) {
                pageObject.put("phase", "page");
                pageObject.put("token", ((TokenPhase) phase).token);
            } else if (Intrinsics.areEqual(phase, ReconcilePhase.INSTANCE)) {
                pageObject.put("phase", "reconcile");
            } else {
                // An unrecognised phase goes to Assertions.noWhenBranchMatched() and returns null before anything is
                // stored.
                if (!Intrinsics.areEqual(phase, CompletePhase.INSTANCE)) {
                    Assertions.noWhenBranchMatched();
                    return null;
                }
                pageObject.put("phase", "complete");
            }
            pageObjects.put(typeName, pageObject);
        }
        root = root.put("pages", new JSONObject(pageObjects));

        Map seen = next.seen;
        LinkedHashMap seenByName = new LinkedHashMap(MapsKt.mapCapacity(seen.size()));
        for (Map.Entry entry : (Set<Map.Entry>) seen.entrySet()) {
            seenByName.put(((HealthDataType) entry.getKey()).id, entry.getValue());
        }
        Map seenObjects = new LinkedHashMap(MapsKt.mapCapacity(seenByName.size()));
        for (Map.Entry entry : (Set<Map.Entry>) seenByName.entrySet()) {
            Object typeName = entry.getKey();
            Iterable ids = (Set) entry.getValue();
            int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(ids, 10));
            // Each seen id set becomes an object mapping every id to true, so {a, b} gives
            // {"a":true,"b":true}; initial capacity is at least 16.
            Map idFlags = new LinkedHashMap(capacity < 16 ? 16 : capacity);
            for (Object id : ids) {
                idFlags.put(id, Boolean.TRUE);
            }
            seenObjects.put(typeName, new JSONObject(idFlags));
        }
        root = root.put("seen", new JSONObject(seenObjects));

        Map known = next.knownRecords;
        LinkedHashMap knownByName = new LinkedHashMap(MapsKt.mapCapacity(known.size()));
        for (Map.Entry entry : (Set<Map.Entry>) known.entrySet()) {
            knownByName.put(((HealthDataType) entry.getKey()).id, entry.getValue());
        }
        Map knownObjects = new LinkedHashMap(MapsKt.mapCapacity(knownByName.size()));
        for (Map.Entry entry : (Set<Map.Entry>) knownByName.entrySet()) {
            Object typeName = entry.getKey();
            Map times = (Map) entry.getValue();
            Map timeStrings = new LinkedHashMap(MapsKt.mapCapacity(times.size()));
            for (Map.Entry timeEntry : (Set<Map.Entry>) times.entrySet()) {
                // Instant.toString() gives ISO-8601 text in UTC, for example ending in Z.
                timeStrings.put(timeEntry.getKey(), ((Instant) timeEntry.getValue()).toString());
            }
            knownObjects.put(typeName, new JSONObject(timeStrings));
        }
        root = root.put("known", new JSONObject(knownObjects));

        // Mirrors HealthPendingRefresh: steps and stepDeletions are arrays of LocalDate strings in
        // set order, and sessions are keyed by type id.
        JSONObject pendingObject = new JSONObject();
        Iterable stepDates = pending.stepDates;
        ArrayList stepDateStrings = new ArrayList(CollectionsKt.collectionSizeOrDefault(stepDates, 10));
        for (LocalDate date : (Iterable<LocalDate>) stepDates) {
            stepDateStrings.add(date.toString());
        }
        pendingObject = pendingObject.put("steps", new JSONArray(stepDateStrings));
        Iterable deletionDates = pending.stepDeletionDates;
        ArrayList deletionDateStrings = new ArrayList(CollectionsKt.collectionSizeOrDefault(deletionDates, 10));
        for (LocalDate date : (Iterable<LocalDate>) deletionDates) {
            deletionDateStrings.add(date.toString());
        }
        pendingObject = pendingObject.put("stepDeletions", new JSONArray(deletionDateStrings));

        Map sessions = pending.sessions;
        LinkedHashMap sessionsByName = new LinkedHashMap(MapsKt.mapCapacity(sessions.size()));
        for (Map.Entry entry : (Set<Map.Entry>) sessions.entrySet()) {
            sessionsByName.put(((HealthDataType) entry.getKey()).id, entry.getValue());
        }
        Map sessionObjects = new LinkedHashMap(MapsKt.mapCapacity(sessionsByName.size()));
        for (Map.Entry entry : (Set<Map.Entry>) sessionsByName.entrySet()) {
            Object typeName = entry.getKey();
            PendingSessionRefresh session = (PendingSessionRefresh) entry.getValue();
            JSONObject sessionObject = new JSONObject();
            Iterable ranges = session.ranges;
            ArrayList rangeObjects = new ArrayList(CollectionsKt.collectionSizeOrDefault(ranges, 10));
            for (TimeRange range : (Iterable<TimeRange>) ranges) {
                // Each range becomes a {start, end} pair of strings; an empty ranges set gives an
                // empty array.
                rangeObjects.add(new JSONObject().put("start", range.start.toString()).put("end", range.end.toString()));
            }
            sessionObject = sessionObject.put("ranges", new JSONArray(rangeObjects));
            Object page = session.page;
            // A missing page or window is written as JSONObject.NULL instead of being omitted, so
            // every session object has the same keys.
            if (page == null) {
                page = JSONObject.NULL;
            }
            sessionObject = sessionObject.put("page", page);
            TimeWindow sessionWindow = session.window;
            Object windowValue;
            if (sessionWindow == null || (windowValue = new JSONObject().put("start", sessionWindow.getStart().toString())
                    .put("end", sessionWindow.getEnd().toString())) == null) {
                windowValue = JSONObject.NULL;
            }
            sessionObjects.put(typeName, sessionObject.put("window", windowValue));
        }
        root = root.put("pending", pendingObject.put("sessions", new JSONObject(sessionObjects)));

        // This is the only write in the method and it comes last, so an exception or a null return
        // earlier writes nothing.
        encrypted.write(key, root);

        return Unit.INSTANCE;
    }

    private static Unit recordKnown(final RouteImportCoordinator source, final HealthService context,
            final List next) throws JSONException {
        EncryptedHealthStore hap = source.connectionRepository;
        HistoryAccessor records = hap.historyIndexFor(context);
        // grouped maps each HistoryAccessor.f(type id, id) key to its month text across all rows
        // and is passed to RecordMonthIndex.i once, at the end.
        Map grouped = new LinkedHashMap<>();
        LinkedHashMap months = new LinkedHashMap();
        for (Object row : next) {
            // Rows are bucketed by the month of observedAt taken in UTC, so the device time zone
            // never moves a row into another month; buckets keep first-seen order.
            YearMonth month = YearMonth.from(((RecordData) row).observedAt.atZone(ZoneOffset.UTC));
            Object bucket = months.get(month);
            if (bucket == null) {
                bucket = new ArrayList<>();
                months.put(month, bucket);
            }
            ((List) bucket).add(row);
        }
        // Months are handled one at a time: each document is read, updated and given to
        // JsonStore.e before the next month starts, and grouped reaches RecordMonthIndex.i only
        // after the loop.
        for (Map.Entry entry : (Set<Map.Entry>) months.entrySet()) {
            YearMonth month = (YearMonth) entry.getKey();
            List rows = (List) entry.getValue();
            // YearMonth prints as a four-digit year, a dash and a two-digit month, so each month
            // gets its own document name.
            String base = (String) records.a + "-" + month;
            JSONObject root = records.b(base);
            // getJSONObject throws JSONException if the month document has no known object; a
            // missing per-type object below is created instead.
            JSONObject known = root.getJSONObject("known");
            for (RecordData row : (List<RecordData>) rows) {
                HealthDataType type = row.type;
                String id = row.id;
                String dataTypeName = type.id;
                JSONObject rows_by_id = known.optJSONObject(dataTypeName);
                if (rows_by_id == null) {
                    rows_by_id = new JSONObject();
                    known.put(dataTypeName, rows_by_id);
                }
                // A repeated id overwrites the earlier time in the document and the earlier month
                // in grouped, so the last row wins.
                rows_by_id.put(id, row.observedAt.toString());
                grouped.put(HistoryAccessor.f(dataTypeName, id), month.toString());
            }
            ((JsonStore) records.c).e(base, root);
        }
        ((RecordMonthIndex) records.e).i(grouped);
        return Unit.INSTANCE;
    }

    private static Unit unregisterCallback(final tv0 controller, final ConnectivityManager connectivityManager,
            final kc0 networkCallback) {
        // controller.d is only read here, never changed; the callback is unregistered only when it
        // is true.
        boolean registered = controller.d;
        if (registered) {
            yh0.d().a(ye1.a, "NetworkRequestConstraintController unregister callback");
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
        return Unit.INSTANCE;
    }
}
