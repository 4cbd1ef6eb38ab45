// Stand-in for androidx.appcompat's theme check (an AAR, on no class path here), written from this
// tree's callers (TintedSeekBar): logs when a view's theme has no appcompat colour attributes.
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.Log;
import android.view.View;

public final class ContextTinter {
    public static void checkTheme(View view, Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        try {
            if (!a.hasValue(0)) {
                Log.e("ThemeUtils", view.getClass().getSimpleName() + ": the theme has no accent colour");
            }
        } finally {
            a.recycle();
        }
    }
}
