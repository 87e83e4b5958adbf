/*
 * ItemTouchHelper callback for the channel editor: only my (movable) channels can be dragged, and
 * only onto other movable channels; each step is reported to the listener's onItemMove. Drags are
 * started by the adapter (long press), not by the helper, and swiping is off.
 */
package com.mirelor.schoolhui.listener;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.adapter.ChannelAdapter;

public class ItemDragHelperCallBack extends ItemTouchHelper.Callback {

    private final OnChannelListener onChannelListener;

    public ItemDragHelperCallBack(OnChannelListener onChannelListener) {
        this.onChannelListener = onChannelListener;
    }

    /**
     * Asks a ChannelAdapter whether the item at the holder's adapter position may move; with any
     * other adapter it falls back to the view type, so only TYPE_MY holders count as movable.
     */
    private static boolean canDrag(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        int position = holder.getAdapterPosition();
        if (adapter instanceof ChannelAdapter) {
            return ((ChannelAdapter) adapter).isDraggable(position);
        }
        return holder.getItemViewType() == ChannelAdapter.TYPE_MY;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Zero drag and swipe flags make the helper ignore touches on fixed or non-mine channels
        // entirely.
        if (!canDrag(recyclerView, viewHolder)) {
            return makeMovementFlags(0, 0);
        }
        // All four directions let a channel travel both along a row and between rows.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        // The target is checked too, so a movable channel is never dropped onto a fixed one;
        // returning false leaves both items where they are.
        if (!canDrag(recyclerView, target)) {
            return false;
        }
        if (onChannelListener != null) {
            // Returning true tells ItemTouchHelper the item now sits at the target position, so
            // onItemMove is where the list data and adapter must be updated to match.
            onChannelListener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // With long press off, a drag begins only when code calls startDrag on the
        // ItemTouchHelper.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The dragged item grows by 10% as a lift cue; clearView puts it back to scale 1 when the
        // drag ends or is cancelled.
        if (viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            viewHolder.itemView.setScaleX(1.1f);
            viewHolder.itemView.setScaleY(1.1f);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setScaleX(1f);
        viewHolder.itemView.setScaleY(1f);
    }
}
