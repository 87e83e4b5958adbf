/* Stand-in for cardlib (not served by any registry): ItemTouchHelper rules for a card stack. Only
 * the top card (position 0) can be swiped; while it moves it tilts and the cards underneath move up
 * one level; when it leaves, its entry is taken out of the data list (or put at the end when
 * looping), the adapter is told, and the CardSetting's listener hears about it. */
package com.lin.cardlib;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Swipe state passes through swipingView: onSelectedChanged sets it when a swipe starts, clearView
 * clears it, and CardLayoutManager skips that view when it lays out again, so the drag's rotation
 * and scale are kept. onChildDraw turns the drag into a 0..1 ratio against the threshold (dX 150
 * on a 1000-wide list with 0.3 gives 150 / 300 = 0.5) and lifts each lower card by that fraction
 * of a level. onSwiped then changes the shared list before it notifies the adapter.
 */
public class CardTouchHelperCallback<T> extends ItemTouchHelper.Callback {

    private final RecyclerView recyclerView;
    private final List<T> data;
    private final CardSetting setting;
    private View swipingView;

    public CardTouchHelperCallback(RecyclerView recyclerView, List<T> data, CardSetting setting) {
        this.recyclerView = recyclerView;
        this.data = data;
        this.setting = setting;
    }

    /** The card being dragged or flying out, or null. */
    View getSwipingView() {
        return swipingView;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder.getBindingAdapterPosition() != 0) {
            return 0;
        }
        return makeMovementFlags(0, setting.getSwipeDirection());
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        return setting.getSwipeThreshold();
    }

    @Override
    public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx,
                                     float animateDy) {
        if (animationType == ItemTouchHelper.ANIMATION_TYPE_SWIPE_SUCCESS) {
            return setting.getSwipeOutAnimDuration();
        }
        return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            swipingView = viewHolder.itemView;
            if (setting.enableHardWare()) {
                swipingView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setRotation(0f);
        viewHolder.itemView.setLayerType(View.LAYER_TYPE_NONE, null);
        if (swipingView == viewHolder.itemView) {
            swipingView = null;
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE) {
            return;
        }
        int width = Math.max(1, recyclerView.getWidth());
        int height = Math.max(1, recyclerView.getHeight());
        float threshold = Math.max(0.01f, setting.getSwipeThreshold());
        float ratio = Math.min(1f, Math.max(Math.abs(dX) / (width * threshold),
                Math.abs(dY) / (height * threshold)));

        View card = viewHolder.itemView;
        card.setRotation(setting.getCardRotateDegree() * Math.max(-1f, Math.min(1f, dX / width)));

        int showCount = setting.getShowCount();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int position = recyclerView.getChildAdapterPosition(child);
            if (child != card && position > 0 && position < showCount) {
                CardLayoutManager.placeInStack(child, position - ratio, setting);
            }
        }

        OnSwipeCardListener listener = setting.getListener();
        float distance = (float) Math.hypot(dX, dY);
        if (listener != null && distance > 0f) {
            int direction = Math.abs(dX) >= Math.abs(dY)
                    ? (dX < 0 ? ItemTouchHelper.LEFT : ItemTouchHelper.RIGHT)
                    : (dY < 0 ? ItemTouchHelper.UP : ItemTouchHelper.DOWN);
            listener.onSwiping(viewHolder, ratio, dX / distance, direction);
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        int position = viewHolder.getBindingAdapterPosition();
        if (position < 0 || position >= data.size()) {
            return;
        }
        if ((direction & setting.couldSwipeOutDirection()) == 0) {
            // Not a way out: put the card back.
            if (adapter != null) {
                adapter.notifyItemChanged(position);
            }
            return;
        }
        int countBefore = adapter != null ? adapter.getItemCount() : 0;
        T item = data.remove(position);
        boolean loop = setting.isLoopCard();
        if (loop) {
            data.add(item);
        }
        if (adapter != null) {
            if (!loop && adapter.getItemCount() == countBefore - 1) {
                adapter.notifyItemRemoved(position);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
        OnSwipeCardListener listener = setting.getListener();
        if (listener != null) {
            listener.onSwipedOut(viewHolder, item, direction);
            if (data.isEmpty()) {
                listener.onSwipedClear();
            }
        }
    }
}
