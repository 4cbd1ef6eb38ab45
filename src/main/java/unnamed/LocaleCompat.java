/*
 * Static helpers that move locale lists between Configuration objects, the process default and the
 * AppLocales wrapper. Each conversion goes through language-tag strings.
 */
package unnamed;

import android.content.res.Configuration;
import android.os.LocaleList;

public abstract class LocaleCompat {
    public static void copyLocales(Configuration oldConfig, Configuration newConfig,
            Configuration appConfig) {
        LocaleList oldList = oldConfig.getLocales();
        LocaleList newList = newConfig.getLocales();
        // The list and the single legacy locale field are copied into appConfig only when the two
        // lists differ. Equal lists leave appConfig untouched.
        if (!oldList.equals(newList)) {
            appConfig.setLocales(newList);
            appConfig.locale = newConfig.locale;
        }
    }

    public static AppLocales getLocales(Configuration configuration) {
        LocaleList localeList = configuration.getLocales();
        return AppLocales.forLanguageTags(localeList.toLanguageTags());
    }

    public static void setDefaultLocales(AppLocales list) {
        // Builds a fresh platform LocaleList from the wrapper's tag string before making it the
        // default.
        LocaleList.setDefault(LocaleList.forLanguageTags(list.impl.localeList.toLanguageTags()));
    }

    public static void setLocales(Configuration configuration, AppLocales list) {
        configuration.setLocales(LocaleList.forLanguageTags(list.impl.localeList.toLanguageTags()));
    }
}
