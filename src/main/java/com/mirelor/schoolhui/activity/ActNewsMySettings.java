/*
 * Activity that only gives its base class the news settings layout.
 */
package com.mirelor.schoolhui.activity;

import com.mirelor.schoolhui.R;

public class ActNewsMySettings extends BAct {


    @Override
    public int getLayoutId() {
        return R.layout.act_news_my_settings;
    }
}
