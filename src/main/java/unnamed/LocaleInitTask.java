/*
 * Runs one of three locale start-up steps chosen by mode. Mode 0 copies stored app locales into
 * the platform locale manager on API 33 and later, then marks the check done. Mode 1 queues a mode
 * 2 task on a background thread, and mode 2 calls fc.writeProfile.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import androidx.webkit.internal.fc;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class LocaleInitTask implements Runnable {
    public final int mode;
    public final Context context;

    public LocaleInitTask(final Context _context, final int _mode) {
        this.mode = _mode;
        this.context = _context;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                // Hand the stored app locales to the framework once, then mark the check as done
                if (Build.VERSION.SDK_INT >= 33) {
                    ComponentName lc = new ComponentName(this.context, "androidx.appcompat.app.AppLocalesMetadataHolderService");
                    // A component state other than 1 (enabled) means the copy has not run yet;
                    // enabling the component afterwards makes later runs skip it.
                    if (this.context.getPackageManager().getComponentEnabledSetting(lc) != 1) {
                        // Locales already set at the platform level are left alone.
                        if (AppLocaleDelegate.getApplicationLocales().impl.localeList.isEmpty()) {
                            String appLocales = CommonHelpers.loadAppLocales(this.context);
                            Object localeManager = this.context.getSystemService("locale");
                            if (localeManager != null) {
                                LocaleManagerCalls.setApplicationLocales(localeManager, LocaleListCalls.forLanguageTags(appLocales));
                            }
                        }
                        // Flag 1 is DONT_KILL_APP, so the process keeps running when the component
                        // state changes.
                        this.context.getPackageManager().setComponentEnabledSetting(lc, 1, 1);
                    }
                }
                AppLocaleDelegate.frameworkSyncChecked = true;
                return;
            }
            case 1: {
                // Run mode 2 on a single background thread
                ThreadPoolExecutor lc = new ThreadPoolExecutor(0, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
                lc.execute(new LocaleInitTask(context, 2));
                return;
            }
            default:
                fc.writeProfile(this.context, new SyncExecutor(1), fc.emptyDiagnostics, false);
                return;
        }
    }
}
