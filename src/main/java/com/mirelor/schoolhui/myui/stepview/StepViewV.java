/*
 * Vertical step list: one row per StepBean, an icon column on the left joined by lines and the
 * step's name (plus its label, when not empty) on the right. Steps before the complecting
 * position get the complete icon, the step at it the attention icon, later ones the default
 * icon; lines up to that position use the completed colour. Name colour: the current text colour
 * (when set) for the step at the complecting position, else the completed colour for state >= 0
 * and the uncompleted colour for negative states. By default the list is drawn reversed (step 0
 * at the bottom). Setters return this for chaining; the rows are (re)built after the setters run,
 * or at once by show(). With a click listener each row is clickable and carries its step index
 * as tag R.id.item_pos; with setIsSelectedItem(true) the tapped row's name also takes the
 * uncompleted colour and the other rows the completed colour.
 */
package com.mirelor.schoolhui.myui.stepview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelor.schoolhui.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StepViewV extends LinearLayout {

    private List<StepBean> steps;
    private int complectingPosition;
    private boolean reverseDraw = true;
    private boolean isSelectedItem;
    private View.OnClickListener click;
    private int textSize = 14;
    private float circleRadius;
    private float linePaddingProportion = 1f;
    private int completedLineColor = Color.parseColor("#2893FF");
    private int unCompletedLineColor = Color.parseColor("#DDDDDD");
    private int complectedTextColor = Color.parseColor("#333333");
    private int unComplectedTextColor = Color.parseColor("#999999");
    private Integer currentTextColor;
    private Drawable completeIcon;
    private Drawable attentionIcon;
    private Drawable defaultIcon;

    /** Name views of the shown rows, indexed by step. */
    private final List<TextView> nameViews = new ArrayList<>();
    private final List<TextView> labelViews = new ArrayList<>();
    private boolean rebuildPosted;
    private final Runnable rebuild = () -> {
        rebuildPosted = false;
        buildRows();
    };

    public StepViewV(Context context) {
        this(context, null);
    }

    public StepViewV(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepViewV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        circleRadius = dp(6);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private StepViewV changed() {
        if (!rebuildPosted) {
            rebuildPosted = true;
            post(rebuild);
        }
        return this;
    }

    public StepViewV setStepViewTexts1(List<StepBean> texts) {
        steps = texts;
        return changed();
    }

    public StepViewV setStepsViewIndicatorComplectingPosition(int position) {
        complectingPosition = position;
        return changed();
    }

    /** @param reverseDraw true draws step 0 at the bottom, false at the top */
    public StepViewV reverseDraw(boolean reverseDraw) {
        this.reverseDraw = reverseDraw;
        return changed();
    }

    public StepViewV setIsSelectedItem(boolean isSelectedItem) {
        this.isSelectedItem = isSelectedItem;
        return this;
    }

    public StepViewV setOnItemClickListener(View.OnClickListener click) {
        this.click = click;
        return changed();
    }

    /** Name text size in sp; values <= 0 are ignored. */
    public StepViewV setTextSize(int textSize) {
        if (textSize > 0) {
            this.textSize = textSize;
        }
        return changed();
    }

    public StepViewV setCircleRadius(float radius) {
        circleRadius = radius;
        return changed();
    }

    /** Minimum row height (distance between icons) as a multiple of 32dp; default 1. */
    public StepViewV setLinePaddingProportion(float proportion) {
        linePaddingProportion = proportion;
        return changed();
    }

    public StepViewV setStepsViewIndicatorCompletedLineColor(int color) {
        completedLineColor = color;
        return changed();
    }

    public StepViewV setStepsViewIndicatorUnCompletedLineColor(int color) {
        unCompletedLineColor = color;
        return changed();
    }

    public StepViewV setStepViewComplectedTextColor(int color) {
        complectedTextColor = color;
        return changed();
    }

    public StepViewV setStepViewUnComplectedTextColor(int color) {
        unComplectedTextColor = color;
        return changed();
    }

    /** Name colour of the step at the complecting position. */
    public StepViewV setStepViewCurrentTextColor(int color) {
        currentTextColor = color;
        return changed();
    }

    public StepViewV setStepsViewIndicatorCompleteIcon(Drawable icon) {
        completeIcon = icon;
        return changed();
    }

    public StepViewV setStepsViewIndicatorAttentionIcon(Drawable icon) {
        attentionIcon = icon;
        return changed();
    }

    public StepViewV setStepsViewIndicatorDefaultIcon(Drawable icon) {
        defaultIcon = icon;
        return changed();
    }

    /** Builds the rows now from the current steps and settings. */
    public void show() {
        removeCallbacks(rebuild);
        rebuildPosted = false;
        buildRows();
    }

    /**
     * Also picks up names and labels changed in the step list in place (same number of steps).
     */
    @Override
    public void requestLayout() {
        super.requestLayout();
        if (steps != null && nameViews != null && steps.size() == nameViews.size()) {
            for (int i = 0; i < steps.size(); i++) {
                setTextIfChanged(nameViews.get(i), steps.get(i).getName());
                TextView label = labelViews.get(i);
                String text = steps.get(i).getLabel();
                setTextIfChanged(label, text);
                int visibility = TextUtils.isEmpty(text) ? GONE : VISIBLE;
                if (label.getVisibility() != visibility) {
                    label.setVisibility(visibility);
                }
            }
        }
    }

    private static void setTextIfChanged(TextView tv, String text) {
        String value = text == null ? "" : text;
        if (!value.contentEquals(tv.getText())) {
            tv.setText(value);
        }
    }

    private int nameColor(int index) {
        if (currentTextColor != null && index == complectingPosition) {
            return currentTextColor;
        }
        return steps.get(index).getState() >= 0 ? complectedTextColor : unComplectedTextColor;
    }

    private void buildRows() {
        removeAllViews();
        nameViews.clear();
        labelViews.clear();
        if (steps == null) {
            return;
        }
        int n = steps.size();
        TextView[] names = new TextView[n];
        TextView[] labels = new TextView[n];
        int minRowHeight = (int) (dp(32) * linePaddingProportion);
        for (int d = 0; d < n; d++) {
            final int index = reverseDraw ? n - 1 - d : d;
            StepBean step = steps.get(index);

            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            row.setMinimumHeight(minRowHeight);

            LinearLayout texts = new LinearLayout(getContext());
            texts.setOrientation(VERTICAL);
            texts.setPadding(0, 0, 0, (int) dp(8));
            TextView name = new TextView(getContext());
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            name.setText(step.getName());
            name.setTextColor(nameColor(index));
            TextView label = new TextView(getContext());
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, Math.max(10, textSize - 2));
            label.setTextColor(Color.parseColor("#999999"));
            label.setText(step.getLabel());
            label.setVisibility(TextUtils.isEmpty(step.getLabel()) ? GONE : VISIBLE);
            texts.addView(name);
            texts.addView(label);

            int iconColumn = (int) (2 * circleRadius + dp(16));
            row.addView(new IndicatorCell(getContext(), index, d, n, name),
                    new LayoutParams(iconColumn, LayoutParams.MATCH_PARENT));
            row.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

            if (click != null) {
                row.setTag(R.id.item_pos, index);
                name.setTag(R.id.item_pos, index);
                row.setOnClickListener(v -> {
                    click.onClick(v);
                    if (isSelectedItem) {
                        setSelectView(v);
                    }
                });
            }
            names[index] = name;
            labels[index] = label;
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // Filled only now, so requestLayout (called by addView) never sees half-built rows.
        Collections.addAll(nameViews, names);
        Collections.addAll(labelViews, labels);
    }

    /** The tapped row's name takes the uncompleted colour, the other rows the completed colour. */
    private void setSelectView(View row) {
        Object selected = row.getTag(R.id.item_pos);
        for (int i = 0; i < nameViews.size(); i++) {
            TextView tv = nameViews.get(i);
            tv.setTextColor(Integer.valueOf(i).equals(selected) ? unComplectedTextColor : complectedTextColor);
        }
    }

    /** Icon column of one row: the step's icon, level with the first text line, and its lines. */
    private class IndicatorCell extends View {
        private final int index;
        private final int displayPos;
        private final int count;
        private final TextView name;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        IndicatorCell(Context context, int index, int displayPos, int count, TextView name) {
            super(context);
            this.index = index;
            this.displayPos = displayPos;
            this.count = count;
            this.name = name;
            paint.setStrokeWidth(Math.max(1, dp(1)));
        }

        /** Neighbour step index shown above (dir -1) or below (dir 1) this row. */
        private int neighbour(int dir) {
            return reverseDraw ? index - dir : index + dir;
        }

        private void drawLine(Canvas canvas, float x, float from, float to, int otherIndex) {
            boolean completed = Math.max(index, otherIndex) <= complectingPosition;
            paint.setColor(completed ? completedLineColor : unCompletedLineColor);
            paint.setPathEffect(completed ? null : new DashPathEffect(new float[]{dp(3), dp(3)}, 0));
            canvas.drawLine(x, from, x, to, paint);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float cx = getWidth() / 2f;
            float cy = Math.max(circleRadius, name.getPaddingTop() + name.getLineHeight() / 2f);
            if (displayPos > 0) {
                drawLine(canvas, cx, 0, cy - circleRadius, neighbour(-1));
            }
            if (displayPos < count - 1) {
                drawLine(canvas, cx, cy + circleRadius, getHeight(), neighbour(1));
            }
            Drawable icon = index < complectingPosition ? completeIcon
                    : index == complectingPosition ? attentionIcon : defaultIcon;
            if (icon != null) {
                icon.setBounds((int) (cx - circleRadius), (int) (cy - circleRadius),
                        (int) (cx + circleRadius), (int) (cy + circleRadius));
                icon.draw(canvas);
            } else {
                boolean done = index < complectingPosition;
                paint.setPathEffect(null);
                paint.setColor(done ? completedLineColor : unCompletedLineColor);
                paint.setStyle(done ? Paint.Style.FILL : Paint.Style.STROKE);
                canvas.drawCircle(cx, cy, circleRadius - paint.getStrokeWidth(), paint);
                paint.setStyle(Paint.Style.FILL);
            }
        }
    }
}
