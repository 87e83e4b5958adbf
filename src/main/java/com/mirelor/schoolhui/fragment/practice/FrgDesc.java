/*
 * Static page that only supplies the frg_desc layout to BaseFragment.
 */
package com.mirelor.schoolhui.fragment.practice;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.fragment.BaseFragment;

public class FrgDesc extends BaseFragment {
    @Override
    public int getLayoutId() {
        return R.layout.frg_desc;
    }
}
