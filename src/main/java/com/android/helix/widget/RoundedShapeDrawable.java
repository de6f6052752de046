/*
 * Drawable whose content comes from a ShapePainter callback, plus static painters for the helix
 * line icons and a check box. draw copies the bounds, resets the shared paint and applies alpha
 * and the colour filter around the painter. The static helpers then set stroke or fill on that
 * paint and draw centred in the bounds, scaled to the shorter side so the shapes keep their
 * proportions at any size.
 */
package com.android.helix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.cyvenor.fusion.common.DynamicResources;
import com.cyvenor.fusion.utils.ColorUtils;

/**
 * Drawable drawn in code by a {@link ShapePainter} over its bounds, with the line icons of the
 * helix pages (back, close, retry) and the notice check box as ready-made painters.
 */
public class RoundedShapeDrawable extends Drawable {
    private final ShapePainter painter;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int alpha = 255;
    private ColorFilter colorFilter;

    public RoundedShapeDrawable(ShapePainter painter) {
        this.painter = painter;
    }

    @Override
    public void draw(Canvas canvas) {
        if (painter == null || getBounds().isEmpty()) {
            return;
        }
        bounds.set(getBounds());
        // Reset each time so that a style, width or colour left by the last painter doesn't carry
        // over; antialiasing and the filter are then restored.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColorFilter(colorFilter);
        // Below full alpha the painting goes to a layer that is faded as a whole, so crossing
        // strokes don't show darker overlaps.
        int count = alpha < 255 ? canvas.saveLayerAlpha(bounds, alpha) : canvas.save();
        painter.draw(canvas, bounds, paint);
        canvas.restoreToCount(count);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent, since the painters leave the area around their shapes clear.
        return PixelFormat.TRANSLUCENT;
    }

    public interface ShapePainter {
        void draw(Canvas canvas, RectF bounds, Paint paint);
    }

    private static void setStroke(Paint paint, int strokeWidth, String color) {
        paint.setStyle(Paint.Style.STROKE);
        // At least one pixel wide, even for zero or negative input.
        paint.setStrokeWidth(Math.max(1, strokeWidth));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(ColorUtils.parseColorOrDefault(color, Color.WHITE));
    }

    /**
     * Back arrow ("<") centred in the bounds.
     */
    public static void drawLeftIcon(Canvas canvas, RectF bounds, Paint paint, int strokeWidth, String color) {
        setStroke(paint, strokeWidth, color);
        // For 100x100 bounds with origin 0,0, h is 22 and the arrow runs from (61,28) through
        // (39,50) to (61,72).
        float h = Math.min(bounds.width(), bounds.height()) * 0.22f;
        float cx = bounds.centerX();
        float cy = bounds.centerY();
        Path path = new Path();
        path.moveTo(cx + h * 0.5f, cy - h);
        path.lineTo(cx - h * 0.5f, cy);
        path.lineTo(cx + h * 0.5f, cy + h);
        canvas.drawPath(path, paint);
    }

    /**
     * Close cross ("x") centred in the bounds.
     */
    public static void drawRightIcon(Canvas canvas, RectF bounds, Paint paint, int strokeWidth, String color) {
        setStroke(paint, strokeWidth, color);
        // For 100x100 bounds d is 20, so the two strokes cross the centre, from (30,30) to (70,70)
        // and from (70,30) to (30,70).
        float d = Math.min(bounds.width(), bounds.height()) * 0.2f;
        float cx = bounds.centerX();
        float cy = bounds.centerY();
        canvas.drawLine(cx - d, cy - d, cx + d, cy + d, paint);
        canvas.drawLine(cx + d, cy - d, cx - d, cy + d, paint);
    }

    /**
     * Circular "reload" arrow centred in the bounds.
     */
    public static void drawRetryIcon(Canvas canvas, RectF bounds, Paint paint, int strokeWidth, String color) {
        setStroke(paint, strokeWidth, color);
        // Inset by the stroke so the arc stays inside: 100x100 with stroke 4 gives r = 46, and a
        // stroke too wide for the bounds falls back to 30% of the shorter side.
        float r = Math.min(bounds.width(), bounds.height()) * 0.5f - strokeWidth;
        if (r <= 0) {
            r = Math.min(bounds.width(), bounds.height()) * 0.3f;
        }
        float cx = bounds.centerX();
        float cy = bounds.centerY();
        // Canvas angles grow clockwise from the right, so the arc runs from 30° to 330° and leaves
        // a 60° gap on the right side.
        float start = 30f;
        float sweep = 300f;
        canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), start, sweep, false, paint);
        // Arrow head at the end of the arc, pointing along it (clockwise).
        double end = Math.toRadians(start + sweep);
        float ex = cx + (float) (r * Math.cos(end));
        float ey = cy + (float) (r * Math.sin(end));
        // (tx, ty) is the clockwise tangent at the arc's end and (nx, ny) the outward radius; each
        // head line goes back along the tangent by a and out or in by a.
        float tx = (float) -Math.sin(end);
        float ty = (float) Math.cos(end);
        float nx = (float) Math.cos(end);
        float ny = (float) Math.sin(end);
        float a = r * 0.45f;
        canvas.drawLine(ex, ey, ex - tx * a + nx * a, ey - ty * a + ny * a, paint);
        canvas.drawLine(ex, ey, ex - tx * a - nx * a, ey - ty * a - ny * a, paint);
    }

    /**
     * Check box: a rounded square outlined in uncheckedColor, or filled with checkedColor and
     * carrying a white tick when checked.
     *
     * @param borderDp    outline width in dp
     * @param strokeWidth tick width in pixels
     */
    public static void drawCheckBox(Context context, Canvas canvas, RectF bounds, Paint paint, float borderDp,
                                    int strokeWidth, int uncheckedColor, int checkedColor, boolean checked) {
        // The outline is at least one pixel, and the box is the largest centred square, inset by
        // half the outline so the stroke stays within the bounds.
        float border = Math.max(1, DynamicResources.dip2px(context, borderDp));
        float size = Math.min(bounds.width(), bounds.height());
        RectF box = new RectF(bounds.centerX() - size / 2, bounds.centerY() - size / 2,
                bounds.centerX() + size / 2, bounds.centerY() + size / 2);
        box.inset(border / 2, border / 2);
        // The corner radius is 15% of the side, which is 6 px for a 40 px box.
        float corner = size * 0.15f;
        if (checked) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(checkedColor);
            canvas.drawRoundRect(box, corner, corner, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(Math.max(1, strokeWidth));
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setColor(Color.WHITE);
            Path tick = new Path();
            // The tick points are fractions of the box: down from 25%,52% to 43%,70%, then up to
            // 76%,34%.
            tick.moveTo(box.left + box.width() * 0.25f, box.top + box.height() * 0.52f);
            tick.lineTo(box.left + box.width() * 0.43f, box.top + box.height() * 0.70f);
            tick.lineTo(box.left + box.width() * 0.76f, box.top + box.height() * 0.34f);
            canvas.drawPath(tick, paint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(border);
            paint.setColor(uncheckedColor);
            canvas.drawRoundRect(box, corner, corner, paint);
        }
    }
}
