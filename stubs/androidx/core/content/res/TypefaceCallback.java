// Stand-in for androidx.core (served by no registry as a jar), written from this tree's callers
// (DispatchRunnable): this tree's name for the callback told a loaded font.
package androidx.core.content.res;

import android.graphics.Typeface;

public interface TypefaceCallback {
    void onTypefaceLoaded(Typeface typeface);
}
