/*
 * Hosts a mall shop screen whose bottom navigation swaps fragments inside one container. On a
 * fresh start, initFragment shows the shop fragment, or the class fragment when the launching
 * intent carries a non-empty mallCart extra. Later taps go through the navigation listener into
 * switchContent. Fragments are created lazily, kept in fields and hidden or shown rather than
 * replaced, so each keeps its state while currentFragment tracks the visible one.
 */
package com.mirelor.schoolhui.activity;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.fragment.mallshop.MallAllGoodsFragment;
import com.mirelor.schoolhui.fragment.mallshop.MallClassFragment;
import com.mirelor.schoolhui.fragment.mallshop.MallShopFragment;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.StringUtils;

public class MallShopActivity extends BaseActivity {

    /**
     * Overwritten on every onCreate, so it points to the most recently created instance.
     */
    public static MallShopActivity mallShopActivity;
    private BottomNavigationView bottomNavigationView;
    private Bundle savedInstanceState;
    private MallShopFragment mMallShopFragment;
    private MallClassFragment mMallClassFragment;
    private MallAllGoodsFragment mMallAllGoodsFragment;
    private FragmentTransaction ft;
    /**
     * The fragment currently shown in the container, which switchContent hides before showing the
     * next; only initFragment and switchContent assign it.
     */
    private Fragment currentFragment;
    private String shopId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_shop);
        mallShopActivity = this;
        this.savedInstanceState = savedInstanceState;
        initFragment(savedInstanceState);
        bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottomNav);
        // A null tint list draws the icons in their own colors instead of the default tint.
        bottomNavigationView.setItemIconTintList(null);
        bottomNavigationView.setItemIconSize(ScreenUtils.dp2px(this, 30.0F));

        ColorStateList csl = getResources().getColorStateList(R.drawable.bnav_setting_btn_text_selector);
        bottomNavigationView.setItemTextColor(csl);

        bottomNavigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Setting the selected item here fires the listener registered just above.
        if (!StringUtils.isEmpty(getIntent().getStringExtra("mallCart"))) {
            bottomNavigationView.setSelectedItemId(R.id.navigation_mall_class);
        }
        shopId = getIntent().getStringExtra("shopId");
    }

    public String getShopId() {
        return shopId;
    }

    public void initFragment(Bundle savedInstanceState) {
        // When restoring, the fields and currentFragment are taken from the fragments the manager
        // brought back into the container.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (StringUtils.isEmpty(getIntent().getStringExtra("mallCart"))) {
                if (mMallShopFragment == null) {
                    mMallShopFragment = new MallShopFragment();
                }
                transaction.replace(R.id.container, currentFragment = mMallShopFragment).commit();
            } else {
                if (mMallClassFragment == null) {
                    mMallClassFragment = new MallClassFragment();
                }
                transaction.replace(R.id.container, currentFragment = mMallClassFragment).commit();
            }
        } else {
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f.getId() != R.id.container) {
                    continue;
                }
                if (f instanceof MallShopFragment) {
                    mMallShopFragment = (MallShopFragment) f;
                } else if (f instanceof MallClassFragment) {
                    mMallClassFragment = (MallClassFragment) f;
                } else if (f instanceof MallAllGoodsFragment) {
                    mMallAllGoodsFragment = (MallAllGoodsFragment) f;
                }
                if (!f.isHidden()) {
                    currentFragment = f;
                }
            }
        }
    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            // Each case creates its fragment on first use and reuses it afterwards; any other id
            // returns false, so the navigation view does not mark that item selected.
            switch (item.getItemId()) {
                case R.id.navigation_mall_shop:
                    if (mMallShopFragment == null) {
                        mMallShopFragment = new MallShopFragment();
                    }
                    switchContent(currentFragment, mMallShopFragment);
                    return true;
                case R.id.navigation_mall_allgoods:
                    if (mMallAllGoodsFragment == null) {
                        mMallAllGoodsFragment = new MallAllGoodsFragment();
                    }
                    switchContent(currentFragment, mMallAllGoodsFragment);
                    return true;
                case R.id.navigation_mall_class:
                    if (mMallClassFragment == null) {
                        mMallClassFragment = new MallClassFragment();
                    }
                    switchContent(currentFragment, mMallClassFragment);
                    return true;
            }
            return false;
        }
    };


    public void switchContent(Fragment from, Fragment to) {
        // Reselecting the visible fragment does nothing, so no empty transaction is committed.
        if (currentFragment != to) {
            currentFragment = to;
            ft = getSupportFragmentManager().beginTransaction();
            // A fragment is added only once and afterwards just shown, so its views and state
            // survive while hidden.
            if (!to.isAdded()) {
                ft.hide(from).add(R.id.container, to).commit();
            } else {
                ft.hide(from).show(to).commit();
            }
        }
    }

}
