/*
 * Gives the card-swipe library a fixed configuration: at most three stacked layers, no looping, a
 * 0.1 scale step, a translate distance of 14, 15 degrees of rotation, a 0.2 threshold and a 200
 * swipe-out animation duration. The only mutable state is the swipe listener, which is stored
 * through setSwipeListener and returned from getListener.
 */
package com.mirelor.schoolhui.im;

import com.lin.cardlib.CardSetting;
import com.lin.cardlib.OnSwipeCardListener;
import com.lin.cardlib.utils.ReItemTouchHelper;

public class MyCardSetting extends CardSetting {

    public static final float DEFAULT_ROTATE_DEGREE=15f;
    public static final float DEFAULT_SCALE = 0.1f;
    public static final int DEFAULT_TRANSLATE = 14;
    public static final int DEFAULT_SHOW_ITEM = 3;
    /**
     * Null until setSwipeListener is called, so getListener returns null before then.
     */
    private OnSwipeCardListener mListener;
    public MyCardSetting() {
    }
    @Override
    public void setSwipeListener(OnSwipeCardListener listener) {
        mListener=listener;
    }
    @Override
    public OnSwipeCardListener getListener() {
        return mListener;
    }
    //是否循环，当剩余卡片与展示个数相等时最后一张飞出时是否放入第一张位置
    @Override
    public boolean isLoopCard() {
        // Returning false means a card that flies out is not put back at the first position, even
        // when the remaining cards equal the show count.
        return false;
    }
    //最多展示多少层
    @Override
    public int getShowCount() {
        return DEFAULT_SHOW_ITEM;
    }
    @Override
    //栈在上面还是下面
    public int getStackDirection() {
        return ReItemTouchHelper.RIGHT;
    }

    //可滑动的方向
    @Override
    public int getSwipeDirection() {
        return ReItemTouchHelper.LEFT;
    }

    //卡片缩放系数
    @Override
    public float getCardScale() {
        return DEFAULT_SCALE;
    }

    @Override
    public int couldSwipeOutDirection() {
        return ReItemTouchHelper.LEFT;
    }

    //卡片移动距离
    @Override
    public int getCardTranslateDistance() {
        return DEFAULT_TRANSLATE;
    }

    //阈值
    @Override
    public float getSwipeThreshold() {
        return 0.2f;
    }

    //卡片旋转角度
    @Override
    public float getCardRotateDegree() {
        return DEFAULT_ROTATE_DEGREE;
    }
    @Override
    public boolean enableHardWare() {
        return true;
    }
    @Override
    public int getSwipeOutAnimDuration() {
        return 200;
    }



}
