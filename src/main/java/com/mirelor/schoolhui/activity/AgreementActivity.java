/*
 * Shows an agreement or policy page (user agreement, privacy policy): the address comes in the
 * "agreementUrl" extra and is shown by FrgWeb under the top bar, whose back icon and the back key
 * step back through the page history and then close the screen.
 */
package com.mirelor.schoolhui.activity;

import android.text.TextUtils;

import com.mirelor.schoolhui.fragment.FrgWeb;

public class AgreementActivity extends BAct {
    {
        // The web fragment takes over the back key (BaseFragment.onActivityCreated).
        isNormal = false;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initView() {
        super.initView();
        String url = getIntent().getStringExtra("agreementUrl");
        if (TextUtils.isEmpty(url)) {
            toast("页面地址为空");
            finish();
            return;
        }
        // The empty title lets the bar show the page's own title.
        doRpFrg(FrgWeb.newInstance(url, "", true));
    }
}
