/*
 * Provides an abstract screen that wraps a subclass's content layout in a shared page with a
 * configurable top bar. onCreate inflates the b_act page, places the view from getLayoutId() into
 * its frg_replace container, sets the page as content, then calls initData followed by initView.
 * initData decides whether the top bar shows, and initView binds the bar's views, applies that
 * choice and routes their clicks to the shared listener from BaseActivity. Every setter below uses
 * fields bound in initView, so they work only after onCreate has finished that step.
 */
package com.mirelor.schoolhui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.fragment.BaseFragment;
import com.mirelor.schoolhui.util.Log;

public abstract class BAct extends BaseActivity {

    public ImageView ivRight, ivBack;
    public LinearLayout llRight, llCenter, llLeft;
    public TextView tvLeft, tvRight, tvRightMallBtn, tvTitle, tvTimeCancel;
    public RelativeLayout rlTop;
    /**
     * Hides the frg field of BaseActivity; doRpFrg assigns the inherited field, not this one.
     */
    public BaseFragment frg;
    public View vLine;
    public View root;
    /**
     * Starts as true, is replaced from the intent in initData, and can be changed later through
     * setShowTop.
     */
    boolean isShowTopbar = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(tag);
        // Runs before super.onCreate, so an override executes before BaseActivity sets the
        // orientation and status bar and before any view exists.
        beforeSetContentView();
        super.onCreate(savedInstanceState);
        root = View.inflate(this, R.layout.b_act, null);
        // A subclass that returns 0 gets an empty frg_replace container, which can then be filled
        // with a fragment through doRpFrg.
        if (getLayoutId() != 0) {
            FrameLayout layout = ((FrameLayout) root.findViewById(R.id.frg_replace));
            View frgRoot = View.inflate(this, getLayoutId(), null);
            layout.addView(frgRoot, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

        setContentView(root);
        // initData has to come before initView because initView reads isShowTopbar to set the
        // bar's visibility; overrides of either method should call super to keep this order.
        initData();
        initView();
    }

    public void initData() {
        Log.d(tag);
        // An intent without the isShowTopbar extra leaves the bar visible.
        isShowTopbar = this.getIntent().getBooleanExtra("isShowTopbar", true);
    }

    public void setShowTop(boolean isShow) {
        isShowTopbar = isShow;
        rlTop.setVisibility(isShowTopbar ? View.VISIBLE : View.GONE);
    }

    public void initView() {
        Log.d(tag);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTimeCancel = (TextView) findViewById(R.id.tvTimeCancel);
        tvLeft = (TextView) findViewById(R.id.tvLeft);
        tvRight = (TextView) findViewById(R.id.tvRight);
        tvRightMallBtn = (TextView) findViewById(R.id.tvRightMallBtn);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivRight = (ImageView) findViewById(R.id.ivRight);
        llRight = (LinearLayout) findViewById(R.id.llRight);
        llCenter = (LinearLayout) findViewById(R.id.llCenter);
        vLine = findViewById(R.id.vLine);
        llLeft = (LinearLayout) findViewById(R.id.llLeft);
        // The bar is found as the parent of llCenter, not by id, so the layout must keep llCenter
        // as a direct child of a RelativeLayout or this cast fails.
        rlTop = (RelativeLayout) llCenter.getParent();
        rlTop.setVisibility(isShowTopbar ? View.VISIBLE : View.GONE);
        // All five ids share one listener, but BaseActivity.onClick handles only ivBack, so the
        // other views react only if a subclass overrides onClick.
        setOnClickListener(R.id.ivBack, R.id.tvLeft, R.id.ivRight, R.id.tvRight, R.id.tvRightMallBtn);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        tvTitle.setText(getText(titleId));
        tvTitle.setVisibility(View.VISIBLE);
    }

    public void setTitleTextColorRes(int color) {
        // Takes a colour resource id and resolves it, while setTitleTextColor takes a ready colour
        // value.
        tvTitle.setTextColor(getColor(color));
        tvTitle.setVisibility(View.VISIBLE);
    }

    public void setTitleTextColor(int color) {
        tvTitle.setTextColor(color);
        tvTitle.setVisibility(View.VISIBLE);
    }

    public void setTimeCancel(String timeCancel) {
        tvTimeCancel.setText(timeCancel);
        tvTimeCancel.setVisibility(View.VISIBLE);
    }

    public void setRightText(String rightText) {
        tvRight.setText(rightText);
        tvRight.setVisibility(View.VISIBLE);
    }

    public void setRightMallBtnText(String rightText) {
        tvRightMallBtn.setText(rightText);
        tvRightMallBtn.setVisibility(View.VISIBLE);
    }

    public void setLineVisible(boolean visible) {
        vLine.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightImg(int srcId) {
        ivRight.setImageResource(srcId);
        ivRight.setVisibility(View.VISIBLE);
    }

    public void setLeftImg(int srcId) {
        ivBack.setImageResource(srcId);
        ivBack.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public void setRightImg(Drawable drawable) {
        ivRight.setImageDrawable(drawable);
        ivRight.setVisibility(View.VISIBLE);
    }

    public void setRightText(int text) {
        tvRight.setText(getText(text));
        tvRight.setVisibility(View.VISIBLE);
    }

    public void setLeftText(int text) {
        setLeftText(getString(text));
    }

    public void setLeftText(String text) {
        tvLeft.setText(text);
        tvLeft.setVisibility(View.VISIBLE);
        // Showing left text hides the back icon, and a tap on tvLeft does not reach the default
        // back handling, which checks only the ivBack id.
        ivBack.setVisibility(View.GONE);
    }

    public void setRightView(View v) {
        // addView appends, so repeated calls stack several views in the bar instead of replacing
        // the earlier one.
        llRight.addView(v);
        llRight.setVisibility(View.VISIBLE);
    }

    public void setCenterView(View v) {
        llCenter.addView(v);
        llCenter.setVisibility(View.VISIBLE);
    }

    public void setLeftView(View v) {
        llLeft.addView(v);
        llLeft.setVisibility(View.VISIBLE);
    }

    public void setTopBg(int bgId) {
        rlTop.setBackgroundResource(bgId);

    }

    public void setTopBgColor(int bgColorId) {
        rlTop.setBackgroundColor(getColor(bgColorId));

    }

    /**
     * Return a layout resource id for the page body, or 0 to leave the body empty.
     */
    public abstract int getLayoutId();

}
