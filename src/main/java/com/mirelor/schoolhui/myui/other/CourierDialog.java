/*
 * Shows the courier company and waybill number of a parcel whose route can't be shown.
 */
package com.mirelor.schoolhui.myui.other;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.mirelor.schoolhui.R;

/**
 * Modal dialog that shows a company and a waybill number, both given to the constructor, each
 * after a fixed label, and closes on the OK button.
 */
public class CourierDialog extends Dialog {
    private final String courierNumber;
    private final String courierCompany;

    public CourierDialog(Context context, String courierNumber, String courierCompany) {
        super(context, R.style.MyDialogStyle);
        this.courierNumber = courierNumber;
        this.courierCompany = courierCompany;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the lookups below, which find views only in this layout.
        setContentView(R.layout.dialog_courier);
        ((TextView) findViewById(R.id.tvCourierCompany)).setText("快递公司：" + courierCompany);
        ((TextView) findViewById(R.id.tvCourierNumber)).setText("快递单号：" + courierNumber);
        findViewById(R.id.tvOk).setOnClickListener(v -> dismiss());
    }
}
