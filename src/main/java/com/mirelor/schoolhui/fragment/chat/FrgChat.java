/*
 * Declares a fragment whose only behavior is supplying the frg_chat1 layout to BaseFragment.
 */
package com.mirelor.schoolhui.fragment.chat;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.fragment.BaseFragment;

public class FrgChat extends BaseFragment {
    @Override
    public int getLayoutId() {
        return R.layout.frg_chat1;
    }
}
