/*
 * Builds a vertical tracking timeline: a StepViewIndicatorTrajectory draws the circles and lines,
 * and this layout overlays one inflated text row per StepTrajectoryBean in a RelativeLayout,
 * aligned to the indicator's circle centers. Callers configure it through chained setters, most of
 * which forward straight to the indicator, and then call show, which only requests a layout of the
 * indicator. The text rows are rebuilt from scratch in ondrawIndicator, the callback registered in
 * init, so the step list, colors and click listener must be set before that callback runs to take
 * effect. Row colors depend on mComplectingPosition, and an optional click listener can re-color
 * the clicked row's state label.
 */
package com.mirelor.schoolhui.myui.stepview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mirelor.schoolhui.R;

import java.util.ArrayList;
import java.util.List;

public class StepViewTrajectory extends LinearLayout implements StepViewIndicatorTrajectory.OnDrawIndicatorListener {

    private StepViewIndicatorTrajectory mStepsViewIndicator;
    private RelativeLayout mTextContainer;
    private List<TextView> listViews;
    /**
     * Field initializers run after the LinearLayout super constructor returns, so getContext is
     * already usable here; these defaults hold until the color setters replace them.
     */
    private int mUnComplectedTextColor = ContextCompat.getColor(getContext(), R.color.uncompleted_text_color);
    private int mComplectedTextColor = ContextCompat.getColor(getContext(), R.color.stack_view_selected_color);
    /**
     * Rows whose index is at or above this value get the completed colors in ondrawIndicator; rows
     * below it get the uncompleted color.
     */
    private int mComplectingPosition;
    private List<StepTrajectoryBean> mTexts1;
    /**
     * Size in sp, applied only to each row's state label.
     */
    private int mTextSize = 14;
    /**
     * Reassigned for every row in ondrawIndicator, so after a rebuild these hold the views of the
     * last row only.
     */
    private TextView steps_state;
    private TextView steps_time;
    private TextView steps_station;
    private boolean isSelectedItem = false;
    /**
     * Rebuilt on every draw callback from the beans' states and handed to the indicator through
     * setStateList.
     */
    private List<Integer> stateList;

    public StepViewTrajectory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor funnels here, so the layout is inflated and the indicator callback
        // registered once per instance.
        init();
    }

    public StepViewTrajectory(Context context) {
        this(context, null);
    }

    public StepViewTrajectory(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        listViews = new ArrayList<>();
        // Inflating with this as root attaches the layout's children directly to this
        // LinearLayout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.widget_vertical_stepsview_trajectory, this);
        mStepsViewIndicator = view.findViewById(R.id.steps_indicator);
        // Registers the draw callback so text rows are placed only after the indicator has
        // computed its circle positions.
        mStepsViewIndicator.setOnDrawListener(this);
        mTextContainer = view.findViewById(R.id.rl_text_container);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置步骤内容文字
     */
    public StepViewTrajectory setStepViewTexts1(List<StepTrajectoryBean> mTexts) {
        mTexts1 = mTexts;
        if (mTexts1 != null) {
            // The step count decides how many circle centers the indicator computes; a null list
            // is treated as zero steps.
            mStepsViewIndicator.setStepNum(mTexts1.size());
        } else {
            mStepsViewIndicator.setStepNum(0);
        }
        return this;
    }

    public void show() {
        if (mStepsViewIndicator != null) {
            // Only requests a layout; text rows appear once the indicator calls back through
            // ondrawIndicator.
            mStepsViewIndicator.requestLayout();
        }
    }

    public StepViewTrajectory setStepsViewIndicatorComplectingPosition(int complectingPosition) {
        mComplectingPosition = complectingPosition;
        // Kept here as well because ondrawIndicator uses it to choose row colors.
        mStepsViewIndicator.setComplectingPosition(complectingPosition);
        return this;
    }

    View.OnClickListener click;

    /**
     * Only rows built after this call get the listener, since rows are created in ondrawIndicator.
     */
    public StepViewTrajectory setOnItemClickListener(OnClickListener click) {
        this.click = click;
        return this;
    }

    /**
     * When true, a row click also runs setSelectView after the caller's listener.
     */
    public StepViewTrajectory setIsSelectedItem(boolean selectedItem) {
        isSelectedItem = selectedItem;
        return this;
    }

    /**
     * 设置未完成文字的颜色
     */
    public StepViewTrajectory setStepViewUnComplectedTextColor(int unCompletedTextColor) {
        mUnComplectedTextColor = unCompletedTextColor;
        return this;
    }

    /**
     * 设置完成文字的颜色
     */
    public StepViewTrajectory setStepViewComplectedTextColor(int complectedTextColor) {
        mComplectedTextColor = complectedTextColor;
        return this;
    }

    /**
     * 设置未完成线条的颜色
     */
    public StepViewTrajectory setStepsViewIndicatorUnCompletedLineColor(int unCompletedLineColor) {
        mStepsViewIndicator.setUnCompletedLineColor(unCompletedLineColor);
        return this;
    }

    /**
     * 设置完成线条的颜色
     */
    public StepViewTrajectory setStepsViewIndicatorCompletedLineColor(int CompletedLineColor) {
        mStepsViewIndicator.setCompletedLineColor(CompletedLineColor);
        return this;
    }

    /**
     * 设置默认图标
     */
    public StepViewTrajectory setStepsViewIndicatorDefaultIcon(Drawable defaultIcon) {
        mStepsViewIndicator.setDefaultIcon(defaultIcon);
        return this;
    }

    /**
     * 设置完成图标
     */
    public StepViewTrajectory setStepsViewIndicatorCompleteIcon(Drawable completeIcon) {
        mStepsViewIndicator.setCompleteIcon(completeIcon);
        return this;
    }
    /**
     * 设置状态列表
     */
    public StepViewTrajectory setStateList(List<Integer> stateList) {
        mStepsViewIndicator.setStateList(stateList);
        return this;
    }

    /**
     * 设置正在进行中的图标
     */
    public StepViewTrajectory setStepsViewIndicatorAttentionIcon(Drawable attentionIcon) {
        mStepsViewIndicator.setAttentionIcon(attentionIcon);
        return this;
    }

    /**
     * 设置时间轴排列顺序
     */
    public StepViewTrajectory reverseDraw(boolean reverseDraw) {
        mStepsViewIndicator.reverseDraw(reverseDraw);
        return this;
    }

    /**
     * 设置icon与线的间距
     */
    public StepViewTrajectory setLinePaddingProportion(float linePaddingProportion) {
        mStepsViewIndicator.setIndicatorLinePaddingProportion(linePaddingProportion);
        return this;
    }

    /**
     * 设置圆形icon的半径
     */
    public StepViewTrajectory setCircleRadius(float circleRadius) {
        mStepsViewIndicator.setCircleRadius(circleRadius);
        return this;
    }

    /**
     * 设置文本大小
     */
    public StepViewTrajectory setTextSize(int textSize) {
        // Zero or negative sizes are ignored, keeping the previous size (14 by default).
        if (textSize > 0) {
            mTextSize = textSize;
        }
        return this;
    }


    /**
     * Attached to rows only when click is non-null, so click.onClick is reached only with a
     * listener present.
     */
    View.OnClickListener listener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            click.onClick(v);
            if (isSelectedItem){
               setSelectView(v);
            }
        }
    };

    /**
     * Re-colors only the state labels in listViews: the label whose item_pos tag matches the
     * clicked row gets mUnComplectedTextColor and every other label gets mComplectedTextColor. For
     * a click on row 2 of four rows, label 2 takes the uncompleted color and labels 0, 1 and 3 the
     * completed color. The tags exist only if a click listener was set before the last rebuild.
     */
    public void setSelectView(View v) {
        int position = (int) v.getTag(R.id.item_pos);
        for (TextView view : listViews) {
            int pos = (int) view.getTag(R.id.item_pos);
            view.setTextColor(pos == position ? mUnComplectedTextColor : mComplectedTextColor);
        }
    }

    @Override
    public void ondrawIndicator() {
        if (mTextContainer != null) {
            // Clears both the label list and the old rows so a repeated draw never duplicates
            // rows.
            listViews.clear();
            mTextContainer.removeAllViews();
            List<Float> circleCenterPositions = mStepsViewIndicator.getCircleCenterPointPositionList();
            // Without circle positions there is nothing to align rows to, so the container stays
            // empty.
            if (mTexts1 != null && circleCenterPositions != null && circleCenterPositions.size() > 0) {
                stateList = new ArrayList<>();
                for (int i = 0; i < mTexts1.size(); i++) {
                    StepTrajectoryBean stepsBean = mTexts1.get(i);
                    stateList.add(stepsBean.getState());
                    // Inflated without a parent, so the root's layout params are dropped; they are
                    // set explicitly further down.
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.item_step_trajectory, null);
                    // Every row gets the same id.
                    view.setId(R.id.item);
                    steps_state = view.findViewById(R.id.steps_state);
                    steps_time = view.findViewById(R.id.steps_time);
                    steps_station = view.findViewById(R.id.steps_station);
                    steps_state.setVisibility(View.VISIBLE);
                    steps_time.setVisibility(View.VISIBLE);
                    steps_state.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);

                    // Maps each state code to a fixed label; code 0 hides the state and time lines
                    // and shows only the station, and codes without a case leave the label as
                    // inflated.
                    int state = stepsBean.getState();
                    switch (state) {
                        case -2:
                            steps_state.setText("已下单");
                            break;
                        case -1:
                            steps_state.setText("已发货");
                            break;
                        case 0:
                            steps_state.setVisibility(GONE);
                            steps_time.setVisibility(GONE);
                            steps_station.setTextColor(getContext().getColor(R.color.colorBlack));
                            break;
                        case 1:
                            steps_state.setText("已揽收");
                            break;
                        case 2:
                            steps_state.setText("在途中");
                            break;
                        case 3:
                            steps_state.setText("已签收");
                            break;
                        case 4:
                            steps_state.setText("问题件");
                            break;
                        case 201:
                            steps_state.setText("到达派件城市");
                            break;
                        case 202:
                            steps_state.setText("派件中");
                            break;
                        case 211:
                            steps_state.setText("已放入快递柜或驿站");
                            break;
                        case 301:
                            steps_state.setText("正常签收");
                            break;
                        case 302:
                            steps_state.setText("派件异常后最终签收");
                            break;
                        case 304:
                            steps_state.setText("代收签收");
                            break;
                        case 311:
                            steps_state.setText("快递柜或驿站签收");
                            break;
                        case 401:
                            steps_state.setText("发货无信息");
                            break;
                        case 402:
                            steps_state.setText("超时未签收");
                            break;
                        case 403:
                            steps_state.setText("超时未更新");
                            break;
                        case 404:
                            steps_state.setText("拒收(退件)");
                            break;
                        case 405:
                            steps_state.setText("派件异常");
                            break;
                        case 406:
                            steps_state.setText("退货签收");
                            break;
                        case 407:
                            steps_state.setText("退货未签收");
                            break;
                        case 412:
                            steps_state.setText("快递柜或驿站超时未取");
                            break;
                    }
                    steps_station.setText(stepsBean.getStation());
                    // A null or empty time leaves the time view as inflated.
                    if (!TextUtils.isEmpty(stepsBean.getTime())) {
                        steps_time.setText(stepsBean.getTime());
                    }
                    // Positions the row vertically from the i-th circle center: with center 200
                    // and radius 20 the row top is 200 - 10 - 15 = 175. get(i) requires the center
                    // list to have at least as many entries as mTexts1.
                    view.setY(circleCenterPositions.get(i) - mStepsViewIndicator.getCircleRadius() / 2 - 15);
                    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // With mComplectingPosition 2, rows 0 and 1 get the uncompleted color while
                    // rows 2 onward get the completed color.
                    steps_state.setTextColor(i >= mComplectingPosition ? mComplectedTextColor : mUnComplectedTextColor);
                    // Applies to every row, so it overrides the black set for state 0 above; from
                    // the complecting position onward the station is black rather than the
                    // completed color.
                    steps_station.setTextColor(i >= mComplectingPosition ? ContextCompat.getColor(getContext(), R.color.colorBlack) : mUnComplectedTextColor);
                    steps_time.setTextColor(i >= mComplectingPosition ? mComplectedTextColor : mUnComplectedTextColor);
                    if (click != null) {
                        view.setOnClickListener(listener);
                        // Both the row and its state label carry the index, letting setSelectView
                        // match a clicked row to its label.
                        view.setTag(R.id.item_pos, i);
                        steps_state.setTag(R.id.item_pos, i);
                    }
                    // Only state labels are tracked, since setSelectView re-colors nothing else.
                    listViews.add(steps_state);
                    mTextContainer.addView(view);
                }
                // Sends the collected states to the indicator once all rows exist, in the same
                // order as mTexts1.
                setStateList(stateList);
            }
        }
    }
}
