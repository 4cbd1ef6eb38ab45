// Stand-in for androidx.loader (an AAR, on no class path here), written from this tree's callers
// (FileHelper): this tree's name for the loader manager's view model.
package androidx.loader.app;

import androidx.lifecycle.Binding;

public class DefaultBinding extends Binding {
}
