/*
 * Exposes a settable IBinder as an IInterface; asBinder returns the field as is, null until
 * assigned.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public final class BinderHolder implements IInterface {
    public IBinder binder;

    public BinderHolder() {
    }
    @Override
    public final IBinder asBinder() {
        return this.binder;
    }
}
