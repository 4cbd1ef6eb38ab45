// Stand-in for androidx.profileinstaller (an AAR, on no class path here), written from this tree's
// callers (VersionedDelegate): the receiver that the install result is reported to as its result
// code. This app installs no profiles, so a broadcast it receives changes nothing.
package androidx.profileinstaller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ProfileInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
