/*
 * TagStackLabel under the name used by the comment screen's multi-select rider tags; it has the same behaviour.
 */
package com.mirelor.schoolhui.myui.tag;

import android.content.Context;
import android.util.AttributeSet;

public class TagStackLabel1 extends TagStackLabel {

    public TagStackLabel1(Context context) {
        super(context);
    }

    public TagStackLabel1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagStackLabel1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
