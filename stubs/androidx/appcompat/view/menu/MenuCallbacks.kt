// Stand-in for androidx.appcompat (an AAR, on no class path here), written from this tree's callers
// (VersionedDelegate): the menu types and the callback interfaces the merged class VersionedDelegate
// lists. No file tells which library interface owns which member, so each member sits in one of them.
package androidx.appcompat.view.menu

import android.content.ClipData
import android.view.ContentInfo
import android.view.Menu
import android.view.MenuItem
import android.view.Window

/** A menu; only its type is used here. */
abstract class MenuBuilder : Menu

/** How a submenu is shown; only its type is used here. */
class MenuShowSpec

/** A shown popup and its menu. */
class PopupEntry(@JvmField val menu: MenuBuilder?)

/** The popups a cascading menu shows, and the handler its delayed shows run on. */
class MenuPopupController(@JvmField val handler: android.os.Handler, @JvmField val popups: List<PopupEntry>)

/** A window with the menu attached to it. */
class WindowHolder(@JvmField val window: Window) {
    @JvmField
    var menu: MenuBuilder? = null

    fun attachMenu(menu: MenuBuilder?) {
        this.menu = menu
    }
}

/** The delayed show of a hovered item: the popup after the hovered one closes its menu. */
class PostedAction(
    @JvmField val owner: Any?,
    @JvmField val next: PopupEntry?,
    @JvmField val spec: MenuShowSpec?,
    @JvmField val menu: MenuBuilder?
) : Runnable {
    override fun run() {
        next?.menu?.close()
    }
}

interface MenuPresenterCallback {
    fun onCloseMenu(menu: MenuBuilder?, z: Boolean)
    fun openMenu(menu: MenuBuilder?): Boolean
}

interface MenuViewCallback {
    fun onMenuItemSelected(menuBuilder: MenuBuilder?, menuItem: MenuItem?): Boolean
}

interface MenuItemClickHandler {
    fun cancelPending(menuBuilder: MenuBuilder?, menuItem: MenuItem?)
    fun scheduleShow(menuBuilder: MenuBuilder?, menuShowSpec: MenuShowSpec?)
}

interface MenuWindowCallback {
    fun accept(obj: Any?, obj2: Any?)
    fun getClipData(): ClipData
    fun getFlags(): Int
    fun getSource(): Int
    fun getContentInfo(): ContentInfo
}
