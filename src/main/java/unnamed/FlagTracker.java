/*
 * Tracks inset transitions for participant views whose value from view.a.d() matches the mask
 * 0x207. d records which of four edges changed in each transition. b and a raise and lower a
 * counter on every layer in owner.b, and a also drops the view's recorded mask. c turns the
 * recorded masks into per-edge values, and returns topInsets only when every layer's wrappers list
 * is empty.
 */
package unnamed;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class FlagTracker extends bm {
    public final ColorTracker owner;
    /**
     * Maps a participant to a 4-bit edge mask, 1 left, 2 top, 4 right, 8 bottom; d writes it and a
     * removes it.
     */
    public final HashMap dirtyFlags;

    public FlagTracker(ColorTracker owner) {
        super(0);
        this.owner = owner;
        this.dirtyFlags = new HashMap();
    }

    @Override
    public final ne1 c(ne1 topInsets, List participants) {
        ArrayList layers = this.owner.b;
        // Each edge starts at 1.0 and is overwritten for every set bit. The loop runs from the end
        // of the list, so when several views flag one edge, the earliest in the list wins.
        RectF gutters = new RectF(1.0F, 1.0F, 1.0F, 1.0F);
        for (int i = participants.size() - 1; i >= 0; --i) {
            wd1 view = (wd1) participants.get(i);
            Integer flags = (Integer) this.dirtyFlags.get(view);
            if (flags != null) {
                int f = flags;
                float directional = view.a.a();
                if ((f & 1) != 0) gutters.left = directional;
                if ((f & 2) != 0) gutters.top = directional;
                if ((f & 4) != 0) gutters.right = directional;
                if ((f & 8) != 0) gutters.bottom = directional;
            }
        }

        pc0 imeInsets = topInsets.a.f(519);
        pc0 systemInsets = topInsets.a.f(64);
        pc0.b(imeInsets, systemInsets);

        // A non-empty wrappers list on any layer, searched from the end, leads to
        // Assertions.abort() and a null result.
        for (int i = layers.size() - 1; i >= 0; --i) {
            ViewLayer layer = (ViewLayer) layers.get(i);
            ArrayList wrappers = layer.a;
            int last = wrappers.size() - 1;
            if (last >= 0) {
                wrappers.get(last).getClass();
                Assertions.abort();
                return null;
            }
        }
        return topInsets;
    }

    @Override
    public final dy0 d(wd1 view, dy0 transition) {
        // Example: start fields (0,10,0,0) and end fields (0,24,0,0) differ only in the second, so
        // mask 2 (top) is stored, replacing any earlier mask for this view.
        if ((view.a.d() & 0x207) != 0) {
            pc0 startInsets = (pc0) transition.f;
            pc0 endInsets = (pc0) transition.e;
            int flags = 0;
            if (startInsets.a != endInsets.a) flags = 0 | 1;
            if (startInsets.b != endInsets.b) flags |= 2;
            if (startInsets.c != endInsets.c) flags |= 4;
            if (startInsets.d != endInsets.d) flags |= 8;
            this.dirtyFlags.put(view, flags);
        }
        return transition;
    }

    @Override
    public final void b(wd1 view) {
        ArrayList layers = this.owner.b;
        if ((view.a.d() & 0x207) != 0) {
            for (int i = layers.size() - 1; i >= 0; --i) {
                ViewLayer layer = (ViewLayer) layers.get(i);
                layer.c = layer.c + 1;
            }
        }
    }

    @Override
    public final void a(wd1 view) {
        ArrayList layers = this.owner.b;
        if ((view.a.d() & 0x207) != 0) {
            this.dirtyFlags.remove(view);
            for (int i = layers.size() - 1; i >= 0; --i) {
                ViewLayer layer = (ViewLayer) layers.get(i);
                int count = layer.c;
                // The counter is decremented unconditionally; the wrappers check runs only when it
                // drops from exactly 1 to 0.
                boolean wasActive = count > 0;
                layer.c = count - 1;
                if (wasActive && --count == 0) {
                    ArrayList wrappers = layer.a;
                    int last = wrappers.size() - 1;
                    if (last >= 0) {
                        wrappers.get(last).getClass();
                        Assertions.abort();
                        return;
                    }
                }
            }
        }
    }
}
