package unnamed;

import health.meridian.companion.MeridianRefreshPlugin;

// The refresh plugin's deferred steps; kind selects which one runs on plugin.
public final class RefreshRunnable implements Runnable {
    public final MeridianRefreshPlugin plugin;
    public final int kind;

    public RefreshRunnable(MeridianRefreshPlugin plugin, int kind) {
        this.plugin = plugin;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // The refresh timeout: ends a refresh that complete never ended.
                MeridianRefreshPlugin.stopRefreshing(this.plugin);
                return;
            case 1:
                MeridianRefreshPlugin.runTeardown(this.plugin);
                return;
            default:
                MeridianRefreshPlugin.runRegisterPageListener(this.plugin);
        }
    }
}
