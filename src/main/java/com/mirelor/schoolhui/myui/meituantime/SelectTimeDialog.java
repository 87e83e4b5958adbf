/*
 * Bottom-anchored, screen-wide dialog for picking a reservation slot from a date list
 * (DateAdapter) and a time list (TimeAdapter). The constructor sets the content and runs initView,
 * then initData. initData decides whether the selected day is today and calls initTime. initTime
 * builds 20-minute slots across the day, keeps those inside the openingTime ranges (for today,
 * only those DateFormatUtils.currentTimeBefore accepts against now), and binds them. Tapping a
 * date rebuilds the time list. Tapping a time reports "yyyy-MM-dd HH:mm" through
 * SelectDialogListener, which must be set before any tap. nowDate is expected as "yyyy-MM-dd
 * HH:mm" or the literal "今天已无法预定".
 */
package com.mirelor.schoolhui.myui.meituantime;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.DateFormatUtils;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SelectTimeDialog extends Dialog {


    /**
     * Indexed by DAY_OF_WEEK minus 1, so Sunday comes first.
     */
    public static String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public static final int WEEKDAYS = 7;

    private RecyclerView date_rv, time_rv;

    private DateAdapter mDateAdapter;
    private TimeAdapter mTimeAdapter;
    private String nowDate;//当前时间区间 传入
    /**
     * timeStrList holds the raw HH:mm slots of a whole day. timeStrList1 holds the filtered slots,
     * prefixed with the selected day as "yyyy-MM-dd HH:mm".
     */
    private List<String> weekList, timeStrList,timeStrList1;
    private String strDate;
    /**
     * The day whose times are listed. It is null until initData copies nowDate in, and becomes
     * "yyyy-MM-dd" after a date tap. Only its first 10 characters are ever compared.
     */
    private String selectDate;

    private Activity context;
    private String openingTime;//营业时间，以xx:xx-xx:xx的形式表示，多个时间段用逗号分隔
    private TextView tvReserve;
    private String timeStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window background is transparent, so only the layout's own background shows.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public SelectTimeDialog(Activity context, String nowDate, String openingTime) {
        super(context);
        this.context = context;
        this.nowDate = nowDate;
        this.openingTime=openingTime;
        weekList = new ArrayList<>();
        timeStrList = new ArrayList<>();

        setContentView(R.layout.dialog_select_time);
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        // Sets the dialog width to the default display's width in pixels.
        params.width =  getWindow().getWindowManager().getDefaultDisplay().getWidth(); // dialog宽度设为屏幕宽度
        window.setAttributes(params);
        initView();
    }


    public void setSelectDialogListener(SelectDialogListener selectDialogListener){
        this. mSelectDialogListener = selectDialogListener;
    }


    private ImageView IvClose;


    private void initView() {
        // The sentinel text is replaced with now plus 10 minutes in "yyyy-MM-dd HH:mm", so the
        // parsing in initData and the slot matching in initTime can work on it.
        if (nowDate.equals("今天已无法预定")){
            nowDate=new SimpleDateFormat("yyyy-MM-dd HH:mm").format(System.currentTimeMillis()+10*60*1000L);

        }
        weekList.clear();
        timeStrList.clear();
        setCanceledOnTouchOutside(false);
        tvReserve = (TextView) findViewById(R.id.tvReserve);
        IvClose = (ImageView) findViewById(R.id.IvClose);
        //点击叉关闭
        IvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        date_rv = (RecyclerView) findViewById(R.id.date_rv);
        time_rv = (RecyclerView) findViewById(R.id.time_rv);
        initData();
    }

    private void initData() {
        try {
            int dayType;//判断日期
            if (StringUtils.isEmpty(selectDate)) {
                selectDate = nowDate;
            }
            //选择的日期是否为今天
            if (selectDate.substring(0,10).equals(new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis()).substring(0,10))){
                dayType=0;
                initTime(dayType);//初始化时间  传过去的参数是今天

            }else {
                dayType=1;//传过去的是今天之后的日期
                initTime(dayType);
            }



            // The date list highlights nowDate's day. If nowDate does not parse as "yyyy-MM-dd
            // HH:mm", the exception is caught below and the date list is never given its adapter.
            mDateAdapter = new DateAdapter(context, new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(nowDate).getTime());
            mDateAdapter.bindToRecyclerView(date_rv);
            mDateAdapter.setItemClickListener(new DateAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position, long days) {
                    // Keeps only the day part. initTime prefixes it onto each kept slot.
                    selectDate = new SimpleDateFormat("yyyy-MM-dd").format(days);
                    try {
                        //选择的日期是否为今天
                        if (selectDate.substring(0,10).equals(new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis()).substring(0,10))){
                            initTime(0);

                        }else {
                            initTime(1);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onItemLongClick(View view, int position) {
                }
            });
            date_rv.setLayoutManager(Utils.getLinearLayoutManagerV(context));
            date_rv.setAdapter(mDateAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the WEEK name for a date's DAY_OF_WEEK, or null if the index is outside 1..7.
     */
    public static String DateToWeek(Date datetime) {
        Calendar cal = Calendar.getInstance();
        //获得一个日历
        cal.setTime(datetime);
        int weekIndex = cal.get(Calendar.DAY_OF_WEEK);
        if (weekIndex < 1 || weekIndex > WEEKDAYS) {
            return null;
        }
        return WEEK[weekIndex - 1];
    }


    private void initTime(int dayType) throws Exception {

        timeStr = "00:00";

        if (timeStrList!=null){
            timeStrList.clear();
        }else {
            timeStrList=new ArrayList<>();
        }

        // Parsing "00:00" with only HH:mm yields midnight of the epoch day in the default time
        // zone. Formatting with the same zone round-trips, so adding 20 minutes steps cleanly
        // through the clock.
        long currentTime = new SimpleDateFormat("HH:mm").parse(timeStr).getTime();

        boolean flag = true;

        // 以20分钟为间隔生成一天的时间点
        while (flag) {
            timeStrList.add(new SimpleDateFormat("HH:mm").format(currentTime));
            currentTime += 1000 * 60 * 20L;
            if (new SimpleDateFormat("HH:mm").format(currentTime).equals("00:00")) {
                        timeStrList.add("23:59");
                flag = false;
            }

        }



        try {

            if (dayType==0){
                // For today, the first slot becomes now plus 10 minutes. For example, at 14:03 it
                // becomes "14:13", while the other slots keep their 20-minute grid.
                timeStrList.set(0,new SimpleDateFormat("HH:mm").format(System.currentTimeMillis()+10*60*1000L));
            }

            timeStrList1 = new ArrayList<>();
            // For example, "08:00-12:00,14:00-20:00" gives two ranges. Every slot is tested
            // against every range, so a slot inside two overlapping ranges is added twice. A range
            // without "-" throws here, is caught below, and leaves the time list unbound.
            String openingTimes[]=openingTime.split(",");


            for (int i = 0; i < timeStrList.size(); i++) {//这个for循环的作用将时间集合中超出营业时间的时间段剔除
                for (int m=0;m<openingTimes.length;m++) {
                    String openingTimess[] = openingTimes[m].split("-");
                    boolean inOpeningTime = DateFormatUtils.currentTimebelongTheRange(new SimpleDateFormat("HH:mm").parse(timeStrList.get(i)).getTime(), openingTimess[0], openingTimess[1]);
                    if (inOpeningTime) {
                        if (dayType!=0) {//不为零的情况代表是选择明天之后的时间
                            timeStrList1.add(selectDate.substring(0, 10)+" "+ timeStrList.get(i));
                        } else {
                            // For today, a slot in range is kept only when
                            // DateFormatUtils.currentTimeBefore(slot millis, current HH:mm) is
                            // true and the selected day still equals today.
                            boolean afterNow = DateFormatUtils.currentTimeBefore(new SimpleDateFormat("HH:mm").parse(timeStrList.get(i)).getTime(),
                                    new SimpleDateFormat("HH:mm").format(System.currentTimeMillis()));
                            if (afterNow&&selectDate.substring(0, 10).equals(new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis()).substring(0, 10))) {
                                timeStrList1.add(selectDate.substring(0, 10)+" "+timeStrList.get(i));
                            }
                        }
                    }
                }
            }

            if (timeStrList1!=null&&timeStrList1.size()>=2){
                // Compares only the HH:mm after index 11 of the first two kept entries. When
                // currentTimeBefore(first, second) is true, the second entry is removed.
                boolean secondBeforeFirst = DateFormatUtils.currentTimeBefore(new SimpleDateFormat("HH:mm").parse(timeStrList1.get(0).substring(11,timeStrList1.get(0).length())).getTime(),timeStrList1.get(1).substring(11,timeStrList1.get(1).length()));
               if (secondBeforeFirst){
                   Log.i("tyy0315", timeStrList1.get(0)+"------"+timeStrList1.get(1));
                   timeStrList1.remove(1);
               }
            }



            // Stays -1 when nowDate is not among the kept slots, for example after switching to
            // another day. The adapter then highlights nothing.
            int checked = -1;
            for (int i = 0; i < timeStrList1.size(); i++) {
                if (nowDate.equals(timeStrList1.get(i))) {
                    checked = i;
                    break;
                }
            }
            mTimeAdapter = new TimeAdapter(context, timeStrList1);
            mTimeAdapter.setItemClickListener(new TimeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Marks the selection as user-made before setChecked rebinds the rows. The
                    // time is then read back through the adapter's checked index.
                    // mSelectDialogListener must already be set, or this call fails.
                    mTimeAdapter.fromClick=true;
                    mTimeAdapter.setChecked(position);
                    String selectTime=timeStrList1.get(mTimeAdapter.checked);
                    mSelectDialogListener.getDate(selectTime);
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            });
            time_rv.setLayoutManager(Utils.getLinearLayoutManagerV(context));
            mTimeAdapter.bindToRecyclerView(time_rv);
            mTimeAdapter.setChecked(checked);


            // Only a found preset time is scrolled to. fromClick is cleared first because
            // setToPosition returns immediately while it is true.
            if (checked!=-1){//定位到当前选中的时间点
                mTimeAdapter.fromClick = false;
                mTimeAdapter.setToPosition(timeStrList1.get(checked));
            }



            // An empty result shows the tvReserve message instead of the list. The new adapter is
            // attached only when there is something to show.
            if (timeStrList1!=null&&timeStrList1.size()>0){
                time_rv.setAdapter(mTimeAdapter);
                tvReserve.setVisibility(View.GONE);
                time_rv.setVisibility(View.VISIBLE);
            }else {
                tvReserve.setVisibility(View.VISIBLE);
                time_rv.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private SelectDialogListener mSelectDialogListener;


    /**
     * Receives the chosen slot as "yyyy-MM-dd HH:mm".
     */
    public interface SelectDialogListener{
        void getDate(String selectTime);
    }
}
