/* Stand-in for cardlib (not served by any registry): a RecyclerView.LayoutManager that lays the
 * first CardSetting.getShowCount() items on top of each other, centred, the first item on top and
 * each one below it smaller and shifted towards the stack direction. It attaches its
 * ReItemTouchHelper to the RecyclerView it serves so the top card can be swiped. */
package com.lin.cardlib;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lin.cardlib.utils.ReItemTouchHelper;

public class CardLayoutManager extends RecyclerView.LayoutManager {

    private final ReItemTouchHelper touchHelper;
    private final CardSetting setting;

    public CardLayoutManager(ReItemTouchHelper touchHelper, CardSetting setting) {
        this.touchHelper = touchHelper;
        this.setting = setting;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        if (touchHelper != null) {
            touchHelper.attachToRecyclerView(view);
        }
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        if (touchHelper != null) {
            touchHelper.attachToRecyclerView(null);
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = Math.min(getItemCount(), Math.max(1, setting.getShowCount()));
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        View swiping = touchHelper != null ? touchHelper.getCallback().getSwipingView() : null;
        // Bottom card first, so the top card is drawn last.
        for (int position = count - 1; position >= 0; position--) {
            View card = recycler.getViewForPosition(position);
            addView(card);
            measureChildWithMargins(card, 0, 0);
            int width = getDecoratedMeasuredWidth(card);
            int height = getDecoratedMeasuredHeight(card);
            int left = getPaddingLeft() + (availableWidth - width) / 2;
            int top = getPaddingTop() + (availableHeight - height) / 2;
            layoutDecoratedWithMargins(card, left, top, left + width, top + height);
            if (card != swiping) {
                card.setRotation(0f);
                placeInStack(card, position, setting);
            }
        }
    }

    /** Scales and shifts a card to a (possibly fractional) level of the stack; level 0 is the top. */
    static void placeInStack(View card, float level, CardSetting setting) {
        float scale = 1f - level * setting.getCardScale();
        float shift = level * setting.getCardTranslateDistance()
                * card.getResources().getDisplayMetrics().density;
        float pivotX = card.getWidth() / 2f;
        float pivotY = card.getHeight() / 2f;
        float translationX = 0f;
        float translationY = 0f;
        if (level > 0f) {
            switch (setting.getStackDirection()) {
                case ItemTouchHelper.UP:
                    pivotY = 0f;
                    translationY = -shift;
                    break;
                case ItemTouchHelper.LEFT:
                    pivotX = 0f;
                    translationX = -shift;
                    break;
                case ItemTouchHelper.RIGHT:
                    pivotX = card.getWidth();
                    translationX = shift;
                    break;
                default:
                    pivotY = card.getHeight();
                    translationY = shift;
                    break;
            }
        }
        card.setPivotX(pivotX);
        card.setPivotY(pivotY);
        card.setScaleX(scale);
        card.setScaleY(scale);
        card.setTranslationX(translationX);
        card.setTranslationY(translationY);
    }
}
