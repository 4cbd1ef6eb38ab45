// Stand-in for androidx.core's window-insets animation (an AAR, on no class path here), written from
// this tree's callers (ViewInsetTranslator): wraps the platform animation (impl).
package unnamed;

import android.view.WindowInsetsAnimation;

public class InsetsAnimation {
    public final WindowInsetsAnimation impl;

    public InsetsAnimation(WindowInsetsAnimation impl) {
        this.impl = impl;
    }
}
