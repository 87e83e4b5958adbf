/*
 * Lets the user choose which kind of payout account to add (types 1, 3 and 4), and refuses any
 * type that already has three accounts. The existing accounts arrive as the "list" extra set by
 * getIntent. initView counts them per type into type1, type3 and type4. onClick checks the
 * matching counter, then opens ActAddBankAccountInfo with that type under request code 1. When
 * that screen returns RESULT_OK, this one also returns RESULT_OK and closes, so the caller learns
 * an account was added.
 */
package com.mirelor.schoolhui.im.finance.a;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BAct;
import com.mirelor.schoolhui.util.Utils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ActAddAccountType extends BAct {
    Map data;
    List<Map> list;
    RelativeLayout rlToZfb,rlToPersonal,rlToPublic;
    int type1,type3,type4;
    /**
     * The list is cast to Serializable, so it must be a serializable List implementation such as
     * ArrayList, or the cast throws ClassCastException.
     */
    public static Intent getIntent(Context context, List<Map> list) {
        Intent intent = new Intent(context, ActAddAccountType.class);
        intent.putExtra("list", (Serializable) list);
        return intent;
    }


    @Override
    public void initView() {
        super.initView();
        setTitle("选择收款账号类型");
        data=(Map)getIntent().getSerializableExtra("data");
        list=(List<Map>)getIntent().getSerializableExtra("list");
        rlToZfb=findViewById(R.id.rlToZfb);
        rlToPersonal=findViewById(R.id.rlToPersonal);
        rlToPublic=findViewById(R.id.rlToPublic);
        setOnClickListener(R.id.rlToZfb,R.id.rlToPersonal,R.id.rlToPublic);
        // Tallies existing accounts by their "type" value; for example, types [1, 1, 3] give
        // type1=2, type3=1 and type4=0, and any other type is ignored. list must be present, so
        // this screen has to be started through getIntent.
        for (int i=0;i<list.size();i++){
            int type=Utils.getInt(list.get(i),"type");
            switch (type){
                case 1:
                    type1+=1;
                    break;
                case 3:
                    type3+=1;
                    break;
                case 4:
                    type4+=1;
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.rlToZfb:
                // Each type is capped at three: once type1 reaches 3 the toast is shown and no
                // form is opened.
                if (type1>=3){
                    toast("已有3个账号，无法添加，请更换收款类型。");
                    return;

                }
                startActivityForResult(ActAddBankAccountInfo.getIntent(activity,1),1);
                break;
            case R.id.rlToPersonal:
                if (type3>=3){
                    toast("已有3个账号，无法添加，请更换收款类型。");
                    return;

                }
                startActivityForResult(ActAddBankAccountInfo.getIntent(activity,3),1);
                break;
            case R.id.rlToPublic:
                if (type4>=3){
                    toast("已有3个账号，无法添加，请更换收款类型。");
                    return;

                }
                startActivityForResult(ActAddBankAccountInfo.getIntent(activity,4),1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the only one used here, and forwarding RESULT_OK closes this chooser
        // along with the form.
        if (resultCode==RESULT_OK&&requestCode==1){
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_add_account_type;
    }
}
