/*
 * Payment-success screen with three exits. The back icon closes only this screen, the second back
 * control closes the related stack through finishAffinity, and the order button opens
 * OrderDetailsActivity. The order number, order type, delivery mode and total price it forwards
 * are copied unchanged from this screen's own intent extras, and are null where absent.
 */
package com.mirelor.schoolhui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.schoolhui.R;

public class PaySuccessActivity extends BaseActivity {

    private ImageView pay_success_back1;
    private TextView pay_success_back2, pay_success_order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);

        initView();
    }

    private void initView() {
        pay_success_back1 = (ImageView) findViewById(R.id.pay_success_back1);
        pay_success_back2 = (TextView) findViewById(R.id.pay_success_back2);
        pay_success_order = (TextView) findViewById(R.id.pay_success_order);

        pay_success_back1.setOnClickListener(view -> {
            finish();
        });
        pay_success_back2.setOnClickListener(view -> {
            finishAffinity();
        });
        pay_success_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PaySuccessActivity.this, OrderDetailsActivity.class);
                intent.putExtra("orderNumber", getIntent().getStringExtra("orderNumber"));
                intent.putExtra("orderType", getIntent().getStringExtra("orderType"));
                intent.putExtra("deliveryMode", getIntent().getStringExtra("deliveryMode"));
                intent.putExtra("totalprice", getIntent().getStringExtra("totalprice"));
                // finish only marks this screen for closing. The startActivity call on the next
                // line still launches the details screen, and this screen is not left beneath it.
                finish();
                startActivity(intent);
            }
        });
    }
}
