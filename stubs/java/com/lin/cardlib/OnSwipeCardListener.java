/* Stand-in for cardlib (not served by any registry): card swipe events. Directions use the
 * ItemTouchHelper flags: 1 up, 2 down, 4 left, 8 right. */
package com.lin.cardlib;

import androidx.recyclerview.widget.RecyclerView;

public interface OnSwipeCardListener {

    /** While the top card moves; ratio is its travel relative to the swipe threshold (0..1). */
    void onSwiping(RecyclerView.ViewHolder viewHolder, float ratio, float cosAngle, int direction);

    /** After the top card left the stack; item is the data entry it showed. */
    void onSwipedOut(RecyclerView.ViewHolder viewHolder, Object item, int direction);

    /** After the last card left the stack. */
    void onSwipedClear();
}
