/*
 * A LinearLayoutManager for lists whose data is replaced wholesale while a layout may be pending
 * (the chat message list): it skips predictive animations and, instead of crashing on RecyclerView's
 * "Inconsistency detected" IndexOutOfBoundsException, drops that layout pass; the next
 * notify/layout lays the list out again.
 */
package com.mirelor.schoolhui.myui.other;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.w("MyLinearLayoutManager", "layout skipped: " + e.getMessage());
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
