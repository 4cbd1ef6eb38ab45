// Stand-in for androidx.appcompat (an AAR, on no class path here), written from this tree's callers
// (LocaleInitTask): the app's locales as set through the app delegate (empty until set), and whether
// the framework's stored locales were synced.
package unnamed;

import android.os.LocaleList;

public final class AppLocaleDelegate {
    public static boolean frameworkSyncChecked;
    public static AppLocales applicationLocales = new AppLocales(LocaleList.getEmptyLocaleList());

    public static AppLocales getApplicationLocales() {
        return applicationLocales;
    }
}
