/*
 * The buy-and-sell order screen's horizontal step bar: StepViewH under this name, same API and
 * behaviour.
 */
package com.mirelor.schoolhui.buysell.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.mirelor.schoolhui.myui.stepview.StepViewH;

public class BsStepViewH extends StepViewH {

    public BsStepViewH(Context context) {
        super(context);
    }

    public BsStepViewH(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BsStepViewH(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
