// Stand-in for Google Play services' tracked service connection (Play services are not usable
// here), written from this tree's caller (HealthConnectStatus): a service connection that binding
// and unbinding hand to the platform.
package unnamed;

import android.content.ServiceConnection;

public interface TrackedServiceConnection extends ServiceConnection {
}
