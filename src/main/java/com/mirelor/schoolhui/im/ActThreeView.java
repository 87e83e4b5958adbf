/*
 * Picker for world, life and value views. It preselects the values passed in by the caller, loads
 * every option from the server and splits them by type into three tag groups. Submitting requires
 * at least one selection in each group and saves the choices to the server. On success it returns
 * them to the caller as lowercase-keyed extras with RESULT_OK and closes.
 */
package com.mirelor.schoolhui.im;

import android.content.Intent;
import android.view.View;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BAct;
import com.mirelor.schoolhui.myui.tag.TagStackLabel;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能:三观选择
 */
public class ActThreeView extends BAct {
    TagStackLabel tagWorld;
    TagStackLabel tagLife;
    TagStackLabel tagValue;
    /**
     * Full option records are kept next to their names, but only the name lists are given to the
     * tag views.
     */
    private List<Map> listWorld = new ArrayList<>();
    private List<String> labelsWorld = new ArrayList<>();
    List<String> listSelectedWorld;

    private List<Map> listLife = new ArrayList<>();
    private List<String> labelsLife = new ArrayList<>();
    List<String> listSelectedLife;

    private List<Map> listValue = new ArrayList<>();
    private List<String> labelsValue = new ArrayList<>();
    List<String> listSelectedValue;

    @Override
    public void initView() {
        super.initView();
        setTitle("三观选择");
        tagWorld=(TagStackLabel)findViewById(R.id.tagWorld);
        tagLife=(TagStackLabel)findViewById(R.id.tagLife);
        tagValue=(TagStackLabel)findViewById(R.id.tagValue);
        listSelectedWorld=new ArrayList<>();
        // Preselection holds exactly the single value sent by the caller, read under a capitalized
        // key.
        listSelectedWorld.add(getIntent().getStringExtra("WorldView"));
        listSelectedLife=new ArrayList<>();
        listSelectedLife.add(getIntent().getStringExtra("LifeView"));
        listSelectedValue=new ArrayList<>();
        listSelectedValue.add(getIntent().getStringExtra("ValueView"));
        loadData();
        setOnClickListener(new int[]{
                R.id.ivBack,
                R.id.tvCommit
        });
    }

    public void loadData() {
        HashMap<String, String> param = new HashMap<>();
        // Fetches one page of at most 100 options, so anything beyond that never appears.
        param.put("pageNum", "1");
        param.put("pageSize", "100");
        UtilsOKHttp.getInstance(activity).postCookie(Key.cookie,"/friend/threeView/list", param, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                Map map = Utils.getResponseMap(result);
                if (getCode(map) == 200) {
                    for (Map m : (List<Map>) map.get("data")) {
                        // Type 1 goes to world, 2 to life and 3 to value, and any other type is
                        // dropped.
                        if(Utils.getInt(m,"type")==1){
                            listWorld.add(m);

                            labelsWorld.add(getText(m,"name"));
                        }else if(Utils.getInt(m,"type")==2){
                            listLife.add(m);

                            labelsLife.add(getText(m,"name"));
                        }else if(Utils.getInt(m,"type")==3){
                            listValue.add(m);

                            labelsValue.add(getText(m,"name"));
                        }


                    }
                    // Tag groups are filled only after the response arrives, so selections cannot
                    // be read before then.
                    tagWorld.setSelectMode(true, labelsWorld, listSelectedWorld);
                    tagLife.setSelectMode(true, labelsLife, listSelectedLife);
                    tagValue.setSelectMode(true, labelsValue, listSelectedValue);

                }
            }
        });
    }




    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivBack:
            // Back simply closes without validating or submitting.
                finish();
                break;
            case R.id.tvCommit:
                if (tagWorld.getSelectedLabels().size() <= 0) {
                    toast("请选择您的世界观");
                    return;
                }
                if (tagLife.getSelectedLabels().size() <= 0) {
                    toast("请选择您的人生观");
                    return;
                }
                if (tagValue.getSelectedLabels().size() <= 0) {
                    toast("请选择您的价值观");
                    return;
                }
                commitDate();

                break;

        }

    }

    /**
     * 功能方法: 网络请求，提交属性给后台
     */
    private void commitDate() {

        HashMap<String, String> param = new HashMap<>();
        param.put("accountId", Key.accountId);
        // The selection list is turned into text with List.toString, such as "[A, B]", and then
        // passed through StringUtils.cleanBracket before sending.
        param.put("worldView", StringUtils.cleanBracket(tagWorld.getSelectedLabels().toString()));
        param.put("lifeView", StringUtils.cleanBracket(tagLife.getSelectedLabels().toString()));
        param.put("valueView", StringUtils.cleanBracket(tagValue.getSelectedLabels().toString()));


        UtilsOKHttp.getInstance(activity).postCookie(Key.cookie,"/friend/accountInfo/perfect", param, new OKCallbackImp() {

            @Override
            public void onSuccess(String result) {

                Map map = Utils.getResponseMap(result);
                if (getCode(map) == 200) {

                    Intent intent=new Intent();
                    // Returns the exact strings that were sent, under the keys that
                    // ActSettingsInfo reads for request code 101.
                    intent.putExtra("worldView",param.get("worldView"));
                    intent.putExtra("lifeView",param.get("lifeView"));
                    intent.putExtra("valueView",param.get("valueView"));

                    // The result is set before finishing so the caller's onActivityResult receives
                    // RESULT_OK with these extras.
                    setResult(RESULT_OK,intent);
                    activity.finish();
                } else {
                    toast(getText(map, "msg"));
                }
            }
        });
    }

    @Override
    public void finish() {

        super.finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_three_view;
    }
}
