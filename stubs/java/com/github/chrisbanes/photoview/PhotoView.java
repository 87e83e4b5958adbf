/* Stand-in for PhotoView 2.x (not served by any registry): an ImageView (fit-centred, no zoom)
 * that reports single taps on the drawn photo to an OnPhotoTapListener. */
package com.github.chrisbanes.photoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Unlike PhotoView, which zooms the photo on pinch and double tap and lets the user drag it, this
 * stub never zooms or pans: the photo stays fit-centred and only single taps are reported.
 */
public class PhotoView extends ImageView {

    private OnPhotoTapListener photoTapListener;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return dispatchPhotoTap(e.getX(), e.getY());
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = photoTapListener != null && gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event) || handled;
    }

    /** Maps the tap into drawable coordinates; taps outside the drawn photo are ignored. */
    private boolean dispatchPhotoTap(float viewX, float viewY) {
        Drawable drawable = getDrawable();
        if (photoTapListener == null || drawable == null) {
            return false;
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        float[] point = {viewX - getPaddingLeft(), viewY - getPaddingTop()};
        Matrix inverse = new Matrix();
        if (width > 0 && height > 0 && getScaleType() != ScaleType.FIT_XY
                && getImageMatrix().invert(inverse)) {
            inverse.mapPoints(point);
        } else {
            // FIT_XY or a drawable without a size fills the view's content box.
            width = getWidth() - getPaddingLeft() - getPaddingRight();
            height = getHeight() - getPaddingTop() - getPaddingBottom();
        }
        if (width <= 0 || height <= 0) {
            return false;
        }
        float x = point[0] / width;
        float y = point[1] / height;
        if (x < 0f || x > 1f || y < 0f || y > 1f) {
            return false;
        }
        photoTapListener.onPhotoTap(this, x, y);
        return true;
    }
}
