/*
 * Touch layer over a playing short video: a single tap asks to pause/resume
 * (LikeCallBack.onPause(false)), a long press reports onPause(true), and a double tap likes the
 * video (onLike) and pops a red heart where the finger was.
 */
package com.mirelor.schoolhui.smallvideo.v;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Random;

public class LikeLayout extends FrameLayout {

    public interface LikeCallBack {
        void onLike();

        /** @param isLongPress true for a long press, false for a single tap */
        void onPause(boolean isLongPress);
    }

    private LikeCallBack callBack;
    private final Random random = new Random();
    private GestureDetector detector;

    public LikeLayout(Context context) {
        super(context);
        init();
    }

    public LikeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LikeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setClickable(true);
        detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (callBack != null) {
                    callBack.onPause(false);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                showHeart(e.getX(), e.getY());
                if (callBack != null) {
                    callBack.onLike();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (callBack != null) {
                    callBack.onPause(true);
                }
            }
        });
    }

    public void setCallBack(LikeCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        return true;
    }

    /** Adds a heart centred on (x, y), tilted a little, that pops in, grows, fades and goes. */
    private void showHeart(float x, float y) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics());
        LikeButton.HeartDrawable drawable = new LikeButton.HeartDrawable();
        drawable.setColor(LikeButton.COLOR_LIKED);
        View heart = new View(getContext());
        heart.setBackground(drawable);
        LayoutParams lp = new LayoutParams(size, size);
        heart.setLayoutParams(lp);
        heart.setX(x - size / 2f);
        heart.setY(y - size * 0.7f);
        heart.setRotation(random.nextInt(41) - 20);
        heart.setScaleX(1.4f);
        heart.setScaleY(1.4f);
        heart.setAlpha(0.9f);
        addView(heart);
        heart.animate().scaleX(1f).scaleY(1f).setDuration(150).withEndAction(() ->
                heart.animate().setStartDelay(300).scaleX(1.8f).scaleY(1.8f).alpha(0f)
                        .translationYBy(-size / 2f).setDuration(400)
                        .withEndAction(() -> removeView(heart)).start()).start();
    }
}
