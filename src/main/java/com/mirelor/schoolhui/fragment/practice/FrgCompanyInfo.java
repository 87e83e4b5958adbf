/*
 * Company info screen: it shows company fields and a collapsible description, and opens further
 * views from click handlers. The address and detail dialogs are created on first use and then
 * reused; they are shown through the fragment manager under fixed tags. The navigation item sends
 * an implicit view intent to a map app. The nested address adapter is static so that
 * FrgCompanyAddress can create it with itself as the context.
 */
package com.mirelor.schoolhui.fragment.practice;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;
import com.mirelor.schoolhui.fragment.BaseFragment;
import com.mirelor.schoolhui.myui.other.ExpandableTextView;
import com.mirelor.schoolhui.util.ScreenUtils;

public class FrgCompanyInfo extends BaseFragment {
    private TextView tvLabel;
    private TextView tvAddress;
    private TextView tvCompanyName;
    private TextView tvCompanyMan;
    private TextView tvCompanyCreate;
    ExpandableTextView tvInfo;
    FrgCompanyAddress frAddress;
    FrgCompanyDetail frgDetail;

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        super.initView();
        tvLabel = findViewById(R.id.tvLabel);
        tvAddress = findViewById(R.id.tvAddress);
        tvCompanyName = findViewById(R.id.tvCompanyName);
        tvCompanyMan = findViewById(R.id.tvCompanyMan);
        tvCompanyCreate = findViewById(R.id.tvCompanyCreate);
        tvInfo = findViewById(R.id.tvInfo);
        initExpandableTextView();


        // tvInfo itself is also clickable, separately from the expand/collapse suffix drawn inside
        // it.
        setOnClickListener(R.id.tvAddressAll, R.id.tvNavigation, R.id.tvInfoAll, R.id.tvInfo);
    }

    /**
     * 公司详情ExpandableTextView
     */
    private void initExpandableTextView() {
        // Waits for the first layout so getWidth returns the real width; the listener removes
        // itself so this runs only once.
        tvInfo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tvInfo.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The usable width is the view width minus 20dp, converted to pixels for the
                // current screen density.
                int width = tvInfo.getWidth() - ScreenUtils.dp2px(act, 20);
                tvInfo.initWidth(width);
                tvInfo.setMaxLines(3);
                tvInfo.setHasAnimation(true);
                tvInfo.setCloseInNewLine(false);
                tvInfo.setOpenSuffixColor(Color.parseColor("#0DB6FF"));
                tvInfo.setCloseSuffixColor(Color.parseColor("#0DB6FF"));
                tvInfo.setOriginalText("在全球，随着Flutter被越来越多的知名公司应用在自己的商业APP中，Flutter这门新技术也逐渐进入了移动开发者的视野，尤其是当Google在2018年IO大会上发布了第一个Preview版本后，国内刮起来一股学习Flutter的热潮。\n" +
                        "\n" +
                        "为了更好的方便帮助中国开发者了解这门新技术，我们，Flutter中文网，前后发起了Flutter翻译计划、Flutter开源计划，前者主要的任务是翻译Flutter官方文档，后者则主要是开发一些常用的包来丰富Flutter生态，帮助开发者提高开发效率。而时至今日，这两件事取得的效果还都不错！");
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.tvAddressAll:
                // Created lazily and kept, so later taps show the same dialog; its title is set
                // before the first show, which is when the base dialog reads it.
                if (frAddress == null) {
                    frAddress = new FrgCompanyAddress();
                    frAddress.setTitle("公司地址");
                }
                frAddress.show(fm, "frAddress");

                break;
            case R.id.tvNavigation: //打开百度地图
                // The intent has only a data URI and no explicit component, so the system picks
                // the app registered for that URI scheme.
                intent = new Intent();

                intent.setData(Uri.parse("baidumap://map/marker?location=30.000000,110.000000&title=示例地点&content=示例地点1&traffic=on&src=andr.baidu.openAPIdemo"));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed app handles this URI scheme; stay on this screen.
                }
                break;

            case R.id.tvInfoAll: //公司详情
                // setMaxHeight must run before the first show, because the base dialog fixes its
                // height when it first builds the window and reuses it after that; 400dp is
                // converted to pixels here.
                if (frgDetail == null) {
                    frgDetail = new FrgCompanyDetail();
                    frgDetail.setMaxHeight(ScreenUtils.dp2px(act, 400));
                }
                frgDetail.show(fm, "frgDetail");
                break;

            case R.id.tvInfo:
                toast("哈哈哈");
                break;
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.frg_company_info;
    }


    /**
     * 公司地址列表适配器
     */
    public static class CompanyAddressListAdapter extends BaseAdapter {
        /**
         * The context is typed as Object and passed on unchanged to BaseAdapter together with the
         * row layout.
         */
        public CompanyAddressListAdapter(Object context) {
            super(context, R.layout.item_company_address);
        }

        @Override
        public void convert(BaseRecyclerHolder holder, int position) {
        }

        @Override
        public void onItemClick(View view, int position) {
            super.onItemClick(view, position);
            // The toast names the zero-based position of the tapped row.
            toast("点击地址" + position);
        }
    }
}
