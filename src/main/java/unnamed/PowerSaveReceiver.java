/*
 * Each broadcast this receiver gets, whatever its intent, makes the owning recording service
 * rebuild its notification.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import health.meridian.companion.ActivityRecordingService;

// Hears the power-save mode change; kind 0 refreshes the recording notification's text.
public final class PowerSaveReceiver extends BroadcastReceiver {
    public final int kind;
    /**
     * Must be an ActivityRecordingService: onReceive casts it, so any other object throws
     * ClassCastException on the first broadcast.
     */
    public final Object owner;

    public PowerSaveReceiver(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        ((ActivityRecordingService) owner).updateNotification();
    }
}
