/*
 * Draws a vertical column of step icons joined by short filled bars, sized from a 40dp base unit.
 * The host sets the step count, the completed count, the per-step state codes and the reverse
 * flag. Then onMeasure derives the height from the step count, and onSizeChanged computes each
 * icon's centre Y into a shared list. onDraw walks that list, first drawing the connectors and
 * then one icon per step chosen by its state code, with grey variants for steps before the
 * completed position. Centres are recomputed only in onSizeChanged, so the step count and reverse
 * flag must be set before the view is sized.
 */
package com.mirelor.schoolhui.myui.stepview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.mirelor.schoolhui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 步骤指示器
 */
public class StepViewIndicatorTrajectory extends View {

    private final String TAG_NAME = getClass().getSimpleName();
    //默认尺寸
    private int defaultStepIndicatorNum = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
    //组件高度
    private int mHeight;
    private Path mPath;
    private Paint mUnCompletedPaint;
    private Paint mCompletedPaint;
    private PathEffect mEffects;
    //步骤数量
    private int mStepNum = 0;
    //未完成线的色值
    private int mUnCompletedLineColor = ContextCompat.getColor(getContext(), R.color.uncompleted_color);
    //完成线的色值
    private int mCompletedLineColor = Color.WHITE;

    //定位小球的坐标集合
    private List<Float> mCircleCenterPointPositionList;

    /**
     * mLeftX and mRightX hold the left and right X edges of the connector bars, centred on
     * mCenterX.
     */
    private float mCenterX;
    private float mLeftX;
    private float mRightX;
    //设置完成和没完成的线的高度
    private float mCompletedLineHeight;
    //每一个步骤指示器实心圆的半径
    private float mCircleRadius;

    //在绘制的时候,是否需要反转过来
    private boolean mIsReverseDraw;


    //每个指示器之间的间隔.未完成的
    private float mLinePadding;
    /**
     * Steps with an index below this value get the grey icon variant in onDraw; all others get the
     * normal variant.
     */
    private int mComplectingPosition;
    //指示器监听器
    private OnDrawIndicatorListener mOnDrawListener;

    /**
     * Used as a scratch drawable in onDraw, which reassigns it for every step it draws, so a value
     * passed to setCompleteIcon does not survive a draw.
     */
    private Drawable mCompleteIcon;
    private Drawable mAttentionIcon;
    private Drawable mDefaultIcon;
    /**
     * One state code per step, read by index in onDraw; it must be set and hold at least as many
     * entries as there are steps.
     */
    private java.util.List<Integer> stateList;
    private Rect mRect;



    public void setOnDrawListener(OnDrawIndicatorListener onDrawListener) {
        mOnDrawListener = onDrawListener;
    }

    /**
     * 绘制指示器
     */
    public interface OnDrawIndicatorListener {
        void ondrawIndicator();
    }



    public float getCircleRadius() {
        return mCircleRadius;
    }

    public void setCircleRadius(float circleRadius) {
        mCircleRadius = circleRadius;
    }

    public StepViewIndicatorTrajectory(Context context) {
        this(context, null);
    }

    public StepViewIndicatorTrajectory(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepViewIndicatorTrajectory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPath = new Path();
        // Dash pattern of 8px on and 8px off, starting 1px into the pattern.
        mEffects = new DashPathEffect(new float[]{8, 8, 8, 8}, 1);
        mCircleCenterPointPositionList = new ArrayList<>();
        mUnCompletedPaint = new Paint();
        mCompletedPaint = new Paint();
        mUnCompletedPaint.setAntiAlias(true);
        mUnCompletedPaint.setColor(mUnCompletedLineColor);
        mUnCompletedPaint.setStyle(Paint.Style.STROKE);
        mUnCompletedPaint.setStrokeWidth(2f);
        mCompletedPaint.setAntiAlias(true);
        mCompletedPaint.setColor(mCompletedLineColor);
        mCompletedPaint.setStyle(Paint.Style.STROKE);
        mCompletedPaint.setStrokeWidth(2f);
        mUnCompletedPaint.setPathEffect(mEffects);
        // The completed paint is switched from STROKE to FILL here, so drawRect paints solid
        // connector bars.
        mCompletedPaint.setStyle(Paint.Style.FILL);

        // With an 80px base, the bar is 1.6px wide, the radius is 20.8px and the gap between icons
        // is 68px.
        mCompletedLineHeight = defaultStepIndicatorNum * 0.02f;
        mCircleRadius = defaultStepIndicatorNum * 0.26f;
        mLinePadding = defaultStepIndicatorNum * 0.85f;

        mCompleteIcon =  ContextCompat.getDrawable(getContext(),R.drawable.circle_gray);
        mAttentionIcon =  ContextCompat.getDrawable(getContext(),R.drawable.circle_gray);
        mDefaultIcon = ContextCompat.getDrawable(getContext(),R.mipmap.circle_blue);

        //默认
        mIsReverseDraw = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.e(TAG_NAME, "onMeasure");
        int width = defaultStepIndicatorNum;
        mHeight = 0;
        if (mStepNum > 0) {
            // Each step takes one diameter plus one gap. With 3 steps, an 80px base and no
            // padding, (41.6 + 68) * 3 = 328.8, cast to 328. With zero steps the height stays 0.
            mHeight = (int) (getPaddingTop() + getPaddingBottom() + (mCircleRadius * 2) * mStepNum + mLinePadding * mStepNum);
        }

        //宽度模式不是UNSPECIFIED时,取默认宽度与给定宽度二者中的最小值
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            // Under EXACTLY or AT_MOST the width is capped at the parent's size; under UNSPECIFIED
            // it stays at the default.
            width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));

        }
        // The height ignores heightMeasureSpec entirely and always comes from the step count.
        setMeasuredDimension(width, mHeight);


    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.e(TAG_NAME, "onSizeChanged");
        // getWidth() / 2 is integer division done before the float widening, so a width of 81
        // gives 40.0.
        mCenterX = getWidth() / 2;
        mLeftX = mCenterX - mCompletedLineHeight / 2;
        mRightX = mCenterX + mCompletedLineHeight / 2;
        mCircleCenterPointPositionList.clear();
        // Fills one centre per step; the list is cleared first so a resize never appends
        // duplicates.
        for (int i = 0; i < mStepNum; i++) {
            if (mIsReverseDraw) {
                // In reverse mode step 0 sits at the bottom. With height 328, r 20.8 and gap 68
                // the centres are 239.2, 130.4 and 20.0, whereas the forward branch gives 20.8,
                // 129.6 and 238.4.
                mCircleCenterPointPositionList.add(mHeight - (mCircleRadius + i * mCircleRadius * 2 + (i + 1) * mLinePadding));
            } else {
                //根据索引计算所有操作的中心点坐标
                mCircleCenterPointPositionList.add(mCircleRadius + i * mCircleRadius * 2 + i * mLinePadding);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.e(TAG_NAME, "onDraw   mIsReverseDraw  " + mIsReverseDraw);
        // The listener runs at the start of every draw, before anything is painted.
        if (mOnDrawListener != null) {
            mOnDrawListener.ondrawIndicator();
        }
        // The colours are reapplied on each draw, so the colour setters take effect on the next
        // onDraw.
        mUnCompletedPaint.setColor(mUnCompletedLineColor);
        mCompletedPaint.setColor(mCompletedLineColor);

        //绘制已完成状态的进度
        for (int i = 0; i < mCircleCenterPointPositionList.size() - 1; i++) {
            float startY = mCircleCenterPointPositionList.get(i);
            float stopY = mCircleCenterPointPositionList.get(i + 1);
            if (mIsReverseDraw) {
                // In reverse mode the next centre is above the current one, so stopY sets the top
                // edge. Each end reaches 10px into its icon: for 239.2 and 130.4 with r 20.8, the
                // bar spans 141.2 to 228.4.
                canvas.drawRect(mLeftX, stopY+mCircleRadius-10, mRightX, startY-mCircleRadius+10, mCompletedPaint);
            } else {
                canvas.drawRect(mLeftX, startY+mCircleRadius-10, mRightX, stopY-mCircleRadius+10, mCompletedPaint);
            }

        }
        //开始绘制点
        for (int i = 0; i < mCircleCenterPointPositionList.size(); i++) {
            float y = mCircleCenterPointPositionList.get(i);
            // A square of side 2r centred on the step centre; it becomes the drawable's bounds.
            mRect=new Rect((int)(mCenterX - mCircleRadius), (int) (y - mCircleRadius), (int) (mCenterX + mCircleRadius), (int) (y + mCircleRadius));
            // 小于完成数量,绘制灰色状态图标
            if (i < mComplectingPosition) {

                // Auto-unboxing of stateList.get(i): a null list, a null entry or a list shorter
                // than the step count throws here.
                switch (stateList.get(i)){
                    case 1:
                    case 2:
                    case 201:
                        // A fresh drawable is fetched on every draw, then bounded and drawn
                        // straight onto the canvas.
                        mCompleteIcon = ContextCompat.getDrawable(getContext(),R.mipmap.trajectory_2_gray);
                        mCompleteIcon.setBounds(mRect);
                        mCompleteIcon.draw(canvas);
                        break;
                    case 202:
                        mCompleteIcon = ContextCompat.getDrawable(getContext(),R.mipmap.trajectory_202_gray);
                        mCompleteIcon.setBounds(mRect);
                        mCompleteIcon.draw(canvas);
                        break;
                    case 211:
                        mCompleteIcon = ContextCompat.getDrawable(getContext(),R.mipmap.trajectory_211_gray);
                        mCompleteIcon.setBounds(mRect);
                        mCompleteIcon.draw(canvas);
                        break;
                    case 302:
                    case 301:
                    case 304:
                    case 311:
                        mCompleteIcon = ContextCompat.getDrawable(getContext(),R.mipmap.trajectory_3);
                        mCompleteIcon.setBounds(mRect);
                        mCompleteIcon.draw(canvas);
                        break;

                    case 0:
                        mCompleteIcon = ContextCompat.getDrawable(getContext(),R.mipmap.trajectory_collect);
                        mCompleteIcon.setBounds(mRect);
                        mCompleteIcon.draw(canvas);
                        break;
                    case -1:
                        mCompleteIcon = ContextCompat.getDrawable(getContext(),R.mipmap.trajectory_send_gray);
                        mCompleteIcon.setBounds(mRect);
                        mCompleteIcon.draw(canvas);
                        break;
                    case -2:
                        mCompleteIcon = ContextCompat.getDrawable(getContext(),R.mipmap.trajectory_pay_gray);
                        mCompleteIcon.setBounds(mRect);
                        mCompleteIcon.draw(canvas);
                        break;
                    case 4:
                        break;
                }
            }
            //其余的绘制未完成状态图标
            else {
                // Logs the state code and index of every step drawn with the normal icon.
                Log.i("tyyxxx", String.valueOf(stateList.get(i)) + "---------" + i);
                switch (stateList.get(i)){
                    case 1:
                    case 2:
                    case 201:
                        mCompleteIcon = ContextCompat.getDrawable(getContext(),R.mipmap.trajectory_2);
                        mCompleteIcon.setBounds(mRect);
                        mCompleteIcon.draw(canvas);
                        break;
                    case 202:
                        mCompleteIcon = ContextCompat.getDrawable(getContext(),R.mipmap.trajectory_202);
                        mCompleteIcon.setBounds(mRect);
                        mCompleteIcon.draw(canvas);
                        break;
                    case 211:
                        mCompleteIcon = ContextCompat.getDrawable(getContext(),R.mipmap.trajectory_211);
                        mCompleteIcon.setBounds(mRect);
                        mCompleteIcon.draw(canvas);
                        break;
                    case 302:
                    case 301:
                    case 304:
                    case 311:
                        mCompleteIcon = ContextCompat.getDrawable(getContext(),R.mipmap.trajectory_3);
                        mCompleteIcon.setBounds(mRect);
                        mCompleteIcon.draw(canvas);
                        break;

                    case 0:
                        mCompleteIcon = ContextCompat.getDrawable(getContext(),R.mipmap.trajectory_collect);
                        mCompleteIcon.setBounds(mRect);
                        mCompleteIcon.draw(canvas);
                        break;
                    case -1:
                        mCompleteIcon = ContextCompat.getDrawable(getContext(),R.mipmap.trajectory_send);
                        mCompleteIcon.setBounds(mRect);
                        mCompleteIcon.draw(canvas);
                        break;
                    case -2:
                        mCompleteIcon = ContextCompat.getDrawable(getContext(),R.mipmap.trajectory_pay);
                        mCompleteIcon.setBounds(mRect);
                        mCompleteIcon.draw(canvas);
                        break;
                    case 4:
                        break;
                }
            }
        }

    }

    /**
     * 获取指示器小球的y轴的位置坐标集合
     */
    public List<Float> getCircleCenterPointPositionList() {
        // Returns the live list, not a copy; it is empty until the first onSizeChanged and is
        // refilled on each size change.
        return mCircleCenterPointPositionList;
    }

    /**
     * 指示器的总步骤
     */
    public void setStepNum(int stepNum) {
        // Only stores the count; height and centres follow at the next measure and size change.
        mStepNum = stepNum;
    }

    /**
     * 设置间隔因子,因子和指示器的直径有关系
     *
     * @param proportion 间隔因子
     */
    public void setIndicatorLinePaddingProportion(float proportion) {
        // The spacing scales with the 40dp base, so 0.85 restores the default gap (68px at an 80px
        // base).
        mLinePadding = proportion * defaultStepIndicatorNum;
    }


    /**
     * 设置完成的指示器的数量
     *
     * @param complectingPosition 完成指示器数量
     */
    public void setComplectingPosition(int complectingPosition) {
        // Values at or below 0 leave every step in the normal variant; values at or above the step
        // count make every step grey.
        mComplectingPosition = complectingPosition;
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    /**
     * 设置未完成的线的颜色
     *
     * @param unCompletedLineColor 未完成的线的颜色
     */
    public void setUnCompletedLineColor(int unCompletedLineColor) {
        // Applied to the paint at the start of the next onDraw.
        mUnCompletedLineColor = unCompletedLineColor;
    }

    /**
     * 设置已完成的线的颜色
     *
     * @param completedLineColor 已完成的线的颜色
     */
    public void setCompletedLineColor(int completedLineColor) {
        // Applied to the completed paint at the start of the next onDraw, so it colours the
        // connector bars.
        mCompletedLineColor = completedLineColor;
    }

    /**
     * 翻转绘制
     *
     * @param reverseDraw true 则是y轴由大到小累加,否则相反
     */
    public void reverseDraw(boolean reverseDraw) {
        // onDraw reads this flag at once when placing the bars, but the centres only follow at the
        // next onSizeChanged, so set it before sizing.
        mIsReverseDraw = reverseDraw;
    }

    public void setDefaultIcon(Drawable defaultIcon) {
        mDefaultIcon = defaultIcon;
    }

    public void setCompleteIcon(Drawable completeIcon) {
        // Any drawable set here is replaced by the first icon onDraw draws.
        mCompleteIcon = completeIcon;
    }

    public void setAttentionIcon(Drawable attentionIcon) {
        mAttentionIcon = attentionIcon;

    }

    public void setStateList(List<Integer> stateList) {
        // The list is stored by reference, so later changes to it by the caller show up on the
        // next draw.
        this.stateList=stateList;
    }
}
