// Stand-in for androidx.activity (served by no registry as a jar), written from this tree's callers
// (FileChooserResultHandler): this tree's name for the callback an activity result is handed to.
package unnamed;

import androidx.activity.result.ActivityResult;

public interface ResultHandler {
    void onActivityResult(ActivityResult activityResult);
}
