/*
 * Position search screen that only supplies its layout to the BAct base.
 */
package com.mirelor.schoolhui.activity;

import com.mirelor.schoolhui.R;

public class ActPositionSearch extends BAct {
    @Override
    public int getLayoutId() {
        return R.layout.act_position_search;
    }

}
