/*
 * A no-op item click listener: clicks are ignored unless a subclass overrides onItemClick.
 */
package com.mirelor.schoolhui.util;

import android.view.View;

import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;

public class OnItemClickListenerImp implements BaseRecyclerViewAdater.OnItemClickListener {
    @Override
    public void onItemClick(View view, int position) {
    }
}
