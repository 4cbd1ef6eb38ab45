// Stand-in for androidx.appcompat (an AAR, on no class path here), written from this tree's callers
// (VersionedDelegate, ActionBarActionMode): the toolbar with its menu view and menu providers, and the menu view's
// presenter. Field names are the tree's.
package androidx.appcompat.widget

import androidx.appcompat.view.menu.MenuBuilder
import androidx.core.view.MenuHostHelper

interface ToolbarMenuCallback {
    fun dismissPopups(menu: MenuBuilder?)
}

/** The presenter of a menu view; h() hides its overflow menu and tells whether one was shown. */
open class ActionMenuPresenter {
    @JvmField
    var overflowShown = false

    fun h(): Boolean {
        val shown = overflowShown
        overflowShown = false
        return shown
    }

    /** Hides the overflow menu and any submenu popup. */
    fun dismissPopupMenus() {
        overflowShown = false
    }
}

open class ActionMenuView {
    /** The item-click listener. */
    @JvmField
    var C: Any? = null

    /** The menu callback. */
    @JvmField
    var x: ToolbarMenuCallback? = null

    /** The presenter. */
    @JvmField
    var w: ActionMenuPresenter? = null
}

open class Toolbar {
    /** The menu view. */
    @JvmField
    var d: ActionMenuView = ActionMenuView()

    /** The menu host's providers. */
    @JvmField
    val J: MenuHostHelper = MenuHostHelper()
}
