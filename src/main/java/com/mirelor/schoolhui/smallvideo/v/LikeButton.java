/*
 * The like button of a short video: its text (the like count) sits under a heart that is red when
 * liked and white when not. setLikedByAnimator also pops the heart when it turns red.
 */
package com.mirelor.schoolhui.smallvideo.v;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.OvershootInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The heart is a compound drawable set above the text, so the view lays out the heart and the
 * count together and redraws when the drawable invalidates itself.
 */
public class LikeButton extends AppCompatTextView {

    static final int COLOR_LIKED = 0xFFFE2C55;
    static final int COLOR_UNLIKED = 0xFFFFFFFF;

    private final HeartDrawable heart = new HeartDrawable();
    private boolean liked;
    private ValueAnimator animator;

    public LikeButton(Context context) {
        super(context);
        init();
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LikeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 36dp converted to pixels, e.g. 108 px at a density of 3.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
        // Explicit bounds are needed because setCompoundDrawables uses the drawable's bounds as
        // they are, and HeartDrawable reports no intrinsic size.
        heart.setBounds(0, 0, size, size);
        heart.setColor(COLOR_UNLIKED);
        setCompoundDrawables(null, heart, null, null);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public boolean isLiked() {
        return liked;
    }

    /** Shows the state at once. */
    public void setLiked(boolean liked) {
        // Cancelling first stops an earlier animation from overwriting the scale reset below.
        if (animator != null) {
            animator.cancel();
        }
        this.liked = liked;
        heart.setScale(1f);
        heart.setColor(liked ? COLOR_LIKED : COLOR_UNLIKED);
    }

    /** Shows the state; a heart turning red shrinks and springs back. */
    public void setLikedByAnimator(boolean liked) {
        // Worked out before setLiked updates the field; only a change from unliked to liked
        // animates, so unliking or repeating a state just snaps.
        boolean becomesLiked = liked && !this.liked;
        setLiked(liked);
        if (!becomesLiked) {
            return;
        }
        // The scale runs from 0.3 to 1 over 350 ms; an overshoot tension of 3 carries it past 1
        // before it settles, which gives the spring.
        animator = ValueAnimator.ofFloat(0.3f, 1f);
        animator.setDuration(350);
        animator.setInterpolator(new OvershootInterpolator(3f));
        animator.addUpdateListener(a -> heart.setScale((Float) a.getAnimatedValue()));
        animator.start();
    }

    /** A filled heart in one colour, drawn scaled around its centre. */
    static class HeartDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private float scale = 1f;

        HeartDrawable() {
            paint.setStyle(Paint.Style.FILL);
        }

        void setColor(int color) {
            paint.setColor(color);
            invalidateSelf();
        }

        void setScale(float scale) {
            this.scale = scale;
            invalidateSelf();
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // The outline is rebuilt whenever the bounds change, relative to their top-left
            // corner, e.g. a 108 px box puts the bottom tip at (54, 97.2).
            float w = bounds.width();
            float h = bounds.height();
            float l = bounds.left;
            float t = bounds.top;
            path.reset();
            path.moveTo(l + w / 2, t + h * 0.9f);
            // The left lobe runs from the tip to the top dip at 28% of the height, with control
            // points outside the box; the second curve mirrors it around w/2.
            path.cubicTo(l - w * 0.15f, t + h * 0.45f, l + w * 0.2f, t - h * 0.05f, l + w / 2, t + h * 0.28f);
            path.cubicTo(l + w * 0.8f, t - h * 0.05f, l + w * 1.15f, t + h * 0.45f, l + w / 2, t + h * 0.9f);
            path.close();
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            canvas.save();
            // Scaling around the exact centre keeps the heart centred as it shrinks and grows;
            // save and restore keep the scale to this path only.
            canvas.scale(scale, scale, b.exactCenterX(), b.exactCenterY());
            canvas.drawPath(path, paint);
            canvas.restore();
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because the heart leaves the corners of its box uncovered.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
