/*
 * Vote publishing screen. getIntent stores the caller's map in DCacheCenter under "data", and
 * initView reads it back into `data` after the base setup, with act_vote_publish as the layout.
 */
package com.mirelor.schoolhui.activity;

import android.content.Context;
import android.content.Intent;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.DCacheCenter;

import java.util.Map;

public class ActVotePublish extends BAct {

    public static Intent getIntent(Context context, Map data){
        Intent intent=new Intent(context, ActVotePublish.class);
        DCacheCenter.put("data",data);
        return intent;
    }

    Map data;
    @Override
    public int getLayoutId() {
        return R.layout.act_vote_publish;
    }


    @Override
    public void initView() {
        super.initView();
        data= (Map) DCacheCenter.get("data");
    }
}
