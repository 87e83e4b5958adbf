/*
 * Notice screen that supplies act_dynamic_notice as its layout to BAct and sets the title to 公告
 * once the base initView has run.
 */
package com.mirelor.schoolhui.dynamic;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BAct;

public class ActDynamicNotice extends BAct {
    @Override
    public void initView() {
        super.initView();
        setTitle("公告");
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_dynamic_notice;
    }
}
