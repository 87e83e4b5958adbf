/*
 * Bottom sheet that shares a post to WeChat. Tapping tvWx starts two separate jobs. The first
 * posts the account and post id to "/starPei/forWard"; on a 200 reply it copies isGood and
 * isGoodNumber into the shared data map and, when the host is ActDynamicDetail, asks it to refresh
 * the praise count. The second, on a background thread, builds a thumbnail, a title and a
 * mini-program page and passes them to WeChatShareUtils.shareSmall. The sheet dismisses at once,
 * so both jobs can finish after it is gone.
 */
package com.mirelor.schoolhui.dynamic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.fragment.dialog.FrgBottomDialog;
import com.mirelor.schoolhui.util.BitmapUtil;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.WeChatShareUtils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//动态分享的弹框
public class FrgDynamicDetailShareDialog extends FrgBottomDialog {
    /**
     * The post map from newInstance. The forward response writes into it in place, so whoever
     * holds the same map sees the updated isGood values.
     */
    Map data;

    public static FrgDynamicDetailShareDialog newInstance(Map data) {
        FrgDynamicDetailShareDialog fragment = new FrgDynamicDetailShareDialog();
        fragment.data = data;
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_dynamic_detail_share_dialog;
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("请选择操作");

        setOnClickListener(new int[]{R.id.tvWx});
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tvWx:
                Map map = new HashMap();
                map.put("accountId", Key.accountId);
                map.put("starPeiId", getText(data, "starPeiId"));
                UtilsOKHttp1.getInstance(activity).post(new OKTask("/starPei/forWard", map, new OKCallbackImp() {
                    @Override
                    public void onSuccess(String string) {
                        super.onSuccess(string);
                        Map responseMap = Utils.getResponseMap(string);
                        // Only a 200 code is handled, and the fresh values are read from the first
                        // element of the "data" list.
                        if (FrgDynamicDetailShareDialog.this.getCode(responseMap) == 200) {
                            List l = (List) responseMap.get("data");
                            Map m = (Map) l.get(0);
                            data.put("isGood", m.get("isGood"));
                            data.put("isGoodNumber", m.get("isGoodNumber"));
                            if (activity instanceof ActDynamicDetail) {
                                ((ActDynamicDetail) activity).updatePraiseCount(data);
                            }
                        }
                    }
                }));
                // Decoding and scaling the bitmap happen off the main thread. The thread reads
                // data and activity after the sheet has been dismissed.
                new Thread(() -> {
                    Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.applet_thumb);
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);

                    String title = getText(data, "content");
                    // A title longer than 20 characters is cut down; for example, a 35-character
                    // content keeps characters 0 to 19.
                    if (title.length() > 20) {
                        title = title.substring(0, 20);
                    }
                    // The same page string is passed twice to shareSmall. The first argument,
                    // TYPE_DYNAMIC, and the post id select the mini-program page.
                    String page = WeChatShareUtils.getSmallPage(WeChatShareUtils.TYPE_DYNAMIC, getText(data, "starPeiId"), "");
                    WeChatShareUtils.shareSmall(activity, title, "", page, page, BitmapUtil.Bitmap2Bytes(thumbBmp));
                }).start();
                // The sheet closes without waiting for the forward request or the share to finish.
                dismiss();
                break;
        }
    }
}
