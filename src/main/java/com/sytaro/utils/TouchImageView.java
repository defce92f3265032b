/*
 * Keeps its own Matrix as the image matrix. fit() resets it to scale the drawable into the view
 * with CENTER alignment whenever the drawable or the view size changes, and sets the tracked scale
 * back to 1. Pinches post further scaling about the gesture's focus point, and one-finger moves
 * post translations while zoomed in. scale mirrors the total zoom applied since the last fit,
 * which is what both the clamp and the pan check read.
 */
package com.sytaro.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An image fitted to the view that pinch-zooms (1x to 4x) and, when zoomed, pans with one finger.
 */
public class TouchImageView extends AppCompatImageView {
    private final Matrix matrix = new Matrix();
    private final PointF last = new PointF();
    private float scale = 1f;
    private final ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The new total is clamped to 1..4 and turned back into a step relative to the
                // current scale; e.g. at scale 3 a gesture factor of 2 would give 6, clamped to 4,
                // so the step is 4/3 and scale ends at 4.
                float factor = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor())) / scale;
                scale *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    // Called from the super constructor too, before the fields are set.
    private void fit() {
        Drawable d = getDrawable();
        // Skips when there is no drawable, before layout (width 0), or for a drawable without an
        // intrinsic size.
        if (matrix == null || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) return;
        matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        scale = 1f;
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Pans only while zoomed in and with no pinch running, by the distance from the last
        // recorded point.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress() && scale > 1f) {
            matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
            setImageMatrix(matrix);
        }
        // Updated on every event, including the down event, so the first move of a new touch is
        // measured from where the finger landed.
        last.set(event.getX(), event.getY());
        // Consuming every event lets the scale detector see the whole gesture.
        return true;
    }
}
