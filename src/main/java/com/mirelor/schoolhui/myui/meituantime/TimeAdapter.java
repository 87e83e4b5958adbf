/*
 * Lists "yyyy-MM-dd HH:mm" strings, showing only the text from index 10 on. One checked row is
 * styled bold, in the accent color, on a white background, with a tick icon. Clicks only report
 * the layout position. The owner decides the selection by calling setChecked, which rebinds every
 * row. setToPosition and moveToPosition scroll to a preset time, and need bindToRecyclerView and a
 * LinearLayoutManager set first.
 */
package com.mirelor.schoolhui.myui.meituantime;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;

import java.util.List;

public class TimeAdapter extends RecyclerView.Adapter<TimeAdapter.ViewHolder>  {

    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    private List<String> mList;

    /**
     * Index of the highlighted row. It starts at 0, so row 0 is highlighted until setChecked is
     * called. -1 highlights none.
     */
    public int checked;
    private String data;
    private RecyclerView recyclerView;
    /**
     * True when the latest selection came from a tap. While it is true, setToPosition does
     * nothing.
     */
    public boolean fromClick;


    public TimeAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_time, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        data = mList.get(position);
        // Index 10 is the space between day and time, so "yyyy-MM-dd HH:mm" shows as " HH:mm" with
        // a leading space. Strings shorter than 10 characters throw.
        holder.tvTime.setText(data.substring(10,data.length()));

        TextPaint textPaint = holder.tvTime.getPaint();
        if (checked == position) { // 显示选择状态
            textPaint.setFakeBoldText(true);
            holder.tvTime.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
            holder.rlRoot.setBackgroundResource(R.color.colorWhite);
            holder.IvSelect.setVisibility(View.VISIBLE);
        }else {
            textPaint.setFakeBoldText(false);
            holder.tvTime.setTextColor(ContextCompat.getColor(mContext, R.color.default_text_colo));
            holder.rlRoot.setBackgroundResource(R.color.font_hint);
            holder.IvSelect.setVisibility(View.GONE);
        }

        if(mOnItemClickListener!=null)
        {
            holder.tvTime.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The position is read at click time so a recycled holder reports the row it
                    // shows now.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView ,pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlRoot;
        private TextView tvTime;//时间数据
        private ImageView IvSelect;//时间的选中图标
        public ViewHolder(View view) {
            super(view);
            rlRoot = (RelativeLayout) view.findViewById(R.id.rlRoot);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
            IvSelect = (ImageView) view.findViewById(R.id.IvSelect);
        }
    }

    /**
     * Always rebinds the whole list, so the old and new highlighted rows both update.
     */
    public void setChecked(int checked) {
        this.checked = checked;
        notifyDataSetChanged();
    }

    /** 根据给定的时间，选中并滚动到对应位置 */
    public void setToPosition(String defaultSelectTime) {
        if(fromClick){
            return;
        }
        // Proceeds only when the given time equals the already checked row. This needs a valid
        // checked index, because mList.get(-1) throws.
        if(!TextUtils.equals(defaultSelectTime,mList.get(checked))) return;
        if(TextUtils.isEmpty(defaultSelectTime)){
            return;
        }
        // Applies the first equal entry again and scrolls to it. Because of the check above, this
        // is normally the checked row itself.
        for(int i=0,len=mList.size();i<len;i++) {
            if (TextUtils.equals(mList.get(i),defaultSelectTime)) {
                setChecked(i);
                moveToPosition(i);
                return;
            }

        }
    }

    /**
     * 目标位置不在可见范围内时滚动到该位置
     */
    public void moveToPosition(int n) {
        // Needs bindToRecyclerView to have been called and a LinearLayoutManager set, or this line
        // throws.
        LinearLayoutManager llm = (LinearLayoutManager) getRecyclerView().getLayoutManager();
        //获取第一个可见view的位置
        int firstItem = llm.findFirstVisibleItemPosition();
        //获取最后一个可见view的位置
        int lastItem = llm.findLastVisibleItemPosition();
        // 如果item 未显示在界面，先滚动之
        if( n <= firstItem || n >= lastItem  ){
            llm.scrollToPosition(n);
        }
    }

    public void bindToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView=recyclerView;
    }

    public RecyclerView getRecyclerView() {
        return this.recyclerView;
    }
}
