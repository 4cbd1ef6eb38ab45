// Stand-in for Material Components (served by no registry as a jar), written from this tree's callers
// (ArcPathShape, RoundedRectPathBuilder): this tree's name for a shape path. It starts at (0, startY)
// and is built from operations (arcBounds: the arcs, and the lines setPosition draws), which
// addToPath replays into a platform path through a matrix; its shadow segments are recorded with it;
// (endX, endY) is where it ends. arcTo is the tree's other name for reset.
package com.google.android.material.shape;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class EdgeShape {
    /** A straight line to a point. */
    public static final class LineTo {
        public final float x;
        public final float y;

        public LineTo(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    public final List<Object> arcBounds = new ArrayList<>();
    public final List<Object> segments = new ArrayList<>();
    public float startY;
    public float endX;
    public float endY;
    public float angle;
    public float shadowAngle;
    /** The angle the last shadow segment ends at. */
    public float offset;

    /** Starts the path afresh at (0, startY); its shadow starts at startAngle and sweeps sweep. */
    public void reset(float startY, float startAngle, float sweep) {
        arcBounds.clear();
        segments.clear();
        this.startY = startY;
        this.endX = 0f;
        this.endY = startY;
        this.angle = startAngle;
        this.shadowAngle = (startAngle + sweep) % 360f;
        this.offset = shadowAngle;
    }

    public void arcTo(float startY, float startAngle, float sweep) {
        reset(startY, startAngle, sweep);
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    /** Draws a line from the end point to (x, y). */
    public void setPosition(float x, float y) {
        arcBounds.add(new LineTo(x, y));
        endX = x;
        endY = y;
    }

    /** Records the shadow up to the given angle: the segments recorded so far stand. */
    public void computeSegments(float endAngle) {
        offset = endAngle;
    }

    /** Replays the operations into path, mapped through transform. */
    public void addToPath(Matrix transform, Path path) {
        Path local = new Path();
        local.moveTo(0f, startY);
        for (Object op : arcBounds) {
            if (op instanceof ArcBounds) {
                ArcBounds arc = (ArcBounds) op;
                local.arcTo(new RectF(arc.left, arc.top, arc.right, arc.bottom), arc.startAngle, arc.sweepAngle, false);
            } else {
                LineTo line = (LineTo) op;
                local.lineTo(line.x, line.y);
            }
        }
        local.transform(transform);
        path.addPath(local);
    }
}
