/*
 * Lists the goods of one sale time slot, keyed by the column id passed to newInstance. FrgList
 * drives paging through loadListData and the adapter from getAdapter. When a returned item has
 * status "1", loadRecordList asks whether the account has a reminder for this slot and places a
 * toggle button in the list header. Pressing the button calls settingAndCancel, which posts one
 * endpoint for both actions and flips the button's look only after the server confirms.
 */
package com.mirelor.schoolhui.fragment.mallsnapup;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.AdSnapUpList;
import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.fragment.FrgList;
import com.mirelor.schoolhui.myui.other.BorderLabelTextView;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//抢购时间Tab下的列表
public class FrgSnapUpList extends FrgList {

    //tab的类型  商家ID
    String type;
    String starTime;
    //提醒与取消提醒
    BorderLabelTextView tvSettingAndCancel;
    //添加头部
    View top = null;

    /**
     * Used by FrgMallSnapup to create one fragment per tab; the tag is the column id.
     */
    public static FrgSnapUpList newInstance(String type, String starTime) {
        FrgSnapUpList fragment = new FrgSnapUpList();
        fragment.type = type;
        fragment.starTime = starTime;
        fragment.setTag(type + "");
        return fragment;
    }

    @Override
    public BaseRecyclerViewAdater getAdapter() {
        return new AdSnapUpList(this);
    }

    @Override
    protected void initView() {
        super.initView();
        setEmptyImg(R.mipmap.empty_newcomer_activity_list);
        setEmptyText("当前活动还没有设置商品哦");
        ((View) refreshLayout).setBackgroundColor(Color.parseColor("#F4F4F4"));
        // Pull-to-refresh is off here; the parent page's header reloads the tabs instead.
        refreshLayout.setEnableRefresh(false);
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(act));
        recyclerView.addItemDecoration(Utils.getRecyclerViewLine(act, ScreenUtils.dp2px(act, 10)));
    }

    @Override
    public void loadListData() {
        super.loadListData();
        Map params = new HashMap();
        params.put("pageNum", getPageIndex());
        params.put("pageSize", pageSize);
        params.put("businessId", type);
        // type is always sent as "2", separate from businessId, which carries the column id.
        params.put("type", "2");
        post("/activityMer/list", params, OKTask.TYPE_GOODS, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The base class handles the page of results first; the header check below reads
                // the same response again.
                deelListResult(result);

                Map map = Utils.getResponseMap(result);
                List<Map> rows = (List<Map>) map.get("data");
                if (null != rows && !rows.isEmpty()) {
                    for (Map m : rows) {
                        // loadRecordList runs once for each row whose status is "1", so several
                        // such rows send several requests.
                        if (getText(m, "status").equals("1")) {
                            loadRecordList();
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取提醒记录，按是否已设置提醒添加头部
     */
    private void loadRecordList() {
        Map params = new HashMap();
        params.put("accountId", Key.accountId);
        params.put("businessId", type);
        // Sends the same account, business and platform values as settingAndCancel, so both calls
        // refer to the same reminder.
        params.put("platformType", 1);

        post("/noticeRecord/list", params, OKTask.TYPE_GOODS, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                // The old header is removed before a new one is added, so repeated responses leave
                // only one header.
                removeTopView();
                top = LayoutInflater.from(act).inflate(R.layout.top_snap_up_notice, null);
                tvSettingAndCancel = top.findViewById(R.id.tvSettingAndCancel);

                Map map = Utils.getResponseMap(result);
                // A 200 code is read as a reminder already existing and shows the hollow
                // cancel-reminder style; any other code shows the solid set-reminder style.
                if (getCode(map) == 200) {
                    tvSettingAndCancel.setSolid(false);
                    tvSettingAndCancel.setTextColor(Color.parseColor("#15AF31"));
                    tvSettingAndCancel.setText("取消提醒");
                    //如果已经成功设置过提醒
                    //删除操作
                } else {
                    tvSettingAndCancel.setSolid(true);
                    tvSettingAndCancel.setStrokeColor(Color.parseColor("#15AF31"));
                    tvSettingAndCancel.setTextColor(act.getColor(R.color.white));
                    tvSettingAndCancel.setText("设置提醒");
                    //做保存操作

                }
                // The button is wired after its style is chosen, so both states call the same
                // toggle endpoint.
                tvSettingAndCancel.setOnClickListener(view -> settingAndCancel());
                addTopView(top);
            }
        });
    }

    /**
     * 点击操作
     */
    private void settingAndCancel() {
        Map params = new HashMap();
        params.put("accountId", Key.accountId);
        params.put("businessId", type);
        params.put("platformType", 1);
        post("/noticeRecord/settingAndCancel", params, OKTask.TYPE_GOODS, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                Map map = Utils.getResponseMap(result);
                //如果请求成功
                if (getCode(map) == 200) {
                    //判断当前状态
                    if ("取消提醒".equals(tvSettingAndCancel.getText().toString().trim())) {
                        tvSettingAndCancel.setSolid(true);
                        tvSettingAndCancel.setStrokeColor(Color.parseColor("#15AF31"));
                        tvSettingAndCancel.setTextColor(act.getColor(R.color.white));
                        tvSettingAndCancel.setText("设置提醒");
                        toast("取消成功");
                    } else {
                        tvSettingAndCancel.setSolid(false);
                        tvSettingAndCancel.setTextColor(Color.parseColor("#15AF31"));
                        tvSettingAndCancel.setText("取消提醒");
                        toast("设置成功");

                    }
                } else {
                    // On failure the server's msg is shown and the button stays as it was.
                    toast(getText(map, "msg"));
                }
            }
        });
    }
}
