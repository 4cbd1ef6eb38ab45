// Stand-in for androidx.core's API 24 helper (an AAR, on no class path here), written from this tree's
// callers (LocaleInitTask): the platform locale list of language tags.
package unnamed;

import android.os.LocaleList;

public final class LocaleListCalls {
    public static LocaleList forLanguageTags(String tags) {
        return LocaleList.forLanguageTags(tags);
    }
}
