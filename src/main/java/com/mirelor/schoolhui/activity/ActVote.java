/*
 * Vote screen with two tabs, "first" and "my", each shown as a fragment in container fl. The
 * fragments are created on first use, then hidden and shown rather than replaced, so each keeps
 * its state. A click hides the current fragment before deciding what to show. The add button
 * highlights no tab and opens ActVotePublish.
 */
package com.mirelor.schoolhui.activity;

import android.view.View;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.fragment.BaseFragment;
import com.mirelor.schoolhui.fragment.vote.FrgVoteFirst;
import com.mirelor.schoolhui.fragment.vote.FrgVoteMy;

import java.util.ArrayList;
import java.util.List;

/*
 * 投票
 * */
public class ActVote extends BAct {

    private View ivAdd, view;
    private TextView tvFirst, tvMy;
    private BaseFragment frgFirst, frgMy, frgCur;
    /**
     * Only the two tabs are in this list, so clicking ivAdd leaves both unselected.
     */
    List<View> views = new ArrayList<>();


    @Override
    public void initView() {
        super.initView();
        setTitle("投票");

        ivAdd = findViewById(R.id.ivAdd);
        tvFirst = findViewById(R.id.tvFirst);
        tvMy = findViewById(R.id.tvMy);

        views = new ArrayList<>();
        views.add(tvFirst);
        views.add(tvMy);

        setOnClickListener(ivAdd, tvFirst,tvMy);
        doShowFrg(R.id.tvFirst);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // ivAdd never returns early. A tab returns only when it was also the last view clicked.
        if (v == ivAdd) {
        } else if (v == view) {
            return;
        }
        // view starts null and initView never sets it, so the first tap on tvFirst still goes
        // through. doShowFrg then hides and re-shows the fragment already on screen.
        view = v;
        for (View l : views) {
            l.setSelected(l == view);
        }
        if (v.getId() == R.id.ivAdd) {
            startActivity(ActVotePublish.getIntent(this, null));
        } else {
            doShowFrg(v.getId());
        }
    }

    private void doShowFrg(int resId){
        // The current fragment is always hidden first; the same-tab branches below show it again.
        if (frgCur != null) {
            fm.beginTransaction().hide(frgCur).commit();
        }
        switch (resId){
            case R.id.tvFirst:{
                if (frgCur != null && frgCur == frgFirst) {
                    // the current page was hidden above, show it again
                    fm.beginTransaction().show(frgCur).commit();
                    return;
                }
                // The first visit adds the fragment to fl, and later visits show the hidden
                // instance.
                if (frgFirst == null) {
                    frgFirst = new FrgVoteFirst();
                    fm.beginTransaction().add(R.id.fl, frgFirst).commit();
                } else {
                    fm.beginTransaction().show(frgFirst).commit();
                }
                frgCur = frgFirst;
                // onFrgSelected runs only on a real switch, not when the same tab is shown again.
                frgCur.onFrgSelected();
                break;
            }
            case R.id.tvMy:{
                if (frgCur != null && frgCur == frgMy) {
                    // the current page was hidden above, show it again
                    fm.beginTransaction().show(frgCur).commit();
                    return;
                }
                if (frgMy == null) {
                    frgMy = new FrgVoteMy();
                    fm.beginTransaction().add(R.id.fl, frgMy).commit();
                } else {
                    fm.beginTransaction().show(frgMy).commit();
                }
                frgCur = frgMy;
                frgCur.onFrgSelected();
                break;
            }

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_vote;
    }

}
