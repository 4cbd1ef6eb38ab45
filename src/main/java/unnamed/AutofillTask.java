/*
 * Lets a stored plugin action run later as a no-argument function, deciding at call time which of
 * two static plugin operations to apply to the held plugin.
 */
package unnamed;

import health.meridian.companion.MeridianAutofillPlugin;

import kotlin.jvm.functions.Function0;

// The autofill plugin's UI blocks; kind selects which one runs on plugin.
public final class AutofillTask implements Function0 {
    public final MeridianAutofillPlugin plugin;
    public final int kind;

    public AutofillTask(MeridianAutofillPlugin plugin, int kind) {
        this.plugin = plugin;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return MeridianAutofillPlugin.runCommit(this.plugin);
            // Every kind except 0, including unknown or negative values, runs the cancel path.
            default:
                return MeridianAutofillPlugin.runCancel(this.plugin);
        }
    }
}
