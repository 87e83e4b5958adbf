/* Stand-in for SmartRefreshLayout 1.x (not served by any registry): the header row above the
 * content of a SmartRefreshLayout. While a refresh runs it shows a status line and, if enabled,
 * the time of the last finished refresh; when idle it collapses to nothing. */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ClassicsHeader extends LinearLayout {

    private final TextView title;
    private final TextView lastTime;
    private boolean enableLastTime = true;
    private Date lastUpdate;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());

        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        title.setTextColor(Color.GRAY);
        title.setPadding(0, pad, 0, 0);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        lastTime = new TextView(context);
        lastTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        lastTime.setTextColor(Color.GRAY);
        lastTime.setPadding(0, 0, 0, pad);
        addView(lastTime, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        setStatus(null);
    }

    /** Whether the "last updated" line is shown under the status text. */
    public void setEnableLastTime(boolean enable) {
        enableLastTime = enable;
        if (!enable) {
            lastTime.setVisibility(View.GONE);
        }
    }

    /** Called by SmartRefreshLayout: shows a status line, or collapses the header when null. */
    public void setStatus(CharSequence text) {
        boolean show = text != null && text.length() > 0;
        title.setText(show ? text : "");
        title.setVisibility(show ? View.VISIBLE : View.GONE);
        boolean showTime = show && enableLastTime && lastUpdate != null;
        if (showTime) {
            lastTime.setText("上次更新 "
                    + new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(lastUpdate));
        }
        lastTime.setVisibility(showTime ? View.VISIBLE : View.GONE);
    }

    /** Called by SmartRefreshLayout when a refresh finishes. */
    public void markUpdated() {
        lastUpdate = new Date();
    }
}
