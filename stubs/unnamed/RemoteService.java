// Stand-in for Room (an AAR, on no class path here), written from this tree's callers
// (RemoteServiceProxy): the remote interface told of invalidated tables, by name.
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteService extends IInterface {
    String DESCRIPTOR = "androidx.room.IMultiInstanceInvalidationCallback";

    void writeStrings(String[] values) throws RemoteException;
}
