// Stand-in for androidx.core (an AAR, on no class path here), written from this tree's callers
// (LocaleCompat): this tree's name for a locale list, wrapping the platform's.
package unnamed;

import android.os.LocaleList;

public final class AppLocales {
    /** The platform list behind it. */
    public static final class Impl {
        public final LocaleList localeList;

        public Impl(LocaleList localeList) {
            this.localeList = localeList;
        }
    }

    public final Impl impl;

    public AppLocales(LocaleList localeList) {
        this.impl = new Impl(localeList);
    }

    public static AppLocales forLanguageTags(String tags) {
        return new AppLocales(LocaleList.forLanguageTags(tags));
    }
}
