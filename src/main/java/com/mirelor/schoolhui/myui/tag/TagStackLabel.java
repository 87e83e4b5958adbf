/*
 * Flow layout of text tags ("labels") that wrap onto new lines. Tapping a tag reports it to the
 * OnTagLabelClickListener. In select mode a tap also toggles the tag's selected state; any
 * number of tags can be selected at once and getSelectedLabels returns them in label order.
 * Outside select mode tags are plain buttons and are never highlighted.
 */
package com.mirelor.schoolhui.myui.tag;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Child view i always shows labels.get(i). The selection lives only in each child's selected
 * state, which drives both the text colour and the background through state lists.
 */
public class TagStackLabel extends ViewGroup {

    private static final int TEXT_COLOR = Color.parseColor("#333333");
    private static final int SELECTED_TEXT_COLOR = Color.parseColor("#2893FF");
    /**
     * The unselected background uses the same colour for fill and stroke, so only selected tags
     * show a border.
     */
    private static final int BG_COLOR = Color.parseColor("#F4F4F4");
    private static final int SELECTED_BG_COLOR = Color.parseColor("#E5F4FF");

    /**
     * Kept in step with the children, because getSelectedLabels and setSelectMode look up the text
     * of child i by index.
     */
    private final List<String> labels = new ArrayList<>();
    private boolean selectMode;
    private OnTagLabelClickListener onLabelClickListener;
    /**
     * 8dp used both between tags on a line and between lines.
     */
    private final int spacing;

    public TagStackLabel(Context context) {
        this(context, null);
    }

    public TagStackLabel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagStackLabel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spacing = dp(8);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Replaces the tags with these texts; all selections are cleared. */
    public void setLabels(List labels) {
        this.labels.clear();
        if (labels != null) {
            for (Object o : labels) {
                // String.valueOf turns a null element into the text "null" instead of failing.
                this.labels.add(String.valueOf(o));
            }
        }
        // New views start unselected, which is why replacing the labels clears all selections.
        removeAllViews();
        for (int i = 0; i < this.labels.size(); i++) {
            addView(createLabelView(i, this.labels.get(i)));
        }
    }

    public void setOnLabelClickListener(OnTagLabelClickListener listener) {
        this.onLabelClickListener = listener;
    }

    /** Turns select mode on or off; leaving select mode clears the selections. */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // Clicks stop toggling once the mode is off, so the selections are cleared here to keep
        // getSelectedLabels empty.
        if (!selectMode) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(false);
            }
        }
    }

    /** Sets select mode and selects exactly the tags whose text is in {@code selectedLabels}. */
    public void setSelectMode(boolean selectMode, List selectedLabels) {
        setSelectMode(selectMode);
        if (!selectMode) {
            return;
        }
        List<String> selectedTexts = new ArrayList<>();
        if (selectedLabels != null) {
            for (Object o : selectedLabels) {
                selectedTexts.add(String.valueOf(o));
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            // Matching is by text with equals, so tags with the same text are selected together;
            // e.g. labels [a, b, a] with [a] select children 0 and 2.
            getChildAt(i).setSelected(selectedTexts.contains(labels.get(i)));
        }
    }

    /** Shows {@code labels}, then behaves like {@link #setSelectMode(boolean, List)}. */
    public void setSelectMode(boolean selectMode, List labels, List selectedLabels) {
        // The labels must be set first, so the selection below applies to the new children.
        setLabels(labels);
        setSelectMode(selectMode, selectedLabels);
    }

    /** Texts of the selected tags in label order; empty outside select mode. */
    public List<String> getSelectedLabels() {
        // Selection is read straight from the children's states.
        List<String> selected = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).isSelected()) {
                selected.add(labels.get(i));
            }
        }
        return selected;
    }

    private View createLabelView(final int index, final String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv.setPadding(dp(12), dp(5), dp(12), dp(5));
        // A ColorStateList uses the first state set that matches, so the selected entry must come
        // before the empty catch-all.
        tv.setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{SELECTED_TEXT_COLOR, TEXT_COLOR}));
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_selected}, roundRect(SELECTED_BG_COLOR, SELECTED_TEXT_COLOR));
        // The empty state set matches any state, so it is added last as the fallback.
        bg.addState(new int[]{}, roundRect(BG_COLOR, BG_COLOR));
        tv.setBackground(bg);
        tv.setOnClickListener(v -> {
            // The tag is toggled before the listener runs, so v.isSelected() in the callback
            // already shows the new state.
            if (selectMode) {
                v.setSelected(!v.isSelected());
            }
            if (onLabelClickListener != null) {
                // index and text are captured when the view is created and stay valid until
                // setLabels rebuilds the views.
                onLabelClickListener.onClick(index, v, text);
            }
        });
        return tv;
    }

    private GradientDrawable roundRect(int fill, int stroke) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(fill);
        // At least 1px, so the border stays visible on low-density screens where 0.5dp would round
        // down to 0.
        d.setStroke(Math.max(1, dp(0.5f)), stroke);
        d.setCornerRadius(dp(14));
        return d;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit there is no wrapping, and all tags go on one line.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int childWidthSpec = maxWidth == Integer.MAX_VALUE
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(Math.max(0, maxWidth), MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(childWidthSpec, childHeightSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // A tag starts a new line only when the line already has a tag, so a tag wider than
            // the line still gets a line of its own. E.g. with a 300px limit, 16px spacing and
            // 200px used, a 100px tag needs 316 and wraps.
            if (lineWidth > 0 && lineWidth + spacing + w > maxWidth) {
                usedWidth = Math.max(usedWidth, lineWidth);
                totalHeight += lineHeight + spacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? spacing : 0) + w;
            lineHeight = Math.max(lineHeight, h);
        }
        // The last line is never closed inside the loop, so its width and height are added here.
        usedWidth = Math.max(usedWidth, lineWidth);
        totalHeight += lineHeight;
        setMeasuredDimension(
                resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Bounds are in the view's own coordinates, which is why l is subtracted.
        int right = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // This is the same wrap test as in onMeasure, written with positions: x already
            // includes the spacing after the previous tag, so the lines match the measured height.
            if (x > getPaddingLeft() && x + w > right) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            // Moves past this tag and the gap that comes before the next one.
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
