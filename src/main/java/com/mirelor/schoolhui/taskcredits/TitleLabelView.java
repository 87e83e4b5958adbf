/*
 * One row of a detail page: a grey label on the left (the layout's android:text) and a value on
 * the right (setTextRight1), which can have its own colour and click action (e.g. copy).
 */
package com.mirelor.schoolhui.taskcredits;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleLabelView extends LinearLayout {

    private TextView tvTitle;
    private TextView tvRight1;

    public TitleLabelView(Context context) {
        this(context, null);
    }

    public TitleLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        if (getPaddingLeft() == 0 && getPaddingTop() == 0 && getPaddingRight() == 0 && getPaddingBottom() == 0) {
            setPadding(dp(15), dp(12), dp(15), dp(12));
        }
        CharSequence title = null;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            title = a.getText(0);
            a.recycle();
        }

        tvTitle = new TextView(context);
        tvTitle.setTextColor(Color.parseColor("#999999"));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvTitle.setText(title);
        addView(tvTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        tvRight1 = new TextView(context);
        tvRight1.setTextColor(Color.parseColor("#333333"));
        tvRight1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvRight1.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        LayoutParams rightLp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        rightLp.leftMargin = dp(12);
        addView(tvRight1, rightLp);
    }

    public void setTextRight1(CharSequence text) {
        tvRight1.setText(text);
    }

    public void setTextRight1Color(int color) {
        tvRight1.setTextColor(color);
    }

    public void setOnRightTextClick(View.OnClickListener listener) {
        tvRight1.setOnClickListener(listener);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
