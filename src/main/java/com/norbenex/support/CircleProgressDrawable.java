/*
 * Draws a progress ring whose arc starts at the top and sweeps clockwise in step with the
 * drawable's level. Each level change triggers a redraw. Alpha and colour filter changes go to the
 * single stroke paint that draws the arc.
 */
package com.norbenex.support;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A progress ring: the arc covers level / 10000 of the circle.
 */
public class CircleProgressDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleProgressDrawable() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
        paint.setColor(0xFFFF4081);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The ring is small next to its bounds: bounds of 400x200 give a radius of 25, so a circle
        // 50 pixels across is centred in them.
        float radius = Math.min(bounds.width(), bounds.height()) / 8f;
        RectF oval = new RectF(bounds.centerX() - radius, bounds.centerY() - radius, bounds.centerX() + radius, bounds.centerY() + radius);
        // The start angle of -90 moves the arc's start from three o'clock to twelve. Level 2500
        // gives a sweep of 360 * 2500 / 10000 = 90 degrees, from the top round to the right.
        canvas.drawArc(oval, -90, 360f * getLevel() / 10000, false, paint);
    }

    @Override
    protected boolean onLevelChange(int level) {
        // Returning true tells Drawable that the look changed, and invalidateSelf asks for a
        // redraw with the new sweep.
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
