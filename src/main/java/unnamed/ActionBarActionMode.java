/*
 * Runs an action mode on top of an ActionBarContextView: title, subtitle, custom view and
 * title-optional settings go straight into that view, while lifecycle and menu events go to the
 * ActionModeController held in callback. As the menu's callback, it forwards item clicks to the
 * controller's menuCallback, and on close it re-runs invalidate and dismisses the context view's
 * popup menus. All fields are public and set from outside, and contextView, callback and context
 * must be set before any method that uses them.
 */
package unnamed;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionBarContextView;
import androidx.appcompat.widget.ActionMenuPresenter;

import java.lang.ref.WeakReference;

public final class ActionBarActionMode extends ActionMode implements ActionModeCallback {
    public ActionModeController callback;
    public Context context;
    /**
     * Lets finish reach the controller's onFinish only once, however often finish is called, as
     * long as this flag is not reset from outside.
     */
    public boolean finished;
    /**
     * Held weakly so this mode does not keep a discarded custom view alive; getCustomView returns
     * null once the view is collected or when none was set.
     */
    public WeakReference customViewRef;
    public ActionBarContextView contextView;
    public MenuBuilder menu;

    @Override
    public final void finish() {
        if (this.finished) {
            return;
        }
        this.finished = true;
        callback.onFinish(this);
    }

    @Override
    public final View getCustomView() {
        WeakReference weakReference = this.customViewRef;
        if (weakReference != null) {
            return (View) weakReference.get();
        }
        return null;
    }

    @Override
    public final MenuBuilder getMenu() {
        return this.menu;
    }

    @Override
    public final MenuInflater getMenuInflater() {
        // A new inflater on each call, built on the context view's own context rather than the
        // context field.
        return new SupportMenuInflater(this.contextView.getContext());
    }

    @Override
    public final CharSequence getSubtitle() {
        return this.contextView.getSubtitle();
    }

    @Override
    public final CharSequence getTitle() {
        return this.contextView.getTitle();
    }

    @Override
    public final void invalidate() {
        this.callback.onInvalidate(this, this.menu);
    }

    @Override
    public final boolean isTitleOptional() {
        // Read from the context view, not from the inherited titleOptional field, which
        // setTitleOptional writes as well.
        return this.contextView.v;
    }

    @Override
    public final void onClose(MenuBuilder menuBuilder) {
        invalidate();
        ActionMenuPresenter actionMenuPresenter = this.contextView.g;
        if (actionMenuPresenter != null) {
            actionMenuPresenter.dismissPopupMenus();
        }
    }

    @Override
    public final boolean onMenuItemClicked(MenuBuilder menuBuilder, MenuItem menuItem) {
        // The controller's menuCallback must be an ActionMenuCallback, or this cast throws
        // ClassCastException.
        return ((ActionMenuCallback) this.callback.menuCallback).onMenuItemClicked(this, menuItem);
    }

    @Override
    public final void setCustomView(View view) {
        this.contextView.setCustomView(view);
        this.customViewRef = view != null ? new WeakReference(view) : null;
    }

    @Override
    public final void setSubtitle(int resId) {
        setSubtitle(this.context.getString(resId));
    }

    @Override
    public final void setSubtitle(CharSequence subtitle) {
        this.contextView.setSubtitle(subtitle);
    }

    @Override
    public final void setTitle(int resId) {
        setTitle(this.context.getString(resId));
    }

    @Override
    public final void setTitle(CharSequence title) {
        this.contextView.setTitle(title);
    }

    @Override
    public final void setTitleOptional(boolean titleOptional) {
        this.titleOptional = titleOptional;
        this.contextView.setTitleOptional(titleOptional);
    }
}
