/*
 * Lets a nested ViewPager keep horizontal swipes to itself except at its ends. On ACTION_DOWN it
 * forbids the parent from intercepting and records the start x. On each ACTION_MOVE it allows
 * interception only when the first page is dragged right, or the last page dragged left, by more
 * than 50 pixels.
 */
package com.mirelor.schoolhui.smallvideo.v;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerChild extends ViewPager {

    public ViewPagerChild(Context context) {
        super(context);
    }


    public ViewPagerChild(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Touch x at ACTION_DOWN, kept so later moves in the same gesture can be measured against it.
     */
    private float startX;


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                startX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:

                int position = getCurrentItem();
                float currentX = ev.getX();

                if (position == 0) {
                    // With startX = 100, a move to 151 gives 51 and frees the parent, while a move to
                    // 150 gives exactly 50 and keeps it blocked.
                    if (currentX - startX  > 50) {
                        //切换到上一个布局
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    //最后一个position
                } else if (position == this.getAdapter().getCount() - 1) {
                    if (startX - currentX > 50) {
                        //切换到下一个布局
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    //中间的position
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }

        // The ViewPager itself still receives every event, whatever was decided for the parent.
        return super.dispatchTouchEvent(ev);
    }

}
