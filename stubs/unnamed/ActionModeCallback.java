// Stand-in for androidx.appcompat (an AAR, on no class path here), written from this tree's callers
// (ActionBarActionMode): this tree's name for a menu's callback, told when the menu closes and when an
// item is clicked.
package unnamed;

import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

public interface ActionModeCallback {
    void onClose(MenuBuilder menu);

    boolean onMenuItemClicked(MenuBuilder menu, MenuItem item);
}
