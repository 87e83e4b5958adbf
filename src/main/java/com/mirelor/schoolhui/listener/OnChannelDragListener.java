/*
 * Adds, to the channel click callbacks, a hook fired when dragging a holder begins.
 */
package com.mirelor.schoolhui.listener;

import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;

/**
 * 拖拽回调
 */
public interface OnChannelDragListener extends OnChannelListener {
    void onStarDrag(BaseRecyclerHolder baseRecyclerHolder);
}
