/*
 * Builds a closed outline Path for a rectangle from a ShapeAppearanceModel's four corner
 * treatments. The first pass of buildPath fills each entry of edges with a corner shape and sets
 * two matrices per corner: edgeTransforms places that shape at its corner of the rectangle, and
 * cornerTransforms starts where the placed shape ends. The second pass joins the shapes with
 * connecting segments, sends segments that overlap a corner into edgePath for a final union, and
 * can record every transformed segment in a ShapeDrawableState. All working paths, points and
 * matrices are fields that each call reuses.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Looper;

import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.EdgeShape;
import com.google.android.material.shape.PathSegment;
import com.google.android.material.shape.PathShape;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.shape.ShapeDrawableHolder;
import com.google.android.material.shape.ShapeDrawableState;
import com.google.android.material.shape.TransformedPathSegment;

import java.util.ArrayList;
import java.util.BitSet;

public final class RoundedRectPathBuilder
{
    /**
     * One matrix per corner, anchored at the end of that corner's placed shape; the connecting
     * segment to the next corner is drawn through it.
     */
    public final Matrix[] cornerTransforms;
    public final Path cornerPath;
    public final Path clipRectPath;
    public final float[] tempPoints;
    public final boolean clipEnabled;
    /**
     * One matrix per corner: a translation to the rectangle's corner point, then a rotation by
     * that corner's angle.
     */
    public final Matrix[] edgeTransforms;
    public final EdgeShape[] edges;
    /**
     * Collects connecting segments that overlap a corner; it is closed and unioned into the output
     * at the end.
     */
    public final Path edgePath;
    /**
     * Scratch shape reset for each connecting segment.
     */
    public final EdgeShape edgeSegment;
    public final float[] tempPointsNext;
    public final Path intersectScratch;
    public final PointF tempPoint;

    public RoundedRectPathBuilder()
    {
        this.edges = new EdgeShape[4];
        this.edgeTransforms = new Matrix[4];
        this.cornerTransforms = new Matrix[4];
        this.tempPoint = new PointF();
        this.edgePath = new Path();
        this.clipRectPath = new Path();
        this.edgeSegment = new EdgeShape();
        this.tempPoints = new float[2];
        this.tempPointsNext = new float[2];
        this.cornerPath = new Path();
        this.intersectScratch = new Path();
        clipEnabled = true;
        for (int i = 0; i < 4; i++)
        {
            edges[i] = new EdgeShape();
            edgeTransforms[i] = new Matrix();
            cornerTransforms[i] = new Matrix();
        }
    }

    public static RoundedRectPathBuilder getInstance()
    {
        // The main thread shares one instance; other threads get their own.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            return SharedPathBuilderHolder.instance;
        }
        return new RoundedRectPathBuilder();
    }

    public final void buildPath(ShapeAppearanceModel shapeAppearanceModel, float[] cornerSizes, float interpolation, RectF bounds, ShapeDrawableHolder shapeDrawableHolder, Path path) {
        // All paths are rewound first, so nothing from an earlier call leaks into the output.
        path.rewind();
        Path edgePath = this.edgePath;
        edgePath.rewind();
        Path clipRectPath = this.clipRectPath;
        clipRectPath.rewind();
        clipRectPath.addRect(bounds, Path.Direction.CW);
        Matrix[] cornerTransforms = this.cornerTransforms;
        float[] tempPoints = this.tempPoints;
        EdgeShape[] edges = this.edges;
        Matrix[] edgeTransforms = this.edgeTransforms;
        int corner = 0;
        while (corner < 4) {
            CornerSize cornerSize;
            // Explicit sizes override the model and are indexed 0 top-right, 1 bottom-right, 2
            // bottom-left, 3 top-left, the same order the corner points below use.
            if (cornerSizes != null) {
                cornerSize = new AbsoluteCornerSize(cornerSizes[corner]);
            } else if (corner == 1) {
                cornerSize = shapeAppearanceModel.bottomRightCornerSize;
            } else if (corner == 2) {
                cornerSize = shapeAppearanceModel.bottomLeftCornerSize;
            } else {
                cornerSize = corner == 3 ? shapeAppearanceModel.topLeftCornerSize : shapeAppearanceModel.topRightCornerSize;
            }
            PathShape cornerTreatment;
            if (corner == 1) {
                cornerTreatment = shapeAppearanceModel.bottomRightCorner;
            } else if (corner == 2) {
                cornerTreatment = shapeAppearanceModel.bottomLeftCorner;
            } else if (corner == 3) {
                cornerTreatment = shapeAppearanceModel.topLeftCorner;
            } else {
                cornerTreatment = shapeAppearanceModel.topRightCorner;
            }
            EdgeShape edgeShape = edges[corner];
            cornerTreatment.getCornerPath(edgeShape, interpolation, cornerSize.getCornerSize(bounds));
            // Rotation per corner: index 0 gives 90 degrees, 1 gives 180, 2 gives 270, and 3 wraps
            // to 0.
            float angle = (corner + 1) % 4 * 90;
            edgeTransforms[corner].reset();
            PointF pointF = this.tempPoint;
            if (corner == 1) {
                pointF.set(bounds.right, bounds.bottom);
            } else if (corner == 2) {
                pointF.set(bounds.left, bounds.bottom);
            } else if (corner == 3) {
                pointF.set(bounds.left, bounds.top);
            } else {
                pointF.set(bounds.right, bounds.top);
            }
            edgeTransforms[corner].setTranslate(pointF.x, pointF.y);
            edgeTransforms[corner].preRotate(angle);
            // The corner shape's end point is mapped into view space, so cornerTransforms[corner]
            // starts exactly where the placed corner ends and shares its rotation.
            tempPoints[0] = edgeShape.endX;
            tempPoints[1] = edgeShape.endY;
            edgeTransforms[corner].mapPoints(tempPoints);
            cornerTransforms[corner].reset();
            cornerTransforms[corner].setTranslate(tempPoints[0], tempPoints[1]);
            cornerTransforms[corner].preRotate(angle);
            corner++;
        }
        int side = 0;
        while (side < 4) {
            EdgeShape edgeShape = edges[side];
            // Each corner starts at (0, startY) in its local space; the first start becomes the
            // moveTo, and later ones are joined to the previous segment by lineTo.
            tempPoints[0] = 0.0f;
            tempPoints[1] = edgeShape.startY;
            edgeTransforms[side].mapPoints(tempPoints);
            if (side == 0) {
                path.moveTo(tempPoints[0], tempPoints[1]);
            } else {
                path.lineTo(tempPoints[0], tempPoints[1]);
            }
            edges[side].addToPath(edgeTransforms[side], path);
            if (shapeDrawableHolder != null) {
                EdgeShape currentShape = edges[side];
                Matrix matrix = edgeTransforms[side];
                ShapeDrawableState state = (ShapeDrawableState) shapeDrawableHolder.state;
                BitSet edgeFlags = state.edgeFlags;
                // Bits 0 to 3 of edgeFlags belong to the corner shapes and bits 4 to 7 to the
                // connecting segments; each recorded entry clears its own bit.
                edgeFlags.set(side, false);
                PathSegment[] pathSegments = state.edgePaths;
                currentShape.computeSegments(currentShape.offset);
                // The matrix and the segment list are copied because both scratch objects are
                // reused for the next corner and the next call.
                Matrix copy = new Matrix(matrix);
                ArrayList segments = new ArrayList<>(currentShape.segments);
                pathSegments[side] = new TransformedPathSegment(segments, copy);
            }
            int nextSide = (side + 1) % 4;
            EdgeShape currentShape = edges[side];
            tempPoints[0] = currentShape.endX;
            tempPoints[1] = currentShape.endY;
            edgeTransforms[side].mapPoints(tempPoints);
            EdgeShape nextShape = edges[nextSide];
            float[] nextPoint = this.tempPointsNext;
            nextPoint[0] = 0.0f;
            nextPoint[1] = nextShape.startY;
            edgeTransforms[nextSide].mapPoints(nextPoint);
            // Length of the run from this corner's end to the next corner's start, shortened by
            // 0.001 and clamped at 0, so corners that touch give a zero length. Example: ends 80
            // apart give 79.999.
            float max = Math.max((float) Math.hypot(tempPoints[0] - nextPoint[0], tempPoints[1] - nextPoint[1]) - 0.001f, 0.0f);
            EdgeShape endShape = edges[side];
            tempPoints[0] = endShape.endX;
            tempPoints[1] = endShape.endY;
            edgeTransforms[side].mapPoints(tempPoints);
            if (side != 1 && side != 3) {
                Math.abs(bounds.centerY() - tempPoints[1]);
            } else {
                Math.abs(bounds.centerX() - tempPoints[0]);
            }
            EdgeShape edgeSegment = this.edgeSegment;
            edgeSegment.reset(0.0f, 270.0f, 0.0f);
            (side == 1 ? shapeAppearanceModel.rightEdge : side == 2 ? shapeAppearanceModel.bottomEdge : side == 3 ? shapeAppearanceModel.leftEdge : shapeAppearanceModel.topEdge).getClass();
            // The computed length is passed as the segment's x position in the local space of
            // cornerTransforms[side].
            edgeSegment.setPosition(max, 0.0f);
            Path cornerPath = this.cornerPath;
            cornerPath.reset();
            edgeSegment.addToPath(cornerTransforms[side], cornerPath);
            // Segments overlapping a neighbouring corner are cut to the bounds and collected separately.
            if (this.clipEnabled && (hasVisibleEdge(cornerPath, side) || hasVisibleEdge(cornerPath, nextSide))) {
                // The result of the op replaces cornerPath. The segment itself is redrawn into
                // edgePath behind its own moveTo, because edgePath holds separate contours rather
                // than a continuation of path.
                cornerPath.op(cornerPath, clipRectPath, Path.Op.DIFFERENCE);
                tempPoints[0] = 0.0f;
                tempPoints[1] = edgeSegment.startY;
                cornerTransforms[side].mapPoints(tempPoints);
                edgePath.moveTo(tempPoints[0], tempPoints[1]);
                edgeSegment.addToPath(cornerTransforms[side], edgePath);
            } else {
                // Segments that overlap no corner continue the main contour directly.
                edgeSegment.addToPath(cornerTransforms[side], path);
            }
            if (shapeDrawableHolder != null) {
                Matrix matrix = cornerTransforms[side];
                ShapeDrawableState state = (ShapeDrawableState) shapeDrawableHolder.state;
                state.edgeFlags.set(side + 4, false);
                PathSegment[] cornerSegments = state.cornerPaths;
                edgeSegment.computeSegments(edgeSegment.offset);
                Matrix copy = new Matrix(matrix);
                ArrayList segments = new ArrayList<>(edgeSegment.segments);
                cornerSegments[side] = new TransformedPathSegment(segments, copy);
            }
            side++;
        }
        path.close();
        edgePath.close();
        // The union runs only when some segment went to edgePath, so the common case skips the
        // Path.op.
        if (!edgePath.isEmpty()) {
            path.op(edgePath, Path.Op.UNION);
        }
    }

    /**
     * Draws corner edgeIndex's placed shape into intersectScratch, intersects clippedPath with it
     * in place, and returns true when the intersection has positive width and height. The caller's
     * clippedPath is replaced by that intersection.
     */
    public final boolean hasVisibleEdge(Path clippedPath, int edgeIndex) {
        this.intersectScratch.reset();
        this.edges[edgeIndex].addToPath(this.edgeTransforms[edgeIndex], this.intersectScratch);
        RectF bounds = new RectF();
        clippedPath.computeBounds(bounds, true);
        this.intersectScratch.computeBounds(bounds, true);
        clippedPath.op(this.intersectScratch, Path.Op.INTERSECT);
        clippedPath.computeBounds(bounds, true);
        return !bounds.isEmpty() || bounds.width() > 1.0f && bounds.height() > 1.0f;
    }
}
