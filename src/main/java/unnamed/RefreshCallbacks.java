package unnamed;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import health.meridian.companion.MeridianRefreshPlugin;

// The refresh plugin's hooks on its SwipeRefreshLayout: whether the web view can still scroll up,
// and the pull that asks for a refresh.
public final class RefreshCallbacks implements SwipeRefreshLayout.OnChildScrollUpCallback, SwipeRefreshLayout.OnRefreshListener {
    public final MeridianRefreshPlugin plugin;

    public RefreshCallbacks(MeridianRefreshPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
        return MeridianRefreshPlugin.runCanScrollUp(this.plugin, parent, child);
    }

    @Override
    public final void onRefresh() {
        MeridianRefreshPlugin.runRefreshRequested(this.plugin);
    }
}
