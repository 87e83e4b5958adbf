/*
 * Shows a reward screen where the user opens a coupon for the couponActivityId passed in the
 * intent. The layout holds three panels: an initial one, a success one and a failure one. Tapping
 * the open button posts a collectCoupon request with the account id and that activity id, and the
 * reply code decides which panel is shown and what text it carries. The close button and the
 * buttons on both result panels end the task. The class extends AppCompatActivity directly, so
 * none of BaseActivity's window setup, messaging or idle-timeout handling applies here.
 */
package com.mirelor.schoolhui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CelebrationActvity extends AppCompatActivity implements View.OnClickListener {
    private ImageView btnClose;
    private RelativeLayout celebration_init_rl;
    private RelativeLayout celebration_fail_rl;
    private ImageView celebration_open;
    private TextView celebration_countdown;
    private RelativeLayout celebration_body;
    private TextView celebration_title;
    private TextView celebration_title1;
    private RelativeLayout celebration_ok_rl;
    private LinearLayout celebration_money_body;
    private TextView celebration_money;
    private TextView celebration_ok_title;
    private ImageView celebration_ok_btn;
    private TextView celebration_slowly;
    private TextView celebration_fail_title;
    private ImageView celebration_fail_btn;
    private String couponActivityId;
    private TextView celebration_ok_title1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_celebration_actvity);
        // Read once here; an intent without this extra sends null in the request.
        couponActivityId = getIntent().getStringExtra("couponActivityId");
        //关闭画面
        btnClose = (ImageView) findViewById(R.id.celebration_close);
        celebration_init_rl = (RelativeLayout) findViewById(R.id.celebration_init_rl);
        //背景
        celebration_body = (RelativeLayout) findViewById(R.id.celebration_body);
        celebration_title = (TextView) findViewById(R.id.celebration_title);
        celebration_title1 = (TextView) findViewById(R.id.celebration_title1);
        celebration_countdown = (TextView) findViewById(R.id.celebration_countdown);
        celebration_open = (ImageView) findViewById(R.id.celebration_open);

        celebration_ok_rl = (RelativeLayout) findViewById(R.id.celebration_ok_rl);
        celebration_money_body = (LinearLayout) findViewById(R.id.celebration_money_body);
        celebration_money = (TextView) findViewById(R.id.celebration_money);
        celebration_ok_title = (TextView) findViewById(R.id.celebration_ok_title);
        celebration_ok_title1 = (TextView) findViewById(R.id.celebration_ok_title1);
        celebration_ok_btn = (ImageView) findViewById(R.id.celebration_ok_btn);

        celebration_fail_rl = (RelativeLayout) findViewById(R.id.celebration_fail_rl);
        celebration_slowly = (TextView) findViewById(R.id.celebration_slowly);
        celebration_fail_title = (TextView) findViewById(R.id.celebration_fail_title);
        celebration_fail_btn = (ImageView) findViewById(R.id.celebration_fail_btn);

        celebration_open.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        celebration_ok_btn.setOnClickListener(this);
        celebration_fail_btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.celebration_close:
            case R.id.celebration_ok_btn:
            case R.id.celebration_fail_btn:
                // finishAndRemoveTask closes the whole task and removes it from the recent-apps
                // list, not just this screen.
                finishAndRemoveTask();
                break;
            case R.id.celebration_open:
                // Each tap sends a new request with the same id.
                openMoney(couponActivityId);
                break;
        }
    }

    private void openMoney(String couponActivityId) {
        // The background changes as soon as the button is tapped, before any reply arrives.
        celebration_body.setBackgroundResource(R.mipmap.celebration_bg1);
        Map<String, Object> map = new HashMap<>();
        map.put("accountId", Key.accountId);
        map.put("couponActivityId", couponActivityId);
        UtilsOKHttp1.getInstance(this).post(new OKTask("/couponActivity/collectCoupon", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String retStr) {
                Map<String, Object> map = Utils.getResponseMap(retStr);
                if (Utils.getInt(map, "code") == 200) {
                    // On code 200 the data field must be a list of maps, and only the first
                    // entry's name and reductionMoney are shown.
                    List<Map<String, Object>>  list = (List<Map<String, Object>>) map.get("data");
                    celebration_ok_title1.setText("恭喜您获得"+ list.get(0).get("name"));
                    // Longer amounts get a smaller font: "10.5" has four characters and gets size
                    // 44, while "5" has one character and gets 64.
                    if (list.get(0).get("reductionMoney").toString().length()>=4) {
                        celebration_money.setTextSize(44);
                    }else {
                        celebration_money.setTextSize(64);
                    }
                    celebration_money.setText(list.get(0).get("reductionMoney").toString());
                    // Each branch leaves exactly one panel visible; here it is the success panel,
                    // and the other two are hidden.
                    celebration_ok_rl.setVisibility(View.VISIBLE);
                    celebration_fail_rl.setVisibility(View.GONE);
                    celebration_init_rl.setVisibility(View.GONE);
                } else if (Utils.getInt(map, "code") == 30000){
                    celebration_slowly.setText("");
                    celebration_fail_title.setText(Utils.getText(map, "msg"));
                    celebration_ok_rl.setVisibility(View.GONE);
                    celebration_fail_rl.setVisibility(View.VISIBLE);
                    celebration_init_rl.setVisibility(View.GONE);
                } else {
                    celebration_slowly.setText("手慢了一步");
                    celebration_fail_title.setText("很遗憾，红包抢光了哦~");
                    celebration_ok_rl.setVisibility(View.GONE);
                    celebration_fail_rl.setVisibility(View.VISIBLE);
                    celebration_init_rl.setVisibility(View.GONE);
                }
            }
        }).setType(OKTask.TYPE_CORE));
    }


}
