/*
 * Shows an owner's action sheet for one short video with options to pin or unpin, make private or
 * public, delete, or cancel. The labels come from the video map's top and secret flags. Each tap
 * posts a request to the matching endpoint. On a 200 response, the returned values are written
 * back into the same map and passed to the CallBack before the dialog closes.
 */
package com.mirelor.schoolhui.smallvideo.d;

import android.view.View;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.fragment.dialog.FrgDialog;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrgSmallVideoMenuDialog extends FrgDialog {
    public static final int TYPE_TOPIC = 1; //置顶作品
    public static final int TYPE_PRIVATE = 2; //私密作品
    private TextView tvPrivate;
    private TextView tvTopic;
    Map data;
    CallBack callBack;
    /**
     * Records which action the pending request is for; onSuccess reads it to choose which flag to
     * copy back, and 0 means delete.
     */
    int type;

    public static FrgSmallVideoMenuDialog newInstance(Map data, CallBack callBack) {
        FrgSmallVideoMenuDialog fragment = new FrgSmallVideoMenuDialog();
        fragment.data = data;
        fragment.callBack = callBack;
        return fragment;
    }

    public CallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void initView() {
        super.initView();
        tvTopic = findViewById(R.id.tvTopic);
        tvPrivate = findViewById(R.id.tvPrivate);
        // A flag of 1 means the video is already pinned or already private, so the label offers
        // the reverse action.
        tvTopic.setText(Utils.getInt(data, "top") == 1 ? "取消置顶作品" : "设为置顶作品");
        tvPrivate.setText(Utils.getInt(data, "secret") == 1 ? "设为公开作品" : "设为私密作品");
        setOnClickListener(new int[]{R.id.tvTopic, R.id.tvPrivate, R.id.tvDelete, R.id.tvCancel});
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvCancel) {
            dismiss();
            return;
        }
        // Delete is the default endpoint, and the switch below replaces it for pin and privacy;
        // every request sends the video id and the current account id.
        String url = "/shortVideo/delete";
        Map map = new HashMap();
        map.put("shortVideoId", getText(data, "shortVideoId"));
        map.put("accountId", Key.accountId);
        switch (v.getId()) {
            case R.id.tvTopic://置顶
                type = TYPE_TOPIC;
                url = "/shortVideo/top";
                break;
            case R.id.tvPrivate://私有
                url = "/userHome/accountSecret";
                type = TYPE_PRIVATE;
                // Only the privacy request carries the extra type value 1.
                map.put("type", 1);
                break;
            case R.id.tvDelete://删除
                type = 0;
                break;
        }
        UtilsOKHttp1.getInstance(activity).post(new OKTask(url, map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Map m = Utils.getResponseMap(result);
                // The server message is shown whatever the code; the map is updated and the dialog
                // closed only on code 200.
                FrgSmallVideoMenuDialog.this.toast(FrgSmallVideoMenuDialog.this.getText(m, "msg"));
                if (FrgSmallVideoMenuDialog.this.getCode(m) == 200) {
                    // Reads the first entry of the response's data list as the updated video
                    // record.
                    Map updatedVideo = (Map) ((List) m.get("data")).get(0);
                    data.put("top", Utils.getInt(updatedVideo, "top"));
                    switch (type) {
                        case TYPE_TOPIC:
                            data.put("top", Utils.getInt(updatedVideo, "top"));
                            break;
                        case TYPE_PRIVATE:
                            data.put("secret", Utils.getInt(updatedVideo, "secret"));
                            break;
                        default:
                            // After a delete, the CallBack receives null instead of the map.
                            data = null;
                            break;
                    }
                    if (callBack != null) {
                        callBack.callBack(data);
                    }
                    FrgSmallVideoMenuDialog.this.dismiss();
                }
            }
        }).setType(OKTask.TYPE_SMALL_VIDEO));

    }


    @Override
    public int getLayoutId() {
        return R.layout.frg_small_video_menu_dialog;
    }

    /**
     * Receives the updated video map, or null after a delete.
     */
    public interface CallBack {
        void callBack(Map data);
    }
}
