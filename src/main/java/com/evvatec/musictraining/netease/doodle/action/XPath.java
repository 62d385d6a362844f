/*
 * Freehand stroke that keeps every received point and redraws them as one polyline. drawMe stores
 * the screen size and then calls onDraw. onDraw scales each stored point by that size, so the
 * points are expected as fractions of the screen, including the start point passed to the
 * constructor.
 */
package com.evvatec.musictraining.netease.doodle.action;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class XPath extends Action {

    private Path path;
    // 0.0 ~ 1.0
    List<PointF> points = new ArrayList<>();
    private Paint paint;
    /**
     * Set only by drawMe, and both stay 0 until then, so calling onDraw directly first maps every
     * point to the origin.
     */
    private float width;
    private float height;

    public XPath(float startX, float startY, int color, int size) {
        super(startX, startY, color, size);
        points.add(new PointF(startX, startY));
    }

    @Override
    public void onMove(float stopX, float stopY) {
        points.add(new PointF(stopX, stopY));
    }

    public void onDraw(Canvas canvas) {
        if (canvas == null) return;
        // The paint is built once, on the first draw, from the color and size in effect at that
        // moment.
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setColor(color);
            paint.setStrokeWidth(size);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }
        if (null == path) {
            path = new Path();
        }
        // The path is rebuilt from all points on every draw, so the stroke follows the latest
        // screen size given to drawMe.
        path.reset();

        int count = points.size();
        for (int i = 0; i < count; i++) {
            PointF point = points.get(i);
            if (point == null) continue;
            // Example: the point (0.5, 0.25) on a 1080 by 1920 screen is drawn at (540, 480).
            float validX = point.x * width;
            float validY = point.y * height;
            // The first point gets both moveTo and lineTo, so a stroke of one point still holds a
            // zero-length segment.
            if (i == 0) {
                path.moveTo(validX, validY);
            }
            path.lineTo(validX, validY);
        }
        canvas.drawPath(path, paint);
    }

    public void drawMe(Canvas canvas, float screenWidth, float screenHeight) {
        width = screenWidth;
        height = screenHeight;
        onDraw(canvas);
    }

    public boolean isSequentialAction() {
        return true;
    }

}
