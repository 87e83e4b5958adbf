/*
 * Shows a full-width dialog pinned to the bottom of the screen that lists the delivery options
 * allowed by the server's mode string and reports the chosen option's code to a registered
 * listener. The constructor stores the four strings, sets the layout and window placement, then
 * calls initView, which builds the option list and adapter once. Because initView runs inside the
 * constructor, the listener must be set through setSelectCourierListener before the dialog is
 * shown and a row is tapped.
 */
package com.mirelor.schoolhui.myui.other;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.SelectCourierAdapter;
import com.mirelor.schoolhui.listener.SelectCourierListener;
import com.mirelor.schoolhui.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：底部弹出的配送方式选择弹窗（普通配送和专人配送）
 */
public class SelectCourierDialog extends Dialog implements SelectCourierListener {
    private Context context;
    private SelectCourierListener mSelectCourierListener;//监听接口
    private SelectCourierAdapter mSelectCourierAdapter;
    private RecyclerView select_courier_rv;
    private ImageView select_courier_close;
    /**
     * serverDeliveryMode decides which options appear, the two fees are inserted into the option
     * titles, and deliveryMode is handed to the adapter unchanged.
     */
    private String deliveryMode, serverDeliveryMode, deliveryFee, specialDeliveryFee;
    /**
     * Each entry is {title with fee markup, description, mode code}; index 2 ("1" or "4") is the
     * value sent to the listener.
     */
    private List<String[]> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background leaves only the layout's own drawing visible instead of
        // the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    //定义自己dialog的构造方法
    public SelectCourierDialog(Context context, String deliveryMode, String serverDeliveryMode, String deliveryFee, String specialDeliveryFee
    ) {
        super(context);
        this.context = context;
        this.deliveryMode = deliveryMode;
        this.serverDeliveryMode = serverDeliveryMode;
        this.deliveryFee = deliveryFee;
        this.specialDeliveryFee = specialDeliveryFee;
        mList = new ArrayList<>();

        this.setCanceledOnTouchOutside(false); // 点击外部不可dismiss
        // The content view must be set before initView, because findViewById there searches this
        // layout.
        this.setContentView(R.layout.dialog_select_courier);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        // Full display width combined with bottom gravity makes the dialog span the screen edge to
        // edge along the bottom.
        lp.width =this.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(lp);
        initView();
    }


    //设置接口监听实例
    public void setSelectCourierListener(SelectCourierListener listener) {
        this.mSelectCourierListener = listener;
    }

    //初始化控件
    private void initView() {
        select_courier_rv = (RecyclerView) findViewById(R.id.select_courier_rv);
        select_courier_close = (ImageView) findViewById(R.id.select_courier_close);
        select_courier_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        Log.i("tyy0618", serverDeliveryMode);
        // Substring checks, where "0" enables both options: "1" gives only normal delivery, "4"
        // only special, "14" or "0" both, and a string with neither gives an empty list;
        // serverDeliveryMode must be non-null here.
        if (serverDeliveryMode.indexOf("1") != -1 || serverDeliveryMode.indexOf("0") != -1) {
            mList.add(new String[]{"普通配送" + "(<font color='#D71F0B'>" + deliveryFee + "</font>元配送费)", "普通配送是指配送员送到您填写地址的楼下哦", "1"});
        }

        if (serverDeliveryMode.indexOf("4") != -1 || serverDeliveryMode.indexOf("0") != -1) {
            mList.add(new String[]{"专人配送" + "(<font color='#D71F0B'>" + specialDeliveryFee + "</font>元配送费）", "专人配送是指配送员送到您填写地址的门口哦", "4"});

        }

        mSelectCourierAdapter = new SelectCourierAdapter(context, mList, deliveryMode);
        mSelectCourierAdapter.setItemClickListener(new SelectCourierAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes mList in the same order the rows were added, so the
                // listener receives "1" or "4"; the dialog closes after the callback returns.
                mSelectCourierListener.selectCourier(mList.get(position)[2]);
                dismiss();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        select_courier_rv.setAdapter(mSelectCourierAdapter);
        select_courier_rv.setLayoutManager(Utils.getLinearLayoutManagerV(context));

    }

    @Override
    public void selectCourier(String courierMode) {

    }
}
