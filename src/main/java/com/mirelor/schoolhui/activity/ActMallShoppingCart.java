/*
 * Hosts the shopping cart: onCreate sets the layout and places one MallShoppingCartFragment1 in
 * the frame container.
 */
package com.mirelor.schoolhui.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.fragment.mallhome.MallShoppingCartFragment1;

/**
 * 购物车
 */
public class ActMallShoppingCart extends BaseActivity {
    private MallShoppingCartFragment1 mMallShoppingCartFragment1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_mall_shopping_cart);
        initView();
    }

    private void initView() {
        if (mMallShoppingCartFragment1 == null) {
            mMallShoppingCartFragment1 = new MallShoppingCartFragment1();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame, mMallShoppingCartFragment1);
        // commitNow applies the replace at once, so the fragment is attached before onCreate
        // returns.
        transaction.commitNow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The fragment reference is dropped after the activity's own teardown.
        if (mMallShoppingCartFragment1 != null) {
            mMallShoppingCartFragment1 = null;
        }
    }
}
