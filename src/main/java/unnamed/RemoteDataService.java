package unnamed;

import android.os.RemoteException;

public interface RemoteDataService {
    IntMapper getConfig();

    ServiceState getState();

    Object syncData(SyncRequest request, Continuation2 continuation);

    Object fetchItem(FetchRequest request, ContinuationHandle continuation);

    Object deleteItem(DeleteRequest request, Continuation2 continuation);

    Object lookupItem(String id, Continuation2 continuation);

    Object transferItem(TransferSource item, String target, Continuation2 continuation)
            throws RemoteException;
}
