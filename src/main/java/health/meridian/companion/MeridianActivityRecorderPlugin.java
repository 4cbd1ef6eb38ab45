package health.meridian.companion;

import com.getcapacitor.Plugin;
import com.getcapacitor.annotation.CapacitorPlugin;

/**
 * Bridge plugin for activity recording in ActivityRecordingService.
 */
@CapacitorPlugin(name = "MeridianActivityRecorder")
public class MeridianActivityRecorderPlugin extends Plugin {
}
