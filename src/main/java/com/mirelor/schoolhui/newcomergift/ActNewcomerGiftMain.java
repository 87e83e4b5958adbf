/*
 * Shows a newcomer reward page. initView builds the views, fills a scrolling label with twenty
 * randomly composed claim messages, and requests the page data with the account id and the
 * activity id passed through getIntent. On a 200 response the first record of the returned data
 * list is kept in newuserActivity. That record drives the top image, the reward list adapter and
 * an HTML rules block shown in a WebView added at runtime. onClick reads the same record later to
 * build the share link, so sharing does nothing until that request has succeeded.
 */
package com.mirelor.schoolhui.newcomergift;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BAct;
import com.mirelor.schoolhui.activity.MyCouponActivity;
import com.mirelor.schoolhui.fragment.dialog.FrgShareDialog;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 新用户礼包
 */
public class ActNewcomerGiftMain extends BAct {
    RecyclerView recyclerView;
    AdNewcomerGiftList adapter;
    UPMarqueeView tvLabel;
    Random random;
    List<String> list;
    TextView tvInfo;
    /**
     * Number prefixes that updateLabel picks from when composing the scrolling messages.
     */
    String[] phonePrevs = new String[]{"139", "138", "137", "136", "135", "134", "159", "158", "157", "150", "151", "152", "188", "187", "182", "183", "184", "178", "130", "131", "132", "156", "155", "186", "185", "176", "133", "153", "189", "180", "181", "177", "199"};
    TextView tvUse;
    ImageView iv;
    TextView tvRule;
    String id;
    /**
     * First activity record from the server; it stays null until the request succeeds, and onClick
     * checks it before sharing.
     */
    Map newuserActivity;

    /**
     * Builds the launch Intent; initView reads the id extra back and sends it as
     * newuserActivityId.
     */
    public static Intent getIntent(Context context, String id) {
        Intent intent = new Intent(context, ActNewcomerGiftMain.class);
        intent.putExtra("id", id);
        return intent;
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("星桥新人活动");
        setRightImg(R.mipmap.share_black_48);
        iv = findViewById(R.id.iv);
        tvLabel = findViewById(R.id.tvLabel);
        tvInfo = findViewById(R.id.tvInfo);
        tvUse = findViewById(R.id.tvUse);
        recyclerView = findViewById(R.id.recyclerView);
        // The WebView is created in code and appended to llWeb. Its background matches the orange
        // of the injected paragraph style, so the rules text blends into the page.
        WebView webView = new WebView(this);
        LinearLayout ll = findViewById(R.id.llWeb);
        ll.addView(webView);
        webView.setBackgroundColor(Color.parseColor("#FEA83B"));
        String phone = Key.phone;
        String maskedPhone = "****";
        // Masks the stored phone, keeping the first three and last four digits, e.g. 13812345678
        // becomes 138****5678; with no phone the greeting shows only ****.
        if (!Utils.isEmpty(phone)) {
            maskedPhone = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
        }
        tvInfo.setText("欢迎您，" + maskedPhone);
        // random and list must exist before updateLabel runs, because it appends to list using
        // random.
        random = new Random();
        list = new ArrayList<>();
        updateLabel();
        adapter = new AdNewcomerGiftList(this);
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerG(this, 3));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        // Read from the extra set by getIntent(Context, String); it is null if the activity was
        // started without that extra.
        id = getIntent().getStringExtra("id");
        Map<String, Object> map = new HashMap<>();
        map.put("accountId", Key.accountId);
        map.put("newuserActivityId", id);
        post(new OKTask("/activity/newuserActivity/newuserPage", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Map map = Utils.getResponseMap(result);
                // Only code 200 is handled; any other response leaves the adapter empty and the
                // rules area blank.
                if (getCode(map) == 200) {
                    List list = (List) map.get("data");
                    // Only the first record of data is used.
                    newuserActivity = list.isEmpty() ? null : (Map) list.get(0);
                    if (newuserActivity != null) {
                        displayImage(iv, getText(newuserActivity, "appTopIcon"));
                        List record = (List) newuserActivity.get("newuserActivityRewardRecordList");
                        adapter.replace(record);//活动奖品
                        // The server's ruleContent HTML is wrapped in a minimal page with user
                        // scaling disabled and a p style giving an orange background and white
                        // text; an empty base URL is passed.
                        webView.loadDataWithBaseURL("", " <!DOCTYPE html>\n" +
                                "<html>\n" +
                                "<head><meta name=\"viewport\" content=\"user-scalable=no\">\n" +
                                "    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"><style>p{background-color: rgb(254, 165, 55); color: rgb(255, 255, 255)}</style></head><body>" +
                                getText(newuserActivity, "ruleContent") +
                                "</body></html>", "text/html;charset=utf-8", "UTF-8", "");
                    }
                }
            }
        }).setType(-1));
        setOnClickListener(new int[]{R.id.tvUse});
    }

    /**
     * Copies msg, inflates one item_upview row per string with its text parsed as HTML, and hands
     * all the views to tvLabel to cycle through. Each call replaces the views set before.
     */
    public void setUpView(List<String> msg) {
        // 设置滚动的单个布局
        final List<String> list = new ArrayList<>();
        final List<View> views = new ArrayList<>();
        for (int i = 0; i < msg.size(); i++) {
            list.add(msg.get(i));
        }
        for (int j = 0; j < list.size(); j++) {
            // 设置滚动的View
            @SuppressLint("InflateParams") final LinearLayout moreView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_upview, null, false);
            TextView textView = moreView.findViewById(R.id.tv);
            textView.setText(Html.fromHtml(list.get(j)));

            views.add(moreView);
        }

        // 设置轮播要显示的View
        tvLabel.setViews(views);
    }

    /**
     * Appends twenty generated lines to the shared list and then redisplays the whole list, so a
     * second call would show forty lines rather than a fresh twenty.
     */
    private void updateLabel() {
        for (int i = 0; i < 20; i++) {
            int x = random.nextInt(phonePrevs.length);
            // Each line joins a prefix, ****, a number from 1000 to 9998 and a minute count from 0
            // to 58, e.g. prefix 139, 4521 and 12 minutes.
            String s = "用户" + phonePrevs[x] + "****" + (random.nextInt(8999) + 1000) + " " + random.nextInt(59) + "分钟前领取了福利";
            list.add(s);
        }
        setUpView(list);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_newcomer_gift_main;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvUse:
                startActivity(new Intent(this, MyCouponActivity.class));
                break;
            // Share icon set in initView. It is ignored until newuserActivity has loaded, and also
            // when shareLink is empty.
            case R.id.ivRight:
                if (newuserActivity != null) {
                    String shareLink = getText(newuserActivity, "shareLink");
                    if (Utils.isEmpty(shareLink)) {
                        return;
                    }
                    // Appends the account id as spreadAccountId, using & when the link already has
                    // a query, e.g. page?y=1 becomes page?y=1&spreadAccountId= followed by the id.
                    FrgShareDialog dialog = FrgShareDialog.newInstance(shareLink + (shareLink.contains("?") ? "&" : "?") + "spreadAccountId=" + Key.accountId, getText(newuserActivity, "shareName"), getText(newuserActivity, "shareSummary"), getText(newuserActivity, "shareIcon"));
                    dialog.show(fm, "share");
                }
                break;
            default:
                break;
        }
    }
}
