/*
 * Clips the ImageView's normal drawing to an oval or a rounded rectangle the size of the view; the
 * setters store the shape and invalidate, so the next onDraw applies it.
 */
package com.syledor.tools.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn as an oval or with rounded corners (square by default).
 */
public class RoundedImageView extends ImageView {
    private boolean oval = false;
    private float cornerRadius = 0;
    /**
     * Reused on every draw, so onDraw allocates no new path or rectangle.
     */
    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOval(boolean oval) {
        this.oval = oval;
        invalidate();
    }

    /** Radius in pixels. */
    public void setCornerRadius(float radius) {
        this.cornerRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!oval && cornerRadius <= 0) {
            super.onDraw(canvas);
            return;
        }
        // The path is rebuilt from getWidth and getHeight on each draw, so a resize needs no extra
        // bookkeeping; oval takes precedence over any radius.
        clip.reset();
        bounds.set(0, 0, getWidth(), getHeight());
        if (oval) {
            clip.addOval(bounds, Path.Direction.CW);
        } else {
            clip.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        // Restoring to the saved count removes the clip again, so later drawing on the same canvas
        // is not clipped.
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
