package unnamed;

import java.time.Instant;

public final class SyncContinuation extends Continuation2 {
    public UserAccount account;
    public ImportRequest request;
    public ConnectionInfo connection;
    public ImportState state;
    public SourceState sourceState;
    public String sourceId;
    public boolean refresh,
            history,
            background;

    public Instant timestamp;

    public SourceSupplier supplier;
    public ProgressStore progress;
    public ProgressStore lastProgress;
    public HealthDataSession session;
    public TypedArrayWrapper typedArray;

    public int step;

    public long startMillis;
    public long endMillis;
    public Object result;
    public int label;
    public final RouteImportCoordinator owner;


    public SyncContinuation(RouteImportCoordinator owner, Continuation2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return owner.loadConnectionState(null, 0L, 0L, false, false, false, this);
    }
}
