/*
 * Bottom dialog showing the progress of a delivery order as a vertical step list: order placed,
 * paid, accepted by the shop, taken and picked up by the rider, delivered. Each StepBean gives a
 * row's name and time; the bean with a negative state (the latest stage) is drawn as current.
 */
package com.mirelor.schoolhui.myui.other;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.myui.stepview.StepBean;
import com.mirelor.schoolhui.myui.stepview.StepViewDistribution;
import com.mirelor.schoolhui.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class DistributionDialog extends Dialog {
    private final Context context;
    private final List<StepBean> steps;

    /**
     * @param steps the stages in time order; null shows an empty list
     */
    public DistributionDialog(Context context, List<StepBean> steps) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        this.steps = steps == null ? new ArrayList<>() : steps;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.distribution_dialog);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = ScreenUtils.getScreenWidth(context);
            window.setAttributes(lp);
        }
        findViewById(R.id.tvClose).setOnClickListener(v -> dismiss());

        StepViewDistribution stepView = findViewById(R.id.stepView);
        stepView.setStepsViewIndicatorComplectingPosition(steps.size() - 1)
                .setStepViewTexts1(steps)
                .setTextSize(14)
                .setCircleRadius(ScreenUtils.dp2px(context, 5))
                .setStepsViewIndicatorCompletedLineColor(Color.parseColor("#E5E5E5"))
                .setStepsViewIndicatorUnCompletedLineColor(Color.parseColor("#E5E5E5"))
                .setStepViewComplectedTextColor(Color.parseColor("#999999"))
                .setStepViewUnComplectedTextColor(Color.parseColor("#222222"))
                .show();
    }
}
