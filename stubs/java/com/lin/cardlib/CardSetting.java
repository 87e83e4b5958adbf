/* Stand-in for cardlib (not served by any registry): the look and behaviour of a card stack. The
 * app subclasses it and overrides the values. Directions use the ItemTouchHelper flags
 * (1 up, 2 down, 4 left, 8 right). */
package com.lin.cardlib;

import androidx.recyclerview.widget.ItemTouchHelper;

public class CardSetting {

    private OnSwipeCardListener listener;

    public CardSetting() {
    }

    /** How many cards are stacked on screen. */
    public int getShowCount() {
        return 3;
    }

    /** Rotation (degrees) of the top card when dragged a full width sideways. */
    public float getCardRotateDegree() {
        return 15f;
    }

    /** Offset (dp) between two stacked cards. */
    public int getCardTranslateDistance() {
        return 14;
    }

    /** Scale step between two stacked cards. */
    public float getCardScale() {
        return 0.1f;
    }

    /** Fraction of the list's width/height a card must travel to be swiped out. */
    public float getSwipeThreshold() {
        return 0.3f;
    }

    /** Duration (ms) of the fly-out animation. */
    public int getSwipeOutAnimDuration() {
        return 400;
    }

    /** Directions the top card can be dragged in. */
    public int getSwipeDirection() {
        return ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
    }

    /** Directions in which a card may leave the stack. */
    public int couldSwipeOutDirection() {
        return ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
    }

    /** Side on which the cards underneath show. */
    public int getStackDirection() {
        return ItemTouchHelper.DOWN;
    }

    /** True: a swiped card goes back to the end of the data instead of being removed. */
    public boolean isLoopCard() {
        return false;
    }

    /** True: the dragged card is drawn in a hardware layer. */
    public boolean enableHardWare() {
        return true;
    }

    public void setSwipeListener(OnSwipeCardListener listener) {
        this.listener = listener;
    }

    public OnSwipeCardListener getListener() {
        return listener;
    }
}
