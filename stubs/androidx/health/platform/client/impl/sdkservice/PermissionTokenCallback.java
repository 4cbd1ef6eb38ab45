// Stand-in for the Health Connect client (androidx.health, served by no registry), written from this
// tree's callers (DispatchRunnable): this tree's name for the remote permission-token callback.
package androidx.health.platform.client.impl.sdkservice;

import android.os.IBinder;

public class PermissionTokenCallback {
    public IBinder remote;
}
