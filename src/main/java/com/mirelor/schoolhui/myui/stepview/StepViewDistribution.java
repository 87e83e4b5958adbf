/*
 * A vertical step list widget that pairs a StepViewIndicatorDistribution, which draws the circles
 * and lines, with a RelativeLayout of text rows, one per StepBean. Callers chain the setters to
 * pass data and styling, then call show(). show() requests a layout of the indicator, and when the
 * indicator draws it calls back ondrawIndicator. That callback rebuilds every row and places it
 * vertically at the circle centres the indicator computed. Row text colour follows each bean's
 * state. Clicks go to the caller's listener and can also recolour the tapped row.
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

/**
 * Implements the indicator's draw listener so that the text rows are rebuilt each time the
 * indicator draws.
 */
public class StepViewDistribution extends LinearLayout implements StepViewIndicatorDistribution.OnDrawIndicatorListener {
    /**
     * Default colours are resolved from the context at construction, and the two colour setters
     * can replace them.
     */
    private int mUnComplectedTextColor = ContextCompat.getColor(getContext(), R.color.uncompleted_text_color);
    private int mComplectedTextColor = ContextCompat.getColor(getContext(), android.R.color.white);
    private List<StepBean> mTexts1;
    private StepViewIndicatorDistribution mStepsViewIndicator;
    private RelativeLayout mTextContainer;
    private int mComplectingPosition;
    /**
     * Size in sp, applied to each name TextView when the rows are rebuilt.
     */
    private int mTextSize = 14;
    /**
     * When true, a click also recolours the rows through setSelectView.
     */
    private boolean isSelectedItem = false;

    public StepViewDistribution(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The one- and two-argument constructors delegate here, so every construction path
        // inflates the layout and wires the indicator.
        init();
    }

    public StepViewDistribution(Context context) {
        this(context, null);
    }

    public StepViewDistribution(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Caller's click listener. While it is null, rows are built without a click listener or
     * position tags.
     */
    View.OnClickListener click;
    /**
     * Name TextViews of the rows currently shown. The list is rebuilt on every draw and scanned by
     * setSelectView.
     */
    private List<TextView> listViews;

    private void init() {
        listViews = new ArrayList<>();
        // Inflating with this as the root attaches the layout's children directly to this
        // LinearLayout.
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.widget_vertical_stepsview_distribution, this);
        mStepsViewIndicator = (StepViewIndicatorDistribution) mView.findViewById(R.id.steps_indicator);
        // After this registration, every indicator draw triggers ondrawIndicator.
        mStepsViewIndicator.setOnDrawListener(this);
        mTextContainer = (RelativeLayout) mView.findViewById(R.id.rl_text_container);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 绑定数据
     *
     * @param texts
     * @return
     */
    public StepViewDistribution setStepViewTexts1(List<StepBean> texts) {
        mTexts1 = texts;
        // The step count drives how many circles the indicator lays out. The rows are built later,
        // from mTexts1, in ondrawIndicator.
        if (mTexts1 != null) {
            mStepsViewIndicator.setStepNum(mTexts1.size());
        } else {
            mStepsViewIndicator.setStepNum(0);//防止数据改变了，在indicator中画出来
        }
        return this;
    }

    public void show() {
        if (mStepsViewIndicator != null) {
            // Only requests a layout. The rows appear when the indicator later calls
            // ondrawIndicator.
            mStepsViewIndicator.requestLayout();
        }
    }

    /**
     * 正在进行的位置
     *
     * @param position
     * @return
     */
    public StepViewDistribution setStepsViewIndicatorComplectingPosition(int position) {
        mComplectingPosition = position;
        // The value is kept here and also forwarded, so the indicator decides which step is drawn
        // as in progress.
        mStepsViewIndicator.setComplectingPosition(mComplectingPosition);
        return this;
    }
    public StepViewDistribution setOnItemClickListener(OnClickListener click) {
        // This takes effect only for rows built after the call, because ondrawIndicator wires each
        // row's listener while it creates the row.
        this.click = click;
        return this;
    }
    public StepViewDistribution setIsSelectedItem(boolean isSelectedItem) {
        this.isSelectedItem = isSelectedItem;
        return this;
    }

    /**
     * 设置未完成的字体颜色
     *
     * @param color color value
     * @return
     */
    public StepViewDistribution setStepViewUnComplectedTextColor(int color) {
        mUnComplectedTextColor = color;
        return this;
    }

    /**
     * 设置已完成的字体颜色
     *
     * @param color color value
     * @return
     */
    public StepViewDistribution setStepViewComplectedTextColor(int color) {
        mComplectedTextColor = color;
        return this;
    }

    /**
     * 设置未完成线段的颜色
     *
     * @param color color
     * @return
     */
    public StepViewDistribution setStepsViewIndicatorUnCompletedLineColor(int color) {
        mStepsViewIndicator.setUnCompletedLineColor(color);
        return this;
    }

    /**
     * 设置已完成线段的颜色
     *
     * @param color color
     * @return
     */
    public StepViewDistribution setStepsViewIndicatorCompletedLineColor(int color) {
        mStepsViewIndicator.setCompletedLineColor(color);
        return this;
    }

    /**
     * 设置未完成图标
     *
     * @param icon drawable
     * @return
     */
    public StepViewDistribution setStepsViewIndicatorDefaultIcon(Drawable icon) {
        mStepsViewIndicator.setDefaultIcon(icon);
        return this;
    }

    /**
     * 设置已完成图标
     *
     * @param icon drawable
     * @return
     */
    public StepViewDistribution setStepsViewIndicatorCompleteIcon(Drawable icon) {
        mStepsViewIndicator.setCompleteIcon(icon);
        return this;
    }

    /**
     * 设置正在进行中的图标
     *
     * @param icon drawable
     * @return
     */
    public StepViewDistribution setStepsViewIndicatorAttentionIcon(Drawable icon) {
        mStepsViewIndicator.setAttentionIcon(icon);
        return this;
    }

    /**
     * 设置是否反转绘制
     *
     * @param isReverseDraw
     * @return
     */
    public StepViewDistribution reverseDraw(boolean isReverseDraw) {
        mStepsViewIndicator.reverseDraw(isReverseDraw);
        return this;
    }

    /**
     * 设置线段与字体view间隔的占比
     *
     * @param proportion
     * @return
     */
    public StepViewDistribution setLinePaddingProportion(float proportion) {
        mStepsViewIndicator.setIndicatorLinePaddingProportion(proportion);
        return this;
    }

    /**
     * 设置图标半径
     *
     * @param radius
     * @return
     */
    public StepViewDistribution setCircleRadius(float radius) {
        mStepsViewIndicator.setCircleRadius(radius);
        return this;
    }
    public StepViewDistribution setTextSize(int textSize) {
        // Zero or negative sizes are ignored, which keeps the previous value (14 by default).
        if(textSize>0){
            mTextSize = textSize;
        }
        return this;
    }

    /**
     * 被点击的条目使用未完成颜色，其余条目使用已完成颜色
     */
    public void setSelectView(View mView) {
        // The position tag is set only when a click listener exists, and that is also the only
        // case in which this listener is attached. For example, tapping row 2 of 4 gives row 2 the
        // uncompleted colour and rows 0, 1 and 3 the completed colour, whatever their state.
        int select = (int)mView.getTag(R.id.item_pos);
        for (TextView tv : listViews) {
            int item = (int)tv.getTag(R.id.item_pos);
            tv.setTextColor(item == select ? mUnComplectedTextColor : mComplectedTextColor);
        }
    }


    OnClickListener listener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            // The caller's listener runs first, and the optional recolouring runs after it.
            click.onClick(v);
            if (isSelectedItem) {
                setSelectView(v);
            }
        }
    };
    @Override
    public void ondrawIndicator() {
        if (mTextContainer != null) {
            // Both the list and the container are emptied first, so repeated draws don't stack
            // duplicate rows.
            listViews.clear();
            mTextContainer.removeAllViews();
            // These centre values are used below as each row's vertical offset.
            List<Float> circleCenterPositions = mStepsViewIndicator.getCircleCenterPointPositionList();
            // Until the indicator has computed centres, the container stays empty.
            if (mTexts1 != null && circleCenterPositions != null && circleCenterPositions.size() > 0) {
                for (int i = 0; i < mTexts1.size(); i++) {
                    StepBean step=mTexts1.get(i);
                    View view = LayoutInflater.from(getContext())
                            .inflate(R.layout.item_step_distribution, null);
                    view.setId(R.id.item);

                    TextView textView = (TextView) view.findViewById(R.id.tvName);
                    TextView labelView = (TextView) view.findViewById(R.id.tvLabel);

                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,mTextSize);
                    textView.setText(step.getName());

                    // An empty or null label leaves whatever text the row layout already holds.
                    if(!TextUtils.isEmpty(step.getLabel())) {
                     labelView.setText(step.getLabel());
                    }
                    // Offsets the row from its circle centre. For example, with a centre of 100
                    // and a radius of 20, y = 100 - 10 - 15 = 75.
                    view.setY(circleCenterPositions.get(i) - mStepsViewIndicator.getCircleRadius() / 2-15);
                    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // A state of zero or more uses the completed colour, and a negative state uses
                    // the uncompleted colour.
                    textView.setTextColor(step.getState() >=0 ?
                            mComplectedTextColor : mUnComplectedTextColor);
                    if(click != null) {
                        view.setOnClickListener(listener);
                        // The row carries its position for the click handler, and the TextView
                        // carries the same position so setSelectView can compare the two.
                        view.setTag(R.id.item_pos,i);
                        textView.setTag(R.id.item_pos,i);
                    }
                    // Rows are tracked even when they aren't clickable.
                    listViews.add(textView);
                    mTextContainer.addView(view);
                }
            }
        }
    }
}
