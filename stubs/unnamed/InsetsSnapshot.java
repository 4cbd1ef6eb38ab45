// Stand-in for androidx.core's window insets (an AAR, on no class path here), written from this tree's
// callers (ViewInsetTranslator): wraps the platform insets.
package unnamed;

import android.view.WindowInsets;

public class InsetsSnapshot {
    public final WindowInsets insets;

    public InsetsSnapshot(WindowInsets insets) {
        this.insets = insets;
    }
}
