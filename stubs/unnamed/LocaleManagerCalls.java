// Stand-in for androidx.appcompat's API 33 helper (an AAR, on no class path here), written from this
// tree's callers (LocaleInitTask): sets the app's locales through the platform locale manager.
package unnamed;

import android.app.LocaleManager;
import android.os.LocaleList;

public final class LocaleManagerCalls {
    public static void setApplicationLocales(Object localeManager, LocaleList locales) {
        ((LocaleManager) localeManager).setApplicationLocales(locales);
    }
}
