// Stand-in for androidx.fragment (an AAR, on no class path here), written from this tree's callers
// (FileHelper): this tree's name for the fragment manager's view model, which may keep retained
// fragments across configuration changes.
package androidx.fragment.app;

import androidx.lifecycle.Binding;

public class ScopedBinding extends Binding {
    public final boolean stateAutomaticallySaved;

    public ScopedBinding(boolean stateAutomaticallySaved) {
        this.stateAutomaticallySaved = stateAutomaticallySaved;
    }
}
