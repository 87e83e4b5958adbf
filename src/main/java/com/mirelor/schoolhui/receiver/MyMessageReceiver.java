/*
 * Turns a key-value message payload into navigation to a screen. The payload's env value must
 * match the environment implied by UtilsOKHttp.baseURL; after that, the module and type codes pick
 * an activity, and the id value is passed to it as an extra. Any payload that fails a check or
 * matches no branch is dropped without any feedback.
 */
package com.mirelor.schoolhui.receiver;

import android.content.Context;
import android.content.Intent;

import com.mirelor.schoolhui.activity.ActivitiesDetailsActivity;
import com.mirelor.schoolhui.activity.ActivitiesMoreActivity;
import com.mirelor.schoolhui.activity.CelebrationActvity;
import com.mirelor.schoolhui.activity.MallGoodsDetailsActivity;
import com.mirelor.schoolhui.activity.StoreDetailsActivity;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.util.Map;

public class MyMessageReceiver {

    private void loadModule(Context context, String extra, Map<String, String> map) {
        // A missing or empty env value stops all handling.
        if (StringUtils.isEmpty(map.get("env")))
            return;

        // When the client points at the test base URL, only payloads marked DEV continue; with any
        // base URL other than these two, any non-empty env passes.
        if (UtilsOKHttp.baseURL.equals("http://test.campus-app.example") && !map.get("env").equals("DEV"))
            return;

        if (UtilsOKHttp.baseURL.equals("http://server.campus-app.example") && !map.get("env").equals("PRODUCT"))
            return;

        // All three keys must be present. Codes are compared as strings, so module "1" with type
        // "2" and id "42" opens the store screen with shopId "42".
        if (!StringUtils.isEmpty(map.get("module")) && !StringUtils.isEmpty(map.get("type")) && !StringUtils.isEmpty(map.get("id"))) {

            if (map.get("module").equals("1") && map.get("type").equals("2")) {
                Intent intent = new Intent(context, StoreDetailsActivity.class);
                intent.putExtra("shopId", map.get("id"));
                context.startActivity(intent);
            } else if (map.get("module").equals("2") && map.get("type").equals("2")) {
                Intent intent = new Intent(context, MallGoodsDetailsActivity.class);
                intent.putExtra("merId", map.get("id"));
                context.startActivity(intent);
            } else if (map.get("module").equals("10")) {//活动
                if (map.get("type").equals("2")) {//跳转单个活动页面
                    Intent intent = new Intent(context, ActivitiesDetailsActivity.class);
                    intent.putExtra("activitiesId", map.get("id"));
                    context.startActivity(intent);
                } else if (map.get("type").equals("1")) {//跳转活动列表页面
                    // The list screen ignores the id value and always gets CurrentPage set to
                    // otherSchool.
                    Intent intent = new Intent(context, ActivitiesMoreActivity.class);
                    intent.putExtra("CurrentPage", "otherSchool");
                    context.startActivity(intent);
                }
            } else if (map.get("module").equals("11") && map.get("type").equals("2")) {
                Intent intent = new Intent(context, CelebrationActvity.class);
                intent.putExtra("couponActivityId", map.get("id"));
                // Only this branch adds FLAG_ACTIVITY_NEW_TASK. Starting an activity from a
                // non-Activity Context requires that flag, so the other branches depend on the
                // caller passing an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }
}
