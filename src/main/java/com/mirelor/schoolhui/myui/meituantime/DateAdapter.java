/*
 * Shows three fixed day rows (today, tomorrow, and the day after) in the reservation dialog's date
 * list. The timestamps are captured from the clock when the adapter is built. Labels read
 * "今天(周x)", "明天(周x)", or a month-day form followed by the weekday. Until a row is tapped, the row
 * whose calendar day matches the preset date is highlighted. After a tap, selectedPosition decides
 * the highlight, and the listener receives the tapped row's timestamp.
 */
package com.mirelor.schoolhui.myui.meituantime;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateAdapter extends RecyclerView.Adapter<DateAdapter.ViewHolder> {

    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Millis of the preset date. Only its yyyy-MM-dd day is compared against the rows.
     */
    private long presetDate;
    /**
     * -1 until the first tap. Once set, the preset-date match in onBindViewHolder no longer
     * applies.
     */
    public int selectedPosition = -1;// 选中的位置
    private long nowList[]={};
    private RecyclerView recyclerView;

    public DateAdapter(Context context, long presetDate) {
        this.mContext = context;
        this.presetDate = presetDate;
        // Three timestamps 24 hours apart, taken at construction. They fix the item count at 3 and
        // are what click callbacks report.
        nowList=new long[]{System.currentTimeMillis(),System.currentTimeMillis()+1*24*60*60*1000L,System.currentTimeMillis()+2*24*60*60*1000L};
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_data, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if(position==0) {

        holder.tvWeek.setText("今天(" + getWeek(nowList[position]) + ")");
        }else if (position==1){
            holder.tvWeek.setText("明天("+ getWeek(nowList[position])+")");
        }else if (position==2){
            // For the third row, "M月dd日" leaves the month unpadded but pads the day to two digits.
            SimpleDateFormat simpleDateFormat =new SimpleDateFormat("M月dd日");
            holder.tvWeek.setText(simpleDateFormat.format(nowList[position])+"("+ getWeek(nowList[position])+")");
        }

        if(mOnItemClickListener!=null){
            holder.tvWeek.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The position is read at click time because a recycled holder may now show a
                    // different row. The timestamp passed on is looked up with that position.
                    int pos = holder.getLayoutPosition();
                    selectedPosition = position;
                    // A full rebind is needed so the previously highlighted row returns to default
                    // styling.
                    notifyDataSetChanged();
                    mOnItemClickListener.onItemClick(holder.itemView,pos,nowList[pos]);
                }
            });
        }

        TextPaint textPaint = holder.tvWeek.getPaint();

        SimpleDateFormat sdf1 =new SimpleDateFormat("yyyy-MM-dd");

        // Branch order matters. The preset-day row wins only while nothing is tapped. Any row that
        // is not the tapped one gets default text and a gray background, and this includes every
        // non-preset row before a tap, because -1 never equals a position. The tapped row is bold
        // on white.
        if (sdf1.format(nowList[position]).equals(sdf1.format(presetDate)) &&selectedPosition==-1){
            textPaint.setFakeBoldText(true);
            holder.rlRoot.setBackgroundResource(R.color.colorWhite);
        }else if(selectedPosition!=position){ // 显示默认颜色
            textPaint.setFakeBoldText(false);
            holder.tvWeek.setTextColor(ContextCompat.getColor(mContext, R.color.default_text_colo));
            holder.rlRoot.setBackgroundResource(R.color.font_hint);
        }else if (selectedPosition==position){
            textPaint.setFakeBoldText(true);
            holder.rlRoot.setBackgroundResource(R.color.colorWhite);
        }

        }

    @Override
    public int getItemCount() {
        return nowList.length;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position,long days);
        void onItemLongClick(View view, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlRoot;
        private TextView tvWeek;
        public ViewHolder(View view) {
            super(view);
            rlRoot = (RelativeLayout) view.findViewById(R.id.rlRoot);
            tvWeek = (TextView) view.findViewById(R.id.tvWeek);
        }
    }

    /**
     * Maps Calendar.DAY_OF_WEEK to a short Chinese weekday name in the default time zone. Any
     * value not matched from Sunday to Friday falls through to 周六.
     */
    public static  String getWeek(long day){
        // 将long型时间转换成Calendar型
        Calendar cal = Calendar.getInstance();
        Date d = new Date(day); // day为long型的时间参数，形式如1334539992000
        cal.setTime(d);

        // 获取年份
        int year = cal.get(Calendar.YEAR);
        // 获取月份
        int month = cal.get(Calendar.MONTH) + 1;
        // 获取日
        int date = cal.get(Calendar.DATE);
        // 获取星期
        String week = null;
        switch (cal.get(Calendar.DAY_OF_WEEK)) {
            case (Calendar.SUNDAY):
                week = "周日";
                break;
            case (Calendar.MONDAY):
                week = "周一";
                break;
            case (Calendar.TUESDAY):
                week = "周二";
                break;
            case (Calendar.WEDNESDAY):
                week = "周三";
                break;
            case (Calendar.THURSDAY):
                week = "周四";
                break;
            case (Calendar.FRIDAY):
                week = "周五";
                break;
            default:
                week = "周六";
                break;
        }
        return week;

    }


    /**
     * Only stores the reference for getRecyclerView. It does not set this adapter on the view.
     */
    public void bindToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView=recyclerView;
    }

    public RecyclerView getRecyclerView() {
        return this.recyclerView;
    }
}
