/* Stand-in for SmartRefreshLayout 1.x (not served by any registry): the footer row under the
 * content of a SmartRefreshLayout. It shows an arrow (view id 2) and a status text while loading
 * or when there is no more data, and collapses to nothing when idle. */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ClassicsFooter extends LinearLayout {

    /** Id of the arrow child; callers look it up with findViewById(2). */
    public static final int ID_ARROW = 2;

    private final ImageView arrow;
    private final TextView title;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());

        arrow = new ImageView(context);
        arrow.setId(ID_ARROW);
        arrow.setImageResource(android.R.drawable.arrow_up_float);
        LayoutParams arrowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowParams.setMargins(0, pad, pad / 2, pad);
        addView(arrow, arrowParams);

        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        title.setTextColor(Color.GRAY);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(0, pad, 0, pad);
        addView(title, titleParams);

        setStatus(null, false);
    }

    /** Colours the status text and the arrow. */
    public void setAccentColor(int color) {
        title.setTextColor(color);
        arrow.setColorFilter(color);
    }

    /**
     * Called by SmartRefreshLayout: shows text (and the arrow when asked), or hides both when
     * text is null so the footer takes no room.
     */
    public void setStatus(CharSequence text, boolean showArrow) {
        boolean show = text != null && text.length() > 0;
        title.setText(show ? text : "");
        title.setVisibility(show ? View.VISIBLE : View.GONE);
        arrow.setVisibility(show && showArrow ? View.VISIBLE : View.GONE);
    }
}
