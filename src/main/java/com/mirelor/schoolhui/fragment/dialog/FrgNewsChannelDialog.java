/*
 * Full-height dialog for arranging news channels in a four-column grid. initView builds one flat
 * list from the tab names: a type 1 header, a fixed type 3 entry followed by each tab as type 3,
 * then a type 2 header followed by each tab again as type 4. Drags start through onStarDrag. The
 * move callbacks reorder that list, notify the adapter and pass positions to mOnChannelListener
 * after removing the header offsets.
 */
package com.mirelor.schoolhui.fragment.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;
import com.mirelor.schoolhui.adapter.ChannelAdapter;
import com.mirelor.schoolhui.listener.ItemDragHelperCallBack;
import com.mirelor.schoolhui.listener.OnChannelDragListener;
import com.mirelor.schoolhui.listener.OnChannelListener;
import com.mirelor.schoolhui.pojo.Channel;
import com.mirelor.schoolhui.util.Log;

import java.util.ArrayList;

public class FrgNewsChannelDialog extends FrgDialog implements OnChannelDragListener {
    ArrayList<Channel> channels;
    ArrayList<String> tabs;
    RecyclerView mRecyclerView;
    private ItemTouchHelper mHelper;
    private ChannelAdapter mAdapter;

    private OnChannelListener mOnChannelListener;

    public void setOnChannelListener(OnChannelListener onChannelListener) {
        mOnChannelListener = onChannelListener;
    }

    /**
     * tabs must not be null, since initView iterates over it twice.
     */
    public static FrgNewsChannelDialog newInstance(ArrayList<String> tabs) {
        FrgNewsChannelDialog dialog = new FrgNewsChannelDialog();
        dialog.tabs = tabs;
        Bundle args = new Bundle();
        args.putStringArrayList("tabs", tabs);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (tabs == null && getArguments() != null) {
            tabs = getArguments().getStringArrayList("tabs");
        }
        setMaxHeight(-1);
    }


    @Override
    protected void initView() {
        super.initView();
        mRecyclerView = findViewById(R.id.recyclerView);
        channels = new ArrayList<>();
        // With tabs [A, B] the list is: 0 header, 1 fixed entry, 2 A, 3 B, 4 header, 5 A, 6 B.
        channels.add(new Channel(ChannelAdapter.TYPE_MY_HEADER, "我的频道", ""));
        channels.add(new Channel(ChannelAdapter.TYPE_MY, "推荐", ""));
        for (String tab : tabs) {
            Channel channel = new Channel(ChannelAdapter.TYPE_MY, tab, tab);
            channels.add(channel);
        }
        channels.add(new Channel(ChannelAdapter.TYPE_OTHER_HEADER, "频道推荐", ""));
        for (String tab : tabs) {
            Channel channel = new Channel(ChannelAdapter.TYPE_OTHER, tab, tab);
            channels.add(channel);
        }
        mAdapter = new ChannelAdapter(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // channel items take one cell, headers take the whole row
                int itemViewType = mAdapter.getItemViewType(position);
                return (itemViewType == ChannelAdapter.TYPE_MY || itemViewType == ChannelAdapter.TYPE_OTHER) ? 1 : 4;
            }
        });

        ItemDragHelperCallBack callBack = new ItemDragHelperCallBack(this);
        mHelper = new ItemTouchHelper(callBack);
        mAdapter.setOnChannelDragListener(this);
        // The adapter reports drag starts to this dialog, which hands them to the ItemTouchHelper
        // attached here.
        mHelper.attachToRecyclerView(mRecyclerView);
//初始化数据
        mAdapter.replace(channels);
        setOnClickListener(R.id.ivClose);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.ivClose:
                dismiss();
                break;
        }
    }

    @Override
    public void onStarDrag(BaseRecyclerHolder holder) {
        Log.i("开始拖动");
        //开始拖动
        mHelper.startDrag(holder);
    }

    @Override
    public void onItemMove(int starPos, int endPos) {
        if (mOnChannelListener != null) {
            // Subtracting 1 drops the leading header, so with the list above a move from 2 to 3 is
            // reported as 1 to 2. The listener is told before the local list changes.
            mOnChannelListener.onItemMove(starPos - 1, endPos - 1);
        }
        onMove(starPos, endPos);
    }

    private void onMove(int starPos, int endPos) {
        // Removing and then inserting at endPos shifts the items in between by one, which matches
        // what notifyItemMoved tells the adapter. For example, moving 2 to 3 in [h, R, A, B] gives
        // [h, R, B, A].
        Channel channel = channels.get(starPos);
        //先删除移动位置的item，在添加移动部分的item
        channels.remove(starPos);
        channels.add(endPos, channel);
        mAdapter.notifyItemMoved(starPos, endPos);
    }

    @Override
    public void onMoveToMyChannel(int starPos, int endPos) {
        onMove(starPos, endPos);
        if (mOnChannelListener != null) {
            // The start index loses the header and the size reported by mAdapter.getMyChannelSize;
            // the end index loses only the header.
            mOnChannelListener.onMoveToMyChannel(starPos - 1 - mAdapter.getMyChannelSize(), endPos - 1);
        }
    }

    @Override
    public void onMoveToOtherChannel(int starPos, int endPos) {
        onMove(starPos, endPos);
        if (mOnChannelListener != null) {
            // The end index loses both headers and mAdapter.getMyChannelSize; the start index
            // loses only the first header.
            mOnChannelListener.onMoveToOtherChannel(starPos - 1, endPos - 2 - mAdapter.getMyChannelSize());
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_news_channel_dialog;
    }
}
