package unnamed;

import com.google.android.material.shape.ArcBounds;
import com.google.android.material.shape.ArcSegment;
import com.google.android.material.shape.EdgeShape;
import com.google.android.material.shape.PathShape;

/**
 * The [PathShape] implementation that draws a single quarter arc, starting at 180 degrees
 * and sweeping 90 degrees.
 */
public final class ArcPathShape extends PathShape
{

    @Override
    public final void addHalfArc(EdgeShape path, float scale, float size)
    {
        // The arc sits in a square of side 2 × radius with its corner at the origin.
        float radius = size * scale;
        path.arcTo(radius, 180.0F, 90.0F);
        float diameter = radius * 2.0F;
        ArcBounds arc = new ArcBounds(0.0F, 0.0F, diameter, diameter);
        arc.startAngle = 180.0F;
        arc.sweepAngle = 90.0F;
        path.arcBounds.add(arc);
        ArcSegment segment = new ArcSegment(arc);
        path.setAngle(180.0F);
        path.segments.add(segment);
        path.shadowAngle = 270.0F;
        // End point of the arc on its bounding ellipse at 270 degrees.
        float center = (0.0F + diameter) * 0.5F;
        float halfSize = (diameter - 0.0F) / 2.0F;
        // At 270 degrees the cosine is approximately 0 and the sine is -1. For example, radius 10
        // gives an end point of about (10, 0), the top middle of the bounds.
        path.endX = (float) Math.cos(Math.toRadians(270.0)) * halfSize + center;
        path.endY = halfSize * (float) Math.sin(Math.toRadians(270.0)) + center;
    }

}
