/*
 * Number pad for entering prices: digits, a decimal point and a hide key on the left, a delete
 * key and a tall OK key on the right. Key presses go to its OnKeyClickListener
 * (KeyboardXianYuUtil, which edits the attached EditText).
 */
package com.mirelor.schoolhui.buysell.v;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A horizontal row of two columns: a grid built from ROWS on the left and the delete and OK keys
 * on the right. Both are built in code, with no layout file.
 */
public class KeyBoardViewXianYu extends LinearLayout {

    /**
     * Each key calls exactly one of these methods. Presses are dropped while no listener is set.
     */
    public interface OnKeyClickListener {
        /** A digit or "." was pressed. */
        void onText(String text);

        /**
         * The delete key was pressed.
         */
        void onDelete();

        /**
         * The tall OK key was pressed.
         */
        void onOk();

        /** The hide key was pressed. */
        void onHide();
    }

    /**
     * The left grid, top row first. Every label except "收起" is passed to onText exactly as
     * written. The number of rows also fixes the right column's height.
     */
    private static final String[][] ROWS = {
            {"1", "2", "3"},
            {"4", "5", "6"},
            {"7", "8", "9"},
            {".", "0", "收起"}};

    /**
     * Null until setOnKeyClickListener is called. Every click handler checks it first.
     */
    private OnKeyClickListener listener;

    public KeyBoardViewXianYu(Context context) {
        // The code-only constructor passes null attributes to the one that builds the keys.
        this(context, null);
    }

    public KeyBoardViewXianYu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.parseColor("#F2F2F2"));
        // gap is split into half as padding around the pad and half as margin on each side of
        // every key. So neighbouring keys, and an outer key and the pad's edge, end up one full
        // gap apart.
        int gap = dp(6);
        setPadding(gap / 2, gap / 2, gap / 2, gap / 2);
        int keyHeight = dp(50);

        LinearLayout left = new LinearLayout(context);
        left.setOrientation(VERTICAL);
        addView(left, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 3));
        for (String[] row : ROWS) {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(HORIZONTAL);
            // Each line is keyHeight + gap tall, so after the key's top and bottom margins (gap/2
            // each) the key itself is keyHeight.
            left.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, keyHeight + gap));
            for (String label : row) {
                // "收起" is the only label longer than one character, so it gets 15 sp. Digits and
                // "." get 22 sp.
                TextView key = key(label, Color.WHITE, Color.parseColor("#333333"), label.length() > 1 ? 15 : 22);
                if ("收起".equals(label)) {
                    key.setOnClickListener(v -> {
                        if (listener != null) {
                            listener.onHide();
                        }
                    });
                } else {
                    key.setOnClickListener(v -> {
                        if (listener != null) {
                            listener.onText(label);
                        }
                    });
                }
                // Width 0 with weight 1 splits each line into three equal keys.
                line.addView(key, keyParams(0, LayoutParams.MATCH_PARENT, 1, gap));
            }
        }

        LinearLayout right = new LinearLayout(context);
        right.setOrientation(VERTICAL);
        // The column height equals the left grid's four lines: (keyHeight + gap) × 4, that is (50
        // + 6) × 4 = 224 dp in pixels. This keeps the OK key's bottom level with the last row.
        addView(right, new LayoutParams(0, (keyHeight + gap) * ROWS.length, 1));
        TextView delete = key("删除", Color.WHITE, Color.parseColor("#333333"), 15);
        delete.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDelete();
            }
        });
        // Delete (weight 1) and OK (weight 3) share the column's height, about a quarter and three
        // quarters of what is left after their margins.
        right.addView(delete, keyParams(LayoutParams.MATCH_PARENT, 0, 1, gap));
        TextView ok = key("确定", Color.parseColor("#FFDA44"), Color.parseColor("#333333"), 17);
        ok.setOnClickListener(v -> {
            if (listener != null) {
                listener.onOk();
            }
        });
        right.addView(ok, keyParams(LayoutParams.MATCH_PARENT, 0, 3, gap));
    }

    /**
     * Replaces any earlier listener. Passing null makes every key do nothing.
     */
    public void setOnKeyClickListener(OnKeyClickListener listener) {
        this.listener = listener;
    }

    private TextView key(String label, int color, int textColor, int textSp) {
        TextView key = new TextView(getContext());
        key.setText(label);
        key.setGravity(Gravity.CENTER);
        key.setTextColor(textColor);
        key.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSp);
        StateListDrawable bg = new StateListDrawable();
        // The pressed state must be added before the empty state set: StateListDrawable uses the
        // first match, and an empty set matches every state.
        bg.addState(new int[]{android.R.attr.state_pressed}, rounded(Color.parseColor("#DDDDDD")));
        bg.addState(new int[]{}, rounded(color));
        key.setBackground(bg);
        key.setClickable(true);
        return key;
    }

    private GradientDrawable rounded(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(dp(6));
        return d;
    }

    /**
     * Every key gets gap/2 on all four sides, the other half of the spacing set up by the pad's
     * padding.
     */
    private LayoutParams keyParams(int width, int height, float weight, int gap) {
        LayoutParams lp = new LayoutParams(width, height, weight);
        lp.setMargins(gap / 2, gap / 2, gap / 2, gap / 2);
        return lp;
    }

    private int dp(float value) {
        // The pixel count is truncated to an int. At density 1.5, 6 dp gives 9 px, and gap / 2
        // gives 4 px, so the spacing comes to 8 px rather than 9.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
