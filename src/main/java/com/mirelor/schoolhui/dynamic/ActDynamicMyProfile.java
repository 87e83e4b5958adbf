/*
 * Activity that supplies act_dynamic_my_profile as its layout to BAct through getLayoutId and adds
 * nothing else.
 */
package com.mirelor.schoolhui.dynamic;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BAct;

public class ActDynamicMyProfile extends BAct {

    @Override
    public int getLayoutId() {
        return R.layout.act_dynamic_my_profile;
    }
}
