// Stand-in for androidx.appcompat (an AAR, on no class path here), written from this tree's callers
// (ActionBarActionMode): the app's callback of an action mode, told of a clicked item.
package unnamed;

import android.view.MenuItem;

public interface ActionMenuCallback {
    boolean onMenuItemClicked(ActionMode mode, MenuItem item);
}
