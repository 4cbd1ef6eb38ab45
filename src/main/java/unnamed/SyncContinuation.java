/*
 * Holds the suspend state for RouteImportCoordinator.loadConnectionState, with fields that keep
 * its locals across suspension points. On resumption it records the result, sets the sign bit of
 * label and re-enters that method with itself.
 */
package unnamed;

import java.time.Instant;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SyncContinuation extends ContinuationImpl {
    public Account account;
    public SyncSettings request;
    public Object connection;
    public Object state;
    public Object sourceState;
    public String sourceId;
    public boolean refresh,
            history,
            background;

    public Instant timestamp;

    public Object supplier;
    public SyncState progress;
    public SyncState lastProgress;
    public HealthDataSession session;
    public HealthSyncClient typedArray;

    public int step;

    public long startMillis;
    public long endMillis;
    public Object result;
    public int label;
    public final RouteImportCoordinator owner;


    public SyncContinuation(RouteImportCoordinator owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Only this continuation carries state into the call; the other arguments are null, zero
        // or false.
        return owner.loadConnectionState(null, 0L, 0L, false, false, false, this);
    }
}
