/*
 * Shows the home-page shortcut menu and turns a tapped entry's link into navigation. An http link
 * opens an in-app web page. Any other link is split into query parameters, and its "module" number
 * picks a screen, a login prompt, a mini-program launch or a server lookup for a web address. Most
 * cases only set an Intent, and one call at the end of onItemClick starts it. The cases that start
 * something themselves leave the Intent null.
 */
package com.mirelor.schoolhui.adapter;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActFrg;
import com.mirelor.schoolhui.activity.ActNewsCenter1;
import com.mirelor.schoolhui.activity.ActPosition;
import com.mirelor.schoolhui.activity.ActVote;
import com.mirelor.schoolhui.activity.ActivitiesActivity1;
import com.mirelor.schoolhui.activity.InviteActivity1;
import com.mirelor.schoolhui.activity.KitchenAcvitity;
import com.mirelor.schoolhui.activity.LoginActivity;
import com.mirelor.schoolhui.activity.MallMainActivity;
import com.mirelor.schoolhui.activity.StoreDetailsActivity;
import com.mirelor.schoolhui.activity.StoresListActivity;
import com.mirelor.schoolhui.buysell.a.ActBSMain;
import com.mirelor.schoolhui.dynamic.ActDynamicMain;
import com.mirelor.schoolhui.fragment.FrgWeb;
import com.mirelor.schoolhui.fragment.FrgWebPhoto;
import com.mirelor.schoolhui.taskcredits.ActTaskCreditsMain;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.UMengEventStatisticsUtil;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class AdHomeMenu extends BaseAdapter {
    long time;

    public AdHomeMenu(Object fragment) {
        // Two item layouts are supplied, one for each view type returned by getItemViewType.
        super(fragment, R.layout.item_home_menu, R.layout.item_home_menu_small);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row gets the same type, chosen by the total count: 1–4 or exactly 6 entries give
        // 0, and 5 or 7 or more give 1. For example, 8 entries all use type 1.
        return getItemCount() < 5 || getItemCount() == 6 ? 0 : 1;
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        Map map = (Map) getItem(position);
        setText(holder, R.id.tvMenuName, getText(map, "name"));
        displayImage(holder, R.id.ivMenu, getText(map, "imgAddress"));
    }

    /**
     * The short-video screen is started by a class-name string, not a class reference, so a wrong
     * name fails only when the entry is tapped.
     */
    private void initStsInfo() {
        Intent intent = new Intent();
        intent.setClassName(activity, "com.mirelor.schoolhui.smallvideo.a.ActSmallVideoMain");
        startActivity(intent);

    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        Map map = (Map) getItem(position);
        String link = getText(map, "link");
        // The link's query parameters (module, type, id, userName) are read from this map in every
        // branch below.
        Map<String, String> urlSplit = Utils.urlSplit(link);

        //内部跳转
        Intent intent = null;
        // Links to the photo host open in FrgWebPhoto and other web links open in FrgWeb. For the
        // two listed ids, only a statistics event is sent and no Intent is built.
        if(link.startsWith("http")) {//网址
            String id = Utils.getText(urlSplit, "id");
            if(id.equals("1417324296803401729") || id.equals("1417324462201585666")) {
                UMengEventStatisticsUtil.onEvent(activity, id.equals("1417324296803401729") ? "user_home_click_PubMed" : "user_home_click_E-sports");
            } else if (link.contains("www.photo-partner.example")) {
                intent = ActFrg.getIntent(activity, FrgWebPhoto.newInstance(link, "", true));
            } else {
                intent = ActFrg.getIntent(activity, FrgWeb.newInstance(link, "", true));
            }
            startActivity(intent);
            // Returning here skips the shared launch at the end of the method.
            return;
        } else {
            int module = Utils.getInt(urlSplit, "module");
            switch (module) {
                case 1: {
                    //首页店铺进入详情
                    if (Utils.getInt(urlSplit, "type") == 2) {
                        intent = new Intent(activity, StoreDetailsActivity.class)
                                .putExtra("shopId", Utils.getText(urlSplit, "id"));
                        break;
                    }
                    //首页店铺进入列表
                    UMengEventStatisticsUtil.onEvent(activity, "user_home_click_shop");
                    intent = new Intent(activity, StoresListActivity.class);
                }
                break;
                case 5:
                case 6:
                case 11:
                    // These modules have no entry page
                    break;
                case 2: {
                    UMengEventStatisticsUtil.onEvent(activity, "user_home_click_store");
                    intent = new Intent(activity, MallMainActivity.class);
                }
                break;
                case 3: {
                    UMengEventStatisticsUtil.onEvent(activity, "user_home_click_message");
                    intent = new Intent(activity, ActNewsCenter1.class);
                }
                break;
                case 4: {
                    intent = new Intent(activity, ActDynamicMain.class);
                }
                break;
                case 101: {
                    intent = new Intent(activity, ActTaskCreditsMain.class);
                }
                break;
                case 7: {
                    //闲置物品
                    intent = new Intent(activity, ActBSMain.class);
                }
                break;
                case 8: {
                    intent = new Intent(activity, ActPosition.class);
                }
                break;
                case 9: {
                    //厨房
                    intent = new Intent(activity, KitchenAcvitity.class);
                }
                break;
                case 10: {
                    UMengEventStatisticsUtil.onEvent(activity, "user_home_click_activity");
                    intent = new Intent(activity, ActivitiesActivity1.class);
                }
                break;
                case 100:
                    //邀请好友
                    if (StringUtils.isEmpty(Key.accountId)) {
                        intent = new Intent(activity, LoginActivity.class);
                        Key.isNeedLogin = true;//提醒登录
                    } else {
                        intent = new Intent(activity, InviteActivity1.class);
                    }
                    break;
                case 12: {
                    UMengEventStatisticsUtil.onEvent(activity, "user_home_click_vote");
                    intent = new Intent(activity, ActVote.class);
                }
                break;
                case 13: {
                    UMengEventStatisticsUtil.onEvent(activity, "user_home_click_shortVideo");
                    // This case starts its own activity, so the Intent stays null and the final
                    // launch does nothing.
                    initStsInfo();
                }
                break;
                case 10000: {
                    Map<String, String> miniProgramMap = Utils.urlSplit(link);
                    // The path is everything after the first "path=", including any later
                    // parameters. For example, "...&userName=u1&path=pages/a?x=1" gives
                    // "pages/a?x=1".
                    String path = link.substring(link.indexOf("path=") + 5, link.length());
                    String userName = Utils.getText(miniProgramMap, "userName");
                    // 填应用AppId
                    IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
                    // 调起小程序
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = userName;
                    req.path = path;

                    req.miniprogramType = 0;

                    // 正式版:0，测试版:1，体验版:2
                    api.sendReq(req);
                    break;
                }
                case 1001: {
                    // Module 1001 needs a logged-in account, while 1002 asks the server without
                    // that check.
                    if (StringUtils.isEmpty(Key.accountId)) {
                        intent = new Intent(activity, LoginActivity.class);
                        Key.isNeedLogin = true;//提醒登录
                    } else {
                        openTakingPic(1001);
                    }
                    break;
                }
                case 1002: {
                    openTakingPic(1002);
                    break;
                }
                default: {
                    toast("敬请期待~");
                }
                break;
            }
        }
        // Only the cases that set an Intent reach a launch here. Cases 5, 6, 11, 13 and 10000, and
        // 1001 or 1002 when it goes to the server, leave it null.
        if(intent != null)
            startActivity(intent);
    }

    /**
     * Sends a GET to /tool/getH5Url with the account id in the query and an empty parameter map.
     * On code 200 it reads data.module1001 or data.module1002, matching the module passed in, and
     * opens that address in FrgWebPhoto. Other codes and failures do nothing.
     */
    private void openTakingPic(final int module) {
        Map<String, Object> params = new HashMap();
        UtilsOKHttp.getInstance(context).get("/tool/getH5Url?accountId=" + Key.accountId, params, new UtilsOKHttp.OKCallback() {
            @Override
            public void onSuccess(String response) {

                JsonParser parser = new JsonParser();
                JsonObject result = parser.parse(response).getAsJsonObject();
                if (result.get("code").getAsInt() == 200) {
                    // The log line and the Intent read the same key, so both use the address
                    // chosen by module.
                    Log.i("tyy1019", result.get("data").getAsJsonObject().get(module == 1001 ? "module1001" : "module1002").getAsString());
                    Intent intent = ActFrg.getIntent(activity, FrgWebPhoto.newInstance(result.get("data").getAsJsonObject().get(module == 1001 ? "module1001" : "module1002").getAsString(), "", true));
                    startActivity(intent);
                }
            }

            @Override
            public void onFail(String response) {

            }

            @Override
            public void onProcess(int cur) {

            }

            @Override
            public void onSuccessHeader(String response) {

            }
        });
    }

}
