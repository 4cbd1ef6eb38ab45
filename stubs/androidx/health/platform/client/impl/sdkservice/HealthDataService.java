// Stand-in for the Health Connect client (androidx.health, served by no registry), written from this
// tree's callers (DispatchRunnable): this tree's name for the SDK service, with its context.
package androidx.health.platform.client.impl.sdkservice;

import android.content.Context;

public class HealthDataService {
    public Context context;
}
