/*
 * Adapter of the news channel editor grid. Item types follow Channel.getItemType(): 1 "my
 * channels" header (with an edit/done switch), 2 "other channels" header, 3 my channel, 4 other
 * channel. The first of my channels is fixed. Tapping an other channel moves it to the end of my
 * channels; in edit mode tapping one of my channels moves it to the front of the other channels,
 * and a long press starts dragging it (through OnChannelDragListener.onStarDrag) to reorder.
 * The list given to replace is shared with the owner, which does the moves and notifications.
 */
package com.mirelor.schoolhui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.listener.OnChannelDragListener;
import com.mirelor.schoolhui.pojo.Channel;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends RecyclerView.Adapter<BaseRecyclerHolder> {

    public static final int TYPE_MY_HEADER = 1;
    public static final int TYPE_OTHER_HEADER = 2;
    public static final int TYPE_MY = 3;
    public static final int TYPE_OTHER = 4;

    private final Fragment owner;
    private List<Channel> mData = new ArrayList<>();
    private OnChannelDragListener onChannelDragListener;
    private boolean isEdit;

    public ChannelAdapter(Fragment owner) {
        this.owner = owner;
    }

    /** Shows this list; it is kept by reference, as the owner moves items in it. */
    public void replace(ArrayList<Channel> channels) {
        mData = channels != null ? channels : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setOnChannelDragListener(OnChannelDragListener listener) {
        this.onChannelDragListener = listener;
    }

    /** Number of my channels (type 3 items), the fixed one included. */
    public int getMyChannelSize() {
        int size = 0;
        for (Channel channel : mData) {
            if (channel.getItemType() == TYPE_MY) size++;
        }
        return size;
    }

    /** True for my channels other than the fixed first one: those can be dragged and removed. */
    public boolean isDraggable(int position) {
        return position > 0 && position < mData.size()
                && mData.get(position).getItemType() == TYPE_MY
                && !isFixed(position);
    }

    private boolean isFixed(int position) {
        return position == firstMyPosition();
    }

    private int firstMyPosition() {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getItemType() == TYPE_MY) return i;
        }
        return -1;
    }

    private int otherHeaderPosition() {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getItemType() == TYPE_OTHER_HEADER) return i;
        }
        return mData.size();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    @NonNull
    @Override
    public BaseRecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(owner.getContext() != null ? owner.getContext() : parent.getContext());
        boolean header = viewType == TYPE_MY_HEADER || viewType == TYPE_OTHER_HEADER;
        View view = inflater.inflate(header ? R.layout.channel_adapter_header : R.layout.channel_adapter_item, parent, false);
        final BaseRecyclerHolder holder = new BaseRecyclerHolder(view);
        if (viewType == TYPE_MY_HEADER) {
            holder.getView(R.id.channel_adapter_header_edit).setOnClickListener(v -> {
                isEdit = !isEdit;
                notifyDataSetChanged();
            });
        } else if (viewType == TYPE_MY) {
            view.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                if (isEdit && isDraggable(position)) moveToOther(position);
            });
            view.setOnLongClickListener(v -> {
                int position = holder.getAdapterPosition();
                if (!isDraggable(position)) return false;
                if (!isEdit) {
                    isEdit = true;
                    notifyItemRangeChanged(0, getItemCount(), "edit");
                }
                if (onChannelDragListener != null) onChannelDragListener.onStarDrag(holder);
                return true;
            });
        } else if (viewType == TYPE_OTHER) {
            view.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) moveToMy(position);
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerHolder holder, int position) {
        Channel channel = mData.get(position);
        switch (channel.getItemType()) {
            case TYPE_MY_HEADER:
                holder.setText(R.id.channel_adapter_header_title, channel.getTitle());
                holder.setText(R.id.channel_adapter_header_hint, isEdit ? "拖拽排序，点击移除" : "长按拖拽排序");
                holder.setText(R.id.channel_adapter_header_edit, isEdit ? "完成" : "编辑");
                holder.getView(R.id.channel_adapter_header_edit).setVisibility(View.VISIBLE);
                break;
            case TYPE_OTHER_HEADER:
                holder.setText(R.id.channel_adapter_header_title, channel.getTitle());
                holder.setText(R.id.channel_adapter_header_hint, "点击添加频道");
                holder.getView(R.id.channel_adapter_header_edit).setVisibility(View.GONE);
                break;
            case TYPE_MY:
                holder.setText(R.id.channel_adapter_item_name, channel.getTitle());
                holder.getView(R.id.channel_adapter_item_name).setAlpha(isFixed(position) ? 0.5f : 1f);
                holder.getView(R.id.channel_adapter_item_delete)
                        .setVisibility(isEdit && !isFixed(position) ? View.VISIBLE : View.GONE);
                break;
            default:
                holder.setText(R.id.channel_adapter_item_name, "+ " + channel.getTitle());
                holder.getView(R.id.channel_adapter_item_name).setAlpha(1f);
                holder.getView(R.id.channel_adapter_item_delete).setVisibility(View.GONE);
                break;
        }
    }

    /** One of my channels goes to the front of the other channels. */
    private void moveToOther(int position) {
        Channel channel = mData.get(position);
        // The type changes first, so getMyChannelSize() already counts the new state when the
        // owner maps positions in its callback.
        mData.set(position, new Channel(TYPE_OTHER, channel.getTitle(), channel.getChannelCode()));
        int end = otherHeaderPosition();
        if (onChannelDragListener != null) {
            onChannelDragListener.onMoveToOtherChannel(position, end);
        } else {
            mData.add(end, mData.remove(position));
            notifyItemMoved(position, end);
        }
        notifyItemChanged(end);
    }

    /** An other channel goes to the end of my channels. */
    private void moveToMy(int position) {
        Channel channel = mData.get(position);
        mData.set(position, new Channel(TYPE_MY, channel.getTitle(), channel.getChannelCode()));
        int end = otherHeaderPosition();
        if (onChannelDragListener != null) {
            onChannelDragListener.onMoveToMyChannel(position, end);
        } else {
            mData.add(end, mData.remove(position));
            notifyItemMoved(position, end);
        }
        notifyItemChanged(end);
    }
}
