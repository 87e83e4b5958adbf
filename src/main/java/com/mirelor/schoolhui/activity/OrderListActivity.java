/*
 * Shows the signed-in user's orders as swipeable tabs, or sends a signed-out user to
 * LoginActivity. onCreate hides the action bar, makes the status bar transparent, inflates the
 * layout and calls initTab. initTab checks for a stored accountId in the "Cookie" preferences.
 * When one is present, it builds a food-ordering tab and a mall tab, backed by OrderFragment and
 * MallOrderFragment through MyPagerAdapter and linked to the TabLayout.
 */
package com.mirelor.schoolhui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.MyPagerAdapter;
import com.mirelor.schoolhui.fragment.home.OrderFragment;
import com.mirelor.schoolhui.fragment.mallorder.MallOrderFragment;
import com.mirelor.schoolhui.fragment.order.TakeAllOrderFragment;
import com.mirelor.schoolhui.fragment.order.TakeCommentOrderFragment;
import com.mirelor.schoolhui.fragment.order.TakeRefundOrderFragment;
import com.mirelor.schoolhui.fragment.order.TakeWaitPayOrderFragment;

import java.util.ArrayList;

public class OrderListActivity extends BaseActivity {
    private TabLayout activity_tabLayout;
    private ViewPager activity_viewPager;
    private ImageView activity_order_back;
    /**
     * Titles and fragments are index-aligned: entry i of each list together forms tab i.
     */
    private ArrayList<String> tab_title_list = new ArrayList<>();
    private ArrayList<Fragment> fragment_list = new ArrayList<>();
    private MyPagerAdapter adapter;
    private SharedPreferences sharedPreferences;
    private OrderFragment mOrderFragment;
    private MallOrderFragment mMallOrderFragment;
    private TakeAllOrderFragment mTakeAllOrderFragment;
    private TakeWaitPayOrderFragment mTakeWaitPayOrderFragment;
    private TakeRefundOrderFragment mTakeRefundOrderFragment;
    private TakeCommentOrderFragment mTakeCommentOrderFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        ActionBar actionBar = getSupportActionBar();
            actionBar.hide();

        // On API 21 and later the content is laid out behind a transparent status bar.
        // setStatusBarColor only takes effect because the system-bar-backgrounds flag is added
        // before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色为透明
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        setContentView(R.layout.fragment_main_order);
        activity_tabLayout = (TabLayout) findViewById(R.id.main_order_tabLayout);
        // A height of zero hides the selected-tab underline.
        activity_tabLayout.setSelectedTabIndicatorHeight(0);
        activity_viewPager = (ViewPager) findViewById(R.id.main_order_viewPager);
        // This must be read before initTab, which uses it for the login check.
        sharedPreferences = getSharedPreferences("Cookie", MODE_PRIVATE);
        initTab();
        activity_order_back = (ImageView) findViewById(R.id.main_activity_order_back);
        activity_order_back.setVisibility(View.VISIBLE);
        activity_order_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }





    private void initTab() {
        // A missing or empty accountId counts as signed out.
        if (!sharedPreferences.getString("accountId", "").equals("")) {//判断accountId是否存在且不为空
            activity_tabLayout.setVisibility(View.VISIBLE);
            tab_title_list.add("点餐");
            tab_title_list.add("商城");

            mOrderFragment = new OrderFragment();
            mMallOrderFragment = new MallOrderFragment();
            fragment_list.add(mOrderFragment);
            fragment_list.add(mMallOrderFragment);

            adapter = new MyPagerAdapter(getSupportFragmentManager(), tab_title_list, fragment_list);
            activity_viewPager.setAdapter(adapter);
            // setupWithViewPager takes the tab labels from the adapter's page titles and keeps tab
            // selection and page swipes in step.
            activity_tabLayout.setupWithViewPager(activity_viewPager);
        } else {
            // finish() does not return early, so onCreate still goes on to wire the back button
            // after this branch runs.
            startActivity(new Intent(this, LoginActivity.class));
            Toast.makeText(this, "请登录", Toast.LENGTH_SHORT).show();
            activity_tabLayout.setVisibility(View.GONE);
            //finish()自己，不让它占用资源
            finish();
        }
    }
}
