// Stand-in for androidx.appcompat (an AAR, on no class path here), written from this tree's callers
// (ActionBarActionMode): the menu inflater of a context; the platform's inflation.
package unnamed;

import android.content.Context;
import android.view.MenuInflater;

public class SupportMenuInflater extends MenuInflater {
    public SupportMenuInflater(Context context) {
        super(context);
    }
}
