// Stand-in for androidx.appcompat (an AAR, on no class path here), written from this tree's callers
// (ActionBarActionMode): the owner of an action mode, told when it finishes or its menu is to be
// prepared again; menuCallback is the app's callback.
package unnamed;

import androidx.appcompat.view.menu.MenuBuilder;

public abstract class ActionModeController {
    public Object menuCallback;

    public abstract void onFinish(ActionMode mode);

    public abstract void onInvalidate(ActionMode mode, MenuBuilder menu);
}
