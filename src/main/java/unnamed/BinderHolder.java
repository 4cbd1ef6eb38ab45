package unnamed;

import android.os.IBinder;

public final class BinderHolder implements RemoteInterface {
    /**
     * Null until set. asBinder returns whatever is stored, including null.
     */
    public IBinder binder;

    public BinderHolder() {
    }
    @Override
    public final IBinder asBinder() {
        return this.binder;
    }
}
