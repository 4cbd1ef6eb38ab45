/*
 * A SeekBar styled by the seekBarStyle attribute that hands an extra drawable to a SeekBarHelper.
 * The constructor checks the theme, then creates the helper and loads its attributes. The state,
 * jump and draw hooks each call the superclass first, then apply the same step to the helper's
 * drawable.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import health.meridian.companion.R;

public final class TintedSeekBar extends SeekBar {
    public final SeekBarHelper seekBarHelper;

    public TintedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.seekBarStyle);

        ContextTinter.checkTheme(this, this.getContext());

        // The helper is created after super because it receives this view, and loadFromAttributes
        // has to come after it is created.
        seekBarHelper = new SeekBarHelper(this);

        seekBarHelper.loadFromAttributes(attrs, R.attr.seekBarStyle);
    }

    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();
        SeekBarHelper helper = this.seekBarHelper;

        View owner = helper.view;
        Drawable drawable = helper.drawable;

        if (drawable != null && drawable.isStateful()) {
            // setState returns true only when the drawable's look changed, so invalidation happens
            // only then.
            if (drawable.setState(owner.getDrawableState())) {
                owner.invalidateDrawable(drawable);
            }
        }
    }

    @Override
    public final void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        Drawable thumb = seekBarHelper.drawable;
        if (thumb != null) {
            // Skips any running state-change animation on the helper's drawable.
            thumb.jumpToCurrentState();
        }
    }

    @Override
    public final synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Drawn after super.onDraw, so the helper's drawing lands on top of the standard bar.
        seekBarHelper.draw(canvas);
    }
}
