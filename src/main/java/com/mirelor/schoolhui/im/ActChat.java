/*
 * An activity that only shows the act_chat layout.
 */
package com.mirelor.schoolhui.im;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BAct;

public class ActChat extends BAct {
    @Override
    public int getLayoutId() {
        return R.layout.act_chat;
    }
}
