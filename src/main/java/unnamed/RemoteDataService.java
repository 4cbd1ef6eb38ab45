package unnamed;

import android.os.RemoteException;

import androidx.health.connect.client.HealthConnectClient;

/** The Health Connect client, as this tree names it. */
public interface RemoteDataService extends HealthConnectClient {
}
