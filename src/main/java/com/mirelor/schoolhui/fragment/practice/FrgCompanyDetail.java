/*
 * Bottom dialog that shows company details. Its business-scope text is an ExpandableTextView that
 * is folded to three lines with a coloured expand/collapse suffix. The text is set up only once
 * the view has been laid out and its width is known.
 */
package com.mirelor.schoolhui.fragment.practice;

import android.graphics.Color;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.myui.other.ExpandableTextView;

public class FrgCompanyDetail extends com.mirelor.schoolhui.fragment.dialog.FrgBottomDialog {
    ImageView iv;
    TextView tvTitle;
    TextView tvCompanyMan;
    TextView tvCompanyCreate;
    TextView tvMoney;
    TextView tvAddress;
    ExpandableTextView tvRange;
    @Override
    public void initView() {
        super.initView();
        iv = findViewById(R.id.iv);
        tvTitle = findViewById(R.id.tvTitle);
        tvCompanyMan = findViewById(R.id.tvCompanyMan);
        tvCompanyCreate = findViewById(R.id.tvCompanyCreate);
        tvMoney = findViewById(R.id.tvMoney);
        tvAddress = findViewById(R.id.tvAddress);
        tvRange = findViewById(R.id.tvRange);

        // getWidth is 0 until the first layout pass, so setup waits for the global layout
        // callback.
        tvRange.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the setup runs only once even though later
                // layouts fire the callback again.
                tvRange.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = tvRange.getWidth();
                // The measured width is given to the view before the text is set, presumably so it
                // can work out where the three-line cut falls.
                tvRange.initWidth(width);
                tvRange.setMaxLines(3);
                tvRange.setHasAnimation(true);
                tvRange.setCloseInNewLine(false);
                tvRange.setOpenSuffixColor(Color.parseColor("#0DB6FF"));
                tvRange.setCloseSuffixColor(Color.parseColor("#0DB6FF"));
                // The text is set last, after the width, line limit and suffix colours, so those
                // settings apply to it.
                tvRange.setOriginalText("在全球，随着Flutter被越来越多的知名公司应用在自己的商业APP中，Flutter这门新技术也逐渐进入了移动开发者的视野，尤其是当Google在2018年IO大会上发布了第一个Preview版本后，国内刮起来一股学习Flutter的热潮。\n" +
                        "\n" +
                        "为了更好的方便帮助中国开发者了解这门新技术，我们，Flutter中文网，前后发起了Flutter翻译计划、Flutter开源计划，前者主要的任务是翻译Flutter官方文档，后者则主要是开发一些常用的包来丰富Flutter生态，帮助开发者提高开发效率。而时至今日，这两件事取得的效果还都不错！Flutter这门新技术也逐渐进入了移动开发者的视野，尤其是当Google在2018年IO大会上发布了第一个Preview版本后，国内刮起来一股学习Flutter的热潮。\n" +
                        "\n" +
                        "为了更好的方便帮助中国开发者了解这门新技术，我们，Flutter中文网，前后发起了Flutter翻译计划、Flutter开源计划，前者主要的任务是翻译Flutter官方文档，后者则主要是开发一些常用的包来丰富Flutter生态，帮助开发者提高开发效率。而时至今日，这两件事取得的效果还都不错！");
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_company_detail;
    }
}
