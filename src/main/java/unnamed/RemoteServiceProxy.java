/*
 * A client-side binder proxy that sends a string array to a remote service in a single
 * transaction.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class RemoteServiceProxy implements RemoteService {
    /**
     * Must be set before writeStrings is called; asBinder returns it as it is.
     */
    public IBinder remote;

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    @Override
    public final void writeStrings(String[] values) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            // The interface token lets the receiving side check the descriptor before it reads the
            // array.
            data.writeInterfaceToken(RemoteService.DESCRIPTOR);
            data.writeStringArray(values);
            Parcel reply = null;
            // one-way call, no reply expected
            remote.transact(1, data, reply, 1);
        } finally {
            // Recycled in finally, so the pooled parcel is returned even when transact throws
            // RemoteException.
            data.recycle();
        }

    }
}
