/*
 * Grid of the pictures (or videos) chosen with PictureSelector, for refund and review forms. The
 * list is shared with the caller: the delete mark on a cell removes it from that list. While fewer
 * than selectMax items are chosen, a trailing "+" cell calls onAddPicClickListener.
 */
package com.mirelor.schoolhui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.mirelor.schoolhui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {

    /** The "+" cell was tapped. */
    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    /** A picture cell was tapped; position indexes the list given to setList. */
    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    private final Context context;
    private final LayoutInflater inflater;
    private final onAddPicClickListener addPicClickListener;
    private OnItemClickListener onItemClickListener;
    private List<LocalMedia> list = new ArrayList<>();
    private int selectMax = 9;

    public GridImageAdapter(Context context, onAddPicClickListener addPicClickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.addPicClickListener = addPicClickListener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    /** Shows this list (kept by reference, not copied). */
    public void setList(List<LocalMedia> list) {
        this.list = list != null ? list : new ArrayList<>();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    private boolean isAddCell(int position) {
        return position == list.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.grid_image_adapter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        if (isAddCell(position)) {
            holder.add.setVisibility(View.VISIBLE);
            holder.img.setVisibility(View.INVISIBLE);
            holder.del.setVisibility(View.GONE);
            holder.duration.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(v -> {
                if (addPicClickListener != null) addPicClickListener.onAddPicClick();
            });
            return;
        }
        LocalMedia media = list.get(position);
        holder.add.setVisibility(View.GONE);
        holder.img.setVisibility(View.VISIBLE);
        holder.del.setVisibility(View.VISIBLE);

        String mimeType = media.getMimeType();
        boolean timed = PictureMimeType.isHasVideo(mimeType) || PictureMimeType.isHasAudio(mimeType);
        if (timed && media.getDuration() > 0) {
            long seconds = media.getDuration() / 1000;
            holder.duration.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            holder.duration.setVisibility(View.VISIBLE);
        } else {
            holder.duration.setVisibility(View.GONE);
        }

        if (PictureMimeType.isHasAudio(mimeType)) {
            holder.img.setImageDrawable(null);
        } else {
            Glide.with(context).load(displayPath(media)).centerCrop().into(holder.img);
        }

        holder.del.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            if (index != RecyclerView.NO_POSITION && index < list.size()) {
                list.remove(index);
                notifyItemRemoved(index);
                // A full grid had no "+" cell; it comes back at the end.
                if (list.size() == selectMax - 1) notifyItemInserted(list.size());
                notifyItemRangeChanged(index, getItemCount() - index);
            }
        });
        holder.itemView.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            if (onItemClickListener != null && index != RecyclerView.NO_POSITION && index < list.size()) {
                onItemClickListener.onItemClick(index, v);
            }
        });
    }

    /** The compressed, else the cropped, else the original file. */
    private static String displayPath(LocalMedia media) {
        if (media.isCompressed() && media.getCompressPath() != null) return media.getCompressPath();
        if (media.isCut() && media.getCutPath() != null) return media.getCutPath();
        return media.getPath();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView img;
        final TextView add;
        final TextView del;
        final TextView duration;

        ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.grid_image_adapter_img);
            add = itemView.findViewById(R.id.grid_image_adapter_add);
            del = itemView.findViewById(R.id.grid_image_adapter_del);
            duration = itemView.findViewById(R.id.grid_image_adapter_duration);
        }
    }
}
