/*
 * A helper view that, on each configuration change, compares its parent's background colour with
 * the colour its ColorTracker recorded. If they differ, it stores the new colour and walks the
 * tracker's layers from last to first. Reaching a layer that still has items calls
 * Assertions.abort and returns.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public final class OverlayView extends View {
    public final ColorTracker owner;
    public final ViewGroup parent;

    public OverlayView(ColorTracker owner, Context context, ViewGroup parent) {
        super(context);
        this.owner = owner;
        this.parent = parent;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        ColorTracker owner = this.owner;

        ArrayList stack = owner.layers;
        ViewGroup parent = this.parent;
        Drawable background = parent.getBackground();

        // A background that is not a ColorDrawable, including no background at all, counts as
        // colour 0.
        int color = 0;
        if (background instanceof ColorDrawable) {
            color = ((ColorDrawable) background).getColor();
        }

        if (owner.backgroundColor != color) {
            owner.backgroundColor = color;
            // The walk goes from the top of the stack down. Empty layers are passed over, so the
            // loop finishes quietly only when every layer is empty.
            for (int count = stack.size() - 1; count >= 0; count--) {
                ViewLayer layer = (ViewLayer) stack.get(count);

                ArrayList items = layer.items;
                int last = items.size() - 1;

                if (last >= 0) {
                    Assertions.abort();
                    return;
                }
            }
        }
    }
}
