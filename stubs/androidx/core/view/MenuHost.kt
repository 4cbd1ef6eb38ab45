// Stand-in for androidx.core (an AAR, on no class path here), written from this tree's callers
// (VersionedDelegate): a menu host's providers, a toolbar item with its provider, and the insets
// controller of a view from API 30.
package androidx.core.view

import android.view.View
import java.util.concurrent.CopyOnWriteArrayList

interface MenuProvider {
    fun dispatchItemSelected(): Boolean
    fun dispatchMenuClosed()
}

class ToolbarItem(@JvmField val menuHost: MenuProvider)

class MenuHostHelper {
    /** The registered toolbar items. */
    @JvmField
    val c = CopyOnWriteArrayList<ToolbarItem>()
}

class WindowInsetsHolder(@JvmField var view: View?)
