/*
 * Hosts a vote page with three tabs, each backed by a fragment that swaps into one container. The
 * vote record is passed in through DCacheCenter under the key "data": getIntent stores it and
 * initView reads it back. So getIntent must run before the activity starts, and a later getIntent
 * call for either vote screen replaces the record. Each tab's fragment is built the first time its
 * tab is selected and added to R.id.fl. After that it is only hidden or shown, so it keeps its
 * state while another tab is visible.
 */
package com.mirelor.schoolhui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.fragment.BaseFragment;
import com.mirelor.schoolhui.fragment.vote.FrgVoteDetail;
import com.mirelor.schoolhui.fragment.vote.FrgVoteDetailInfo;
import com.mirelor.schoolhui.fragment.vote.FrgVoteHotList1;
import com.mirelor.schoolhui.util.DCacheCenter;

import java.util.Map;

public class ActVoteDetail extends BAct {
    Map data;
    private RadioGroup rg;
    /**
     * frgCur points to the fragment now visible; the other three stay null until their tab is
     * first checked.
     */
    private BaseFragment frgCur, frgActivity, frgInfo, frgList;

    public static Intent getIntent(Context c, Map data) {
        Intent i = new Intent(c, ActVoteDetail.class);
        // The map goes into the shared cache rather than into the Intent extras, and nothing is
        // put on the Intent itself.
        DCacheCenter.put("data", data);
        return i;

    }

    @Override
    public void initView() {
        super.initView();
        data= (Map) DCacheCenter.get("data");
        rlTop.setBackgroundColor(Color.parseColor("#8758FF"));
        ivBack.setImageResource(R.mipmap.back_white);
        tvTitle.setTextColor(Color.WHITE);
        setTitle("活动投票");
        rg = findViewById(R.id.rg);
        // The listener is attached before the default tab is checked, so the setChecked call below
        // fires it and adds the activity fragment as the first page.
        rg.setOnCheckedChangeListener(new RadioGroupOnCheckedChangeListener());
        ((RadioButton) findViewById(R.id.tvActivity)).setChecked(true);


    }

    @Override
    public int getLayoutId() {
        return R.layout.act_vote_detail;
    }


    private final class RadioGroupOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Hiding the previous fragment first leaves only the newly selected one visible in
            // R.id.fl.
            if (frgCur != null) {
                fm.beginTransaction().hide(frgCur).commit();
            }
            switch (checkedId) {
                case R.id.tvInfo:
                    if (frgInfo == null) {
                        frgInfo = FrgVoteDetailInfo.newInstance(data);
                        fm.beginTransaction().add(R.id.fl, frgInfo).commit();
                    } else {
                        fm.beginTransaction().show(frgInfo).commit();
                    }
                    frgCur = frgInfo;
                    break;
                case R.id.tvList:
                    if (frgList == null) {
                        frgList = FrgVoteHotList1.newInstance(data);
                        fm.beginTransaction().add(R.id.fl, frgList).commit();
                    } else {
                        fm.beginTransaction().show(frgList).commit();
                    }
                    frgCur = frgList;
                    break;
                case R.id.tvActivity:
                    if (frgActivity == null) {
                        frgActivity = FrgVoteDetail.newInstance(data);
                        fm.beginTransaction().add(R.id.fl, frgActivity).commit();
                    } else {
                        fm.beginTransaction().show(frgActivity).commit();
                    }
                    frgCur = frgActivity;
                    break;

            }
            // This runs on every selection, including a return to a tab whose fragment already
            // exists, so the fragment is told each time it is shown, not only when it is created.
            frgCur.onFrgSelected();
        }

    }

}
