// Stand-in for androidx.appcompat (an AAR, on no class path here), written from this tree's callers
// (ActionBarActionMode): the bar of an action mode, holding its title, subtitle and custom view; v
// tells whether the title is optional, g is its menu presenter.
package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;

public class ActionBarContextView extends View {
    public boolean v;
    public ActionMenuPresenter g;
    private CharSequence title;
    private CharSequence subtitle;
    private View customView;

    public ActionBarContextView(Context context) {
        super(context);
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public CharSequence getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(CharSequence subtitle) {
        this.subtitle = subtitle;
    }

    public void setCustomView(View view) {
        this.customView = view;
    }

    public void setTitleOptional(boolean titleOptional) {
        this.v = titleOptional;
    }
}
