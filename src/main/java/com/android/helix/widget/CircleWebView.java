/*
 * Clips a helix web view's drawing to a rounded rectangle so its corners match a rounded window.
 * setRadius stores the radius and redraws. draw rebuilds the path on each frame from the current
 * scroll position and size.
 */
package com.android.helix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Helix web view with rounded corners: its drawing is clipped to a rounded rectangle of the
 * given radius, so the page matches a rounded container.
 */
public class CircleWebView extends HelixWebView {
    private final Path clipPath = new Path();
    private final RectF clipRect = new RectF();
    private int radius = 0;

    public CircleWebView(Context context) {
        super(context);
    }

    /**
     * @param radius corner radius in pixels; zero or less draws square corners
     */
    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        if (radius <= 0) {
            super.draw(canvas);
            return;
        }
        // The canvas is translated by the scroll position, so the visible area starts there.
        clipRect.set(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
        // Reset first, or each frame would add another rectangle to the path.
        clipPath.reset();
        clipPath.addRoundRect(clipRect, radius, radius, Path.Direction.CW);
        // Saving and restoring limits the clip to this view's drawing, so views drawn afterwards
        // on the same canvas aren't clipped.
        int count = canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restoreToCount(count);
    }
}
