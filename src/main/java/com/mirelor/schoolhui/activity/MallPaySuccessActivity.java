/*
 * Confirmation screen for a finished mall payment, with three exits. The user can close just this
 * screen, close every activity in the task that shares its affinity, or go to ActMallOrderDetail
 * with the orderNumber and totalprice it was launched with.
 */
package com.mirelor.schoolhui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.schoolhui.R;

public class MallPaySuccessActivity extends BaseActivity {
    private ImageView pay_success_back1;
    private TextView pay_success_back2;
    private TextView pay_success_order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success_mall);
        initView();
    }

    private void initView() {
        pay_success_back1 = findViewById(R.id.pay_success_mall_back1);
        pay_success_back2 = findViewById(R.id.pay_success_mall_back2);
        pay_success_order = findViewById(R.id.pay_success_mall_order);
        // Closes only this screen and returns to whatever launched it.
        pay_success_back1.setOnClickListener(view -> {
            finish();
        });
        // finishAffinity also finishes the activities below this one in the task that share its
        // affinity, so the user leaves the mall flow completely.
        pay_success_back2.setOnClickListener(view -> {
            finishAffinity();
        });
        pay_success_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes both extras through unchanged. Calling finish first keeps this screen out
                // of the back stack, so pressing back on the detail screen skips it.
                Intent intent = new Intent(MallPaySuccessActivity.this, ActMallOrderDetail.class);
                intent.putExtra("orderNumber", getIntent().getStringExtra("orderNumber"));
                intent.putExtra("totalprice", getIntent().getStringExtra("totalprice"));
                finish();
                startActivity(intent);
            }
        });
    }
}
