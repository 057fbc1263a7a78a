/*
 * Stand-in for TouchImageView (com.github.MikeOrtiz:TouchImageView, not served here): an ImageView that the
 * user zooms by pinching (1x to 4x of the fitted image) and pans by dragging, the image kept inside the view.
 * Only what the project uses: inflation from a layout and the ImageView members.
 */
package com.ortiz.touchview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class TouchImageView extends AppCompatImageView {
    private static final float MAX_ZOOM = 4f;
    private final Matrix mMatrix = new Matrix();
    private float mZoom = 1f;

    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mPanDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float zoom = Math.max(1f, Math.min(MAX_ZOOM, mZoom * detector.getScaleFactor()));
                mMatrix.postScale(zoom / mZoom, zoom / mZoom, detector.getFocusX(), detector.getFocusY());
                mZoom = zoom;
                applyMatrix();
                return true;
            }
        });
        mPanDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                mMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
    }

    /** A new image shows fitted again, unzoomed. */
    @Override
    public void setImageDrawable(Drawable drawable) {
        setScaleType(ScaleType.FIT_CENTER);
        mZoom = 1f;
        super.setImageDrawable(drawable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        if (getScaleType() != ScaleType.MATRIX) {
            // start from the fitted image
            mMatrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        mScaleDetector.onTouchEvent(event);
        mPanDetector.onTouchEvent(event);
        return true;
    }

    /** Keeps the image over the view (centred on an axis where it is smaller than the view) and shows it. */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mMatrix.mapRect(rect);
        mMatrix.postTranslate(fix(rect.left, rect.right, getWidth()), fix(rect.top, rect.bottom, getHeight()));
        setImageMatrix(mMatrix);
    }

    private static float fix(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        return start > 0 ? -start : end < size ? size - end : 0;
    }
}
