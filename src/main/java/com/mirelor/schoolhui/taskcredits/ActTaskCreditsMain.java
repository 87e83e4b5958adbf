/*
 * Shows the task-credits page: gold and red-packet balances, a filtered task list, a second task
 * list, and a scrolling marquee of generated lines. onResume calls doUpdate, which replaces data
 * with the first entry of the goldPage response and fills the views. The first successful doUpdate
 * also calls doGetMoneyList, which fetches the withdrawal amounts into listM and builds the
 * marquee through updateLabel and setUpView. The shared data map, carrying "listM" and a "type"
 * flag, is what the click handler passes to the income and withdrawal screens.
 */
package com.mirelor.schoolhui.taskcredits;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BaseActivity;
import com.mirelor.schoolhui.activity.LoginActivity;
import com.mirelor.schoolhui.newcomergift.UPMarqueeView;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.WeChatShareUtils;
import com.mirelor.schoolhui.util.okhttp.OKTask;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ActTaskCreditsMain extends BaseActivity {

    TextView tvMoneyLabel, tvHongBaoLabel, tvCheckInDesc, tvCheckInTitle, tvCheckInTitleLabel, tvInviteDesc,
            tvInviteTitle, tvInviteTitleLabel, tvDianCanDesc, tvDianCanTitle, tvDianCanTitleLabel;
    RecyclerView recyclerViewDouYin, recyclerView;
    AdTaskCreditsTaskList adapter;
    AdDouYinTaskList adapterDouYin;

    /**
     * Starts as an empty map so that clicks before the first response still have a map to read and
     * write; doUpdate then replaces it with the first goldPage entry.
     */
    Map data;
    /**
     * Fetched only once and kept across resumes; doUpdate copies it into each new data map.
     */
    List<Map> listM;

    UPMarqueeView tv;
    List<String> list;

    Random random;
    String ruleContent;

    /**
     * updateLabel picks a prefix from this array for the masked number at the start of each
     * marquee line.
     */
    String[] phonePrevs = new String[]{"139", "138", "137", "136", "135", "134", "159", "158", "157", "150", "151",
            "152", "188", "187", "182", "183", "184", "178", "130", "131", "132", "156", "155", "186", "185", "176",
            "133", "153", "189", "180", "181", "177", "199"};
    /**
     * Read by updateLabel for the gold lines; set by doUpdate before doGetMoneyList can run.
     */
    String goldLabel;
    List<String> listMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_task_credits_main);
        data = new HashMap<>();
        initView();
    }

    private void initView() {
        recyclerViewDouYin = findViewById(R.id.recyclerViewDouYin);
        recyclerView = findViewById(R.id.recyclerView);
        tvMoneyLabel = findViewById(R.id.tvMoneyLabel);
        tvHongBaoLabel = findViewById(R.id.tvHongBaoLabel);
        tvCheckInTitle = findViewById(R.id.tvCheckInTitle);
        tvCheckInTitleLabel = findViewById(R.id.tvCheckInTitleLabel);
        tvCheckInDesc = findViewById(R.id.tvCheckInDesc);
        tvInviteTitle = findViewById(R.id.tvInviteTitle);
        tvInviteTitleLabel = findViewById(R.id.tvInviteTitleLabel);
        tvInviteDesc = findViewById(R.id.tvInviteDesc);
        tvDianCanTitle = findViewById(R.id.tvDianCanTitle);
        tvDianCanTitleLabel = findViewById(R.id.tvDianCanTitleLabel);
        tvDianCanDesc = findViewById(R.id.tvDianCanDesc);
        tv = findViewById(R.id.tv);
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(this));
        adapter = new AdTaskCreditsTaskList(this);
        recyclerView.setAdapter(adapter);
        recyclerViewDouYin.setLayoutManager(Utils.getLinearLayoutManagerV(this));
        adapterDouYin = new AdDouYinTaskList(this);
        recyclerViewDouYin.setAdapter(adapterDouYin);
        setOnClickListener(new int[]{R.id.ivBack, R.id.ivShare, R.id.tvRule, R.id.tvMoneyLabel, R.id.tvHongBaoLabel, R.id
                .tvCheckIn, R.id.tvInvite, R.id.tvDianCan, R.id.tvWithdraw});
    }

    /**
     * Loads the withdrawal amount list, stores it in listM and in data under "listM", and reduces
     * it to formatted amounts in listMoney for the marquee.
     */
    private void doGetMoneyList() {
        post(new OKTask("/redWithdrawalQuota/list", null, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Map map = Utils.getResponseMap(result);
                if (getCode(map) == 200) {
                    listM = (List<Map>) map.get("data");
                    data.put("listM", listM);
                    listMoney = new ArrayList<>();
                    for (Map im : listM) {
                        listMoney.add(Utils.getTextMoney(im, "money"));
                    }
                    // Runs only after listMoney is filled; goldLabel is already set because this
                    // request starts from doUpdate's success path.
                    if (!listMoney.isEmpty()) {
                        updateLabel();
                    }
                }
            }
        }).setType(100));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the balances and tasks every time the screen comes back to the front.
        doUpdate();
        adapterDouYin.replace(Utils.getTestList(1));
    }

    /**
     * Sends accountId only when one is set, so a logged-out user gets the page with null params.
     */
    public void doUpdate() {
        Map params = null;
        if (!Utils.isEmpty(Key.accountId)) {
            params = new HashMap();
            params.put("accountId", Key.accountId);
        }
        post(new OKTask("/goldActivity/goldPage", Utils.isEmpty(Key.accountId) ? null : params, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Map map = Utils.getResponseMap(result);
                if (getCode(map) == 200) {
                    List<Map> list = (List<Map>) map.get("data");
                    // Replaces the whole map, so any "listM" or "type" entry put into the previous
                    // map is gone until it is put back below.
                    data = list.get(0);
                    ruleContent = getText(data, "ruleContent");
                    Map gold = (Map) data.get("gold");
                    tvMoneyLabel.setText(Utils.getInt(gold, "number") + "");
                    Map red = (Map) data.get("red");
                    tvHongBaoLabel.setText(Utils.getTextMoney(red, "money"));
                    List<Map> accountGoldTaskLists = (List<Map>) data.get("accountGoldTaskList");
                    // Read before the filter below, so it always comes from the first entry of the
                    // unfiltered list.
                    goldLabel = getText(accountGoldTaskLists.get(0), "gold");
                    int businessType;
                    // keep only the task types 1, 2 and 3
                    for (int i = accountGoldTaskLists.size() - 1; i >= 0; i--) {
                        businessType = Utils.getInt(accountGoldTaskLists.get(i), "businessType");
                        if (businessType != 1
                                && businessType != 2
                                && businessType != 3) {
                            accountGoldTaskLists.remove(i);
                        }
                    }
                    adapter.replace(accountGoldTaskLists);

                    // The first success fetches the amounts; later ones put the cached list back
                    // into the new data map so the withdrawal screen can still read "listM".
                    if (listM == null) {
                        doGetMoneyList();
                    } else {
                        ActTaskCreditsMain.this.data.put("listM", listM);
                    }
                } else {
                    // Any code other than 200 shows the server message and closes the page.
                    toast(getText(map, "msg"));
                    finish();
                }
            }
        }).setType(100));
    }

    /**
     * Builds 40 lines, each chosen at random from three kinds: a withdrawal with an amount from
     * listMoney, a gain of goldLabel gold, or a cash amount from getLabel. listMoney must not be
     * empty, because Random.nextInt(0) throws.
     */
    private void updateLabel() {
        random = new Random();
        list = new ArrayList<>();
        int r, index;
        for (int i = 0, len = 40; i < len; i++) {
            r = random.nextInt(3);
            switch (r) {
                case 0:
                    list.add(getString(R.string.task_credits_user_info, phonePrevs[random.nextInt(phonePrevs.length
                            )] + "****" + (1000 + random.nextInt(8999)) + " \t成功提现\t ", listMoney.get(random.nextInt(listMoney.size())) + "元"));
                    break;
                case 1:
                    list.add(getString(R.string.task_credits_user_info, phonePrevs[random.nextInt(phonePrevs.length
                            )] + "****" + (1000 + random.nextInt(8999)) + " \t获得\t ", goldLabel + "金币"));
                    break;
                case 2:
                    list.add(getString(R.string.task_credits_user_info, phonePrevs[random.nextInt(phonePrevs.length
                            )] + "****" + (1000 + random.nextInt(8999)) + " \t获得\t ", getLabel(0.01, 15) + "元现金红包"));
                    break;
                default:
            }
        }
        setUpView(list);
    }

    /**
     * Returns a uniform value in [start, end) formatted to two decimals; for example, start 0.01,
     * end 15 and nextDouble 0.2 give 0.01 + 0.2 × 14.99 = 3.008, shown as "3.01".
     */
    private String getLabel(double start, double end) {
        double result = start + random.nextDouble() * (end - start);
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(result);
    }

    /**
     * Inflates one row per string and hands the row views to the marquee; the strings are parsed
     * as HTML, so markup in the string resource is rendered.
     */
    public void setUpView(List<String> list) {
        final List<String> listTemp = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            listTemp.add(list.get(i));
        }
        final List<View> views = new ArrayList<>();
        for (int i = 0; i < listTemp.size(); i++) {
            LinearLayout moreView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout
                    .item_upview_task_credits, null, false);
            TextView tv1 = moreView.findViewById(R.id.tv);
            tv1.setText(Html.fromHtml(listTemp.get(i)));
            views.add(moreView);
        }
        // The marquee gets a new set of views each time this runs, not an appended one.
        tv.setViews(views);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivShare:
                if (data != null) {
                    // The share link gets the user's invite code appended as a query parameter,
                    // for example shareLink + "?inviteCode=" + Key.inviteCode.
                    WeChatShareUtils.shareSmall(fm, getText(data, "shareLink") + "?inviteCode=" + Key.inviteCode, getText(data, "shareName"),
                            getText(data, "shareSummary"),
                            getText(data, "shareIcon"));
                }
                break;
            case R.id.tvRule:
                startActivity(ActWeb.getIntent(this, "活动规则", ruleContent));
                break;
            case R.id.tvMoneyLabel: {
                // Without an account, the click sets Key.isNeedLogin, opens login, and returns
                // without touching data.
                if (Utils.isEmpty(Key.accountId)) {
                    Key.isNeedLogin = true;
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                // The income screen receives the shared data map, with "type" 0 for gold here and
                // 1 for the red packet below.
                data.put("type", 0);
                startActivity(ActTaskCreditsIncome.getIntent(this, data));
            }
            break;
            case R.id.tvHongBaoLabel: {
                if (Utils.isEmpty(Key.accountId)) {
                    Key.isNeedLogin = true;
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                data.put("type", 1);
                startActivity(ActTaskCreditsIncome.getIntent(this, data));
            }
            break;
            case R.id.tvWithdraw:
                if (Utils.isEmpty(Key.accountId)) {
                    Key.isNeedLogin = true;
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                // The withdrawal screen reads "listM", "red" and "withdrawalContent" from this
                // map.
                startActivity(ActTaskCreditsWithDrawApply.getIntent(this, data));
                break;
        }
    }
}
