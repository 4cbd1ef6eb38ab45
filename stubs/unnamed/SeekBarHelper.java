// Stand-in for androidx.appcompat's seek bar helper (an AAR, on no class path here), written from this
// tree's callers (TintedSeekBar): the seek bar's tick mark (android:tickMark), drawn at every step.
package unnamed;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Draws the tick mark from the view's attributes at each step along the seek bar's vertical
 * middle.
 */
public final class SeekBarHelper {
    public final SeekBar view;
    public Drawable drawable;

    public SeekBarHelper(SeekBar view) {
        this.view = view;
    }

    /**
     * Reads only android:tickMark; AppCompat also reads and applies the tick mark's tint and tint
     * mode.
     */
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.tickMark}, defStyleAttr, 0);
        try {
            drawable = a.getDrawable(0);
        } finally {
            a.recycle();
        }
        if (drawable != null) {
            drawable.setCallback(view);
        }
    }

    public void draw(Canvas canvas) {
        int count = view.getMax() - view.getMin();
        if (drawable == null || count <= 1) {
            return;
        }
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        int halfW = w >= 0 ? w / 2 : 1;
        int halfH = h >= 0 ? h / 2 : 1;
        drawable.setBounds(-halfW, -halfH, halfW, halfH);
        float spacing = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / (float) count;
        int save = canvas.save();
        canvas.translate(view.getPaddingLeft(), view.getHeight() / 2f);
        for (int i = 0; i <= count; i++) {
            drawable.draw(canvas);
            canvas.translate(spacing, 0);
        }
        canvas.restoreToCount(save);
    }
}
