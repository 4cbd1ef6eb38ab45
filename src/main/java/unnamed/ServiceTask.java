package unnamed;

import health.meridian.companion.ActivityRecordingService;

// The recording service's timed work; kind 0 is the tick, kind 1 the GPS timeout (no fresh fix for 30 s).
public final class ServiceTask implements Runnable {
    public final ActivityRecordingService service;
    public final int kind;

    public ServiceTask(ActivityRecordingService service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                service.scheduleTick();
                return;
            default:
                service.waitingForFix = true;
                service.updateNotification();
        }
    }
}
