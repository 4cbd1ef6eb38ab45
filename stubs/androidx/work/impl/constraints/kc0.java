// Stand-in for WorkManager (androidx.work, served by no registry), written from this tree's callers:
// R8's name, in this tree's TaskRunner, for the controller's network callback.
package androidx.work.impl.constraints;

import android.net.ConnectivityManager;

public class kc0 extends ConnectivityManager.NetworkCallback {
}
