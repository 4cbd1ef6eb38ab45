// Stand-in for androidx.appcompat internals (served by no registry), under the names this tree gives
// them, written from their one caller: the View half of ActivityNotificationHelper (background tint).
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

/** Styled attributes read for tinting. */
public class TintedAttributes {
    public final TypedArray typedArray;

    private TintedAttributes(TypedArray typedArray) {
        this.typedArray = typedArray;
    }

    public static TintedAttributes obtain(Context context, AttributeSet set, int[] attrs, int defStyleAttr) {
        return new TintedAttributes(context.obtainStyledAttributes(set, attrs, defStyleAttr, 0));
    }

    public ColorStateList getColorStateList(int index) {
        return typedArray.getColorStateList(index);
    }

    public void recycle() {
        typedArray.recycle();
    }
}
