/*
 * Lists delivery options as rows, each built from a String array holding an HTML title, an
 * explanation and a mode code. The row whose code matches deliveryMode (given at construction and
 * updated by row clicks) is ticked. A row click sends the clicked view and its position to the registered listener and
 * then redraws the whole list.
 */
package com.mirelor.schoolhui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;

import java.util.List;

public class SelectCourierAdapter extends RecyclerView.Adapter<SelectCourierAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Each array needs at least three entries: [0] is the HTML title, [1] is the explanation and
     * [2] is the mode code.
     */
    private List<String[]> mList;
    private OnItemClickListener mOnItemClickListener;
    private String[] data;
    /**
     * Set to the clicked row's bind-time position; it stays -1 until a click. Binding decides the
     * tick from deliveryMode, not from this field.
     */
    private int selectedPosition = -1;// 选中的位置
    /**
     * Must not be null, since onBindViewHolder calls equals on it for every row.
     */
    private String deliveryMode;


    public SelectCourierAdapter(Context context, List<String[]> list, String deliveryMode) {
        this.mContext = context;
        this.mList = list;
        this.deliveryMode = deliveryMode;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout item_select_courier_root;
        private TextView item_select_courier_title;
        private TextView item_select_courier_explain;
        private CheckBox item_select_courier_cb;

        public ViewHolder(View itemView) {
            super(itemView);
            item_select_courier_root = itemView.findViewById(R.id.item_select_courier_root);
            item_select_courier_title = itemView.findViewById(R.id.item_select_courier_title);
            item_select_courier_explain = itemView.findViewById(R.id.item_select_courier_explain);
            item_select_courier_cb = itemView.findViewById(R.id.item_select_courier_cb);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //加载每一个item的布局
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.item_select_courier, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        data = mList.get(position);
        holder.item_select_courier_title.setText(Html.fromHtml(data[0]));
        holder.item_select_courier_explain.setText(data[1]);
        // A click handler is attached only if a listener was set before this row was bound. Rows
        // bound earlier get one only after they are bound again.
        if (mOnItemClickListener != null) {
            holder.item_select_courier_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition gives the row's place as currently laid out, while
                    // selectedPosition below takes the position captured when the row was bound.
                    int layoutPosition = holder.getLayoutPosition();
                    //这调用了自己定义监听器中的方法，参数view就是RecyclerView item的view对象，position是点击的item位置
                    mOnItemClickListener.onItemClick(holder.item_select_courier_root, layoutPosition);
                    selectedPosition = position;
                    deliveryMode = mList.get(position)[2];
                    //这调用了系统接口
                    notifyDataSetChanged();
                }
            });
        }

        // Only rows whose code equals deliveryMode are ticked. A click sets deliveryMode to the
        // clicked row's code, so the redraw after a click moves the tick there.
        if (deliveryMode.equals(data[2])) {
            holder.item_select_courier_cb.setChecked(true);
        } else {
            holder.item_select_courier_cb.setChecked(false);
        }
    }


    /**
     * 作用：获得在Adapter外获得mList的长度<br/>
     * 返回值：mList的长度<br/>
     */
    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * 实现接口效果<br/>
     * 定义点击监听接口<br/>
     */

    public void setItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
