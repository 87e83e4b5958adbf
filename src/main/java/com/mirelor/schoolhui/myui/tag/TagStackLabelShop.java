/*
 * TagStackLabel under the name used by the order search screen's hot and history search tags; it has the same behaviour.
 */
package com.mirelor.schoolhui.myui.tag;

import android.content.Context;
import android.util.AttributeSet;

public class TagStackLabelShop extends TagStackLabel {

    public TagStackLabelShop(Context context) {
        super(context);
    }

    public TagStackLabelShop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagStackLabelShop(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
