// Stand-in for Material Components (served by no registry as a jar), written from this tree's callers
// (ArcPathShape): this tree's name for a shape path: the arcs it is made of (arcBounds), the shadow
// segments drawn along it (segments) and their angle, and its current end point (x, y).
package com.google.android.material.shape;

import java.util.ArrayList;
import java.util.List;

public class EdgeShape {
    public final List<ArcBounds> arcBounds = new ArrayList<>();
    public final List<ArcSegment> segments = new ArrayList<>();
    public float x;
    public float y;
    public float startX;
    public float startY;
    public float angle;
    public float shadowAngle;

    /** Starts the path afresh at (0, startY); its shadow starts at startAngle and sweeps sweep. */
    public void arcTo(float startY, float startAngle, float sweep) {
        arcBounds.clear();
        segments.clear();
        this.startX = 0f;
        this.startY = startY;
        this.x = 0f;
        this.y = startY;
        this.angle = startAngle;
        this.shadowAngle = (startAngle + sweep) % 360f;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }
}
