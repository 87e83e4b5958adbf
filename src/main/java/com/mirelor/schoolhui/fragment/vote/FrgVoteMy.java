/*
 * A plain fragment that shows the frg_vote_my layout and has no behaviour of its own.
 */
package com.mirelor.schoolhui.fragment.vote;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.fragment.BaseFragment;

public class FrgVoteMy extends BaseFragment {
    @Override
    public int getLayoutId() {
        return R.layout.frg_vote_my;
    }
}
