/*
 * Static string helpers: a prefix test, and a replace that swaps every non-overlapping match from
 * left to right.
 */
package unnamed;

import kotlin.text.StringsKt;

public abstract class StringExtensionsKt {

    public static boolean startsWith(final String prefix, final String primary) {
        // True when the first argument begins with the second: startsWith("abc", "ab") is true.
        return prefix.startsWith(primary);
    }

    public static String replace(final String primary, final String search, final String replacement) {
        int startIndex = StringsKt.indexOf(primary, search, 0, false);
        if (startIndex < 0) {
            return primary;
        } else {
            // An empty search advances one character at a time, so replace("ab", "", "-") gives
            // "-a-b-". Matches never overlap: replace("aaa", "aa", "b") gives "ba".
            int length = Math.max(search.length(), 1);
            int length2 = primary.length() + (replacement.length() - search.length());
            // The expected length can only go negative through int overflow, which is reported as
            // OutOfMemoryError; otherwise it just sizes the builder.
            if (length2 >= 0) {
                StringBuilder sb = new StringBuilder(length2);
                int index = 0;
                do {
                    sb.append(primary, index, startIndex);
                    sb.append(replacement);
                    index = startIndex + search.length();
                    // Stops after a match at the very end of the string, which only an empty
                    // search can reach.
                    if (startIndex >= primary.length()) {
                        break;
                    }
                    startIndex = StringsKt.indexOf(primary, search, startIndex + length, false);
                } while (startIndex > 0);
                sb.append(primary, index, primary.length());
                return sb.toString();
            } else {
                throw new OutOfMemoryError();
            }
        }
    }
}
