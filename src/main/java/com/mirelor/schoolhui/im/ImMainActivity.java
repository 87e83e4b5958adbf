/*
 * Hosts the instant-messaging screen: a RadioGroup switches between three tab fragments in
 * R.id.container, and the activity also listens for push-connection events. The first tab is
 * checked in initView, and that check drives the listener that adds the home fragment. The
 * activity then asks the server for the push host and port, and only a successful reply starts
 * CIMManage. Once the connection reports it is finished, the activity binds Key.accountId. The
 * message and personal tabs need a non-empty Key.accountId; without one they open LoginActivity
 * and fall back to the first tab.
 */
package com.mirelor.schoolhui.im;

import android.content.Intent;
import android.net.NetworkInfo;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.farsunset.cim.sdk.android.CIMEventListener;
import com.farsunset.cim.sdk.android.CIMListenerManager;
import com.farsunset.cim.sdk.android.CIMPushManager;
import com.farsunset.cim.sdk.android.model.Message;
import com.farsunset.cim.sdk.android.model.ReplyBody;
import com.farsunset.cim.sdk.android.model.SentBody;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BAct;
import com.mirelor.schoolhui.activity.LoginActivity;
import com.mirelor.schoolhui.cim.CIMManage;
import com.mirelor.schoolhui.im.frg.FrgImHome;
import com.mirelor.schoolhui.im.frg.FrgImMessageBoxList;
import com.mirelor.schoolhui.im.frg.FrgImMyCenter;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.util.HashMap;
import java.util.Map;

public class ImMainActivity extends BAct implements CIMEventListener {


    /**
     * 首页
     */
    public Fragment frgFirst;
    /**
     * 消息框
     */
    public Fragment frgMessage;
    /**
     * 个人中心
     */
    public Fragment frgMy;
    /**
     * 当前显示的fragment
     */
    public Fragment frgCur;
    /**
     * Holds the view id of the last tab shown (R.id.tvFirst and so on), not a 0-based position.
     */
    private int index = 0;
    private RadioGroup rg;
    RadioButton tvMy;
    RadioButton tvMessage;

    RadioButton tvFirst;

    @Override
    public int getLayoutId() {
        return R.layout.activity_im_main;
    }

    @Override
    public void initView() {
        super.initView();
        setShowTop(false);
        // Paired with removeMessageListener in onDestroy, so a destroyed activity stops receiving
        // connection and message callbacks.
        CIMListenerManager.registerMessageListener(this);
        rg = (RadioGroup) findViewById(R.id.rg);
        tvFirst = (RadioButton) findViewById(R.id.tvFirst);
        tvMessage = (RadioButton) findViewById(R.id.tvMessage);
        tvMy = (RadioButton) findViewById(R.id.tvMy);


        // The listener must be set before tvFirst.setChecked(true); checking a RadioButton fires
        // the group listener, which adds the home fragment. In the other order the container would
        // start empty.
        rg.setOnCheckedChangeListener(new RadioGroupOnCheckedChangeListener());//给RadioGroup设置状态改变监听器
        tvFirst.setChecked(true);




        // The push connection is not started here; it starts later, inside the asynchronous
        // success callback.
        doSearchCimConfig();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        CIMListenerManager.removeMessageListener(this);


        // Runs after the listener is removed, so events produced while shutting down are not sent
        // back to this activity.
        CIMPushManager.destroy(this);
    }

    //获取后台地址
    private void doSearchCimConfig() {
        Map<String, String> map = new HashMap<>();
        map.put("accountId", Key.accountId);
        // Posts accountId with the stored cookie. A successful body carries data.domain and
        // data.app.port, which become the push host and port.
        UtilsOKHttp.getInstance(activity).postCookie(Key.cookie,"/notice/cimMessage/getCimConfig", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                Map<String, Object> map = Utils.getResponseMap(result);
                // Any code other than 200, and the onFail path, leave the push client
                // uninitialized; nothing is retried. Integer.parseInt needs the port text to be a
                // plain integer, or it throws.
                if (Utils.getInt(map, "code") == 200) {
                    Map<String, Object> data = (Map<String, Object>) map.get("data");
                    String domain = String.valueOf(data.get("domain"));
                    Map<String, Object> app = (Map<String, Object>) data.get("app");
                    String port = String.valueOf(app.get("port"));
                    CIMManage.getInstance().init(ImMainActivity.this.activity, domain, Integer.parseInt(port));
                }
            }

            @Override
            public void onFail(String result) {
                super.onFail(result);
            }
        });

    }

    @Override
    public void onMessageReceived(Message msg) {
        // Incoming push messages are only logged as JSON here; no UI is updated.
        Log.j(Utils.getGson().toJson(msg));

    }

    @Override
    public void onReplyReceived(ReplyBody replyBody) {
        Log.e("onConnectionClosed:    ");
        Log.j(Utils.getGson().toJson(replyBody));
        replyBody.getKey().equals("client_bind");
    }

    @Override
    public void onSendFinished(SentBody sentBody) {
        Log.e("onSendFinished:    ");
        Log.j(Utils.getGson().toJson(sentBody));

    }

    @Override
    public void onNetworkChanged(NetworkInfo networkInfo) {
        Log.e("onNetworkChanged:    ");
        Log.j(Utils.getGson().toJson(networkInfo));

    }

    @Override
    public void onConnectFinished(boolean hasAutoBind) {

        Log.e("onConnectFinished:hasAutoBind   " + hasAutoBind);
        // Binding runs on every finished connection, whatever the value of hasAutoBind, and uses
        // the current Key.accountId.
        CIMPushManager.bind(this, Key.accountId);


    }

    @Override
    public void onConnectionClosed() {

        Log.e("onConnectionClosed:");
    }

    @Override
    public void onConnectFailed() {

        Log.e("onConnectFailed:连接失败! 请检查Host和Port是否正确，");
    }

    @Override
    public int getEventDispatchOrder() {
        return 0;
    }


    /**
     * Keeps exactly one tab fragment visible: it hides frgCur, then adds the target fragment on
     * first use or shows it after that. Fragments are never removed, so each keeps its state
     * across tab switches.
     */
    private final class RadioGroupOnCheckedChangeListener
            implements RadioGroup.OnCheckedChangeListener {

        // checkedId表示选中的id
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.tvFirst: {
                    // On the very first selection frgCur is still null, so there is nothing to
                    // hide.
                    if (frgCur != null) {
                        fm.beginTransaction().hide(frgCur).commit();
                    }
                    index = checkedId;
                    if (frgFirst == null) {
                        frgFirst = new FrgImHome();
                        fm.beginTransaction().add(R.id.container, frgFirst).commit();
                    } else {
                        fm.beginTransaction().show(frgFirst).commit();
                    }
                    frgCur = frgFirst;


                }
                break;
                case R.id.tvMessage: {
                    // Login gate. Setting frgCur to frgFirst before re-checking tvFirst matters,
                    // because that check re-enters this listener in the tvFirst case. There it
                    // hides frgFirst, then shows it again, leaving the home tab visible and
                    // selected.
                    if (StringUtils.isEmpty(Key.accountId)) {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        Key.isNeedLogin= true;
                        startActivity(intent);
                        frgCur = frgFirst;
                        tvFirst.setChecked(true);
                    } else {
                        //候选消息
                        if (frgCur != null) {
                            fm.beginTransaction().hide(frgCur).commit();
                        }
                        index = checkedId;
                        // Created and added only once; later selections just show the existing
                        // instance.
                        if (frgMessage == null) {
                            frgMessage = new FrgImMessageBoxList();
                            fm.beginTransaction().add(R.id.container, frgMessage).commit();
                        } else {
                            fm.beginTransaction().show(frgMessage).commit();
                        }
                        frgCur = frgMessage;
                    }
                }
                break;
                case R.id.tvMy: {
                    //我的
                    if (StringUtils.isEmpty(Key.accountId)) {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        Key.isNeedLogin= true;
                        startActivity(intent);
                        frgCur = frgFirst;
                        tvFirst.setChecked(true);
                    } else {
                        if (frgCur != null) {
                            fm.beginTransaction().hide(frgCur).commit();
                        }
                        index = checkedId;
                        // Created and added only once; later selections just show the existing
                        // instance.
                        if (frgMy == null) {
                            frgMy = new FrgImMyCenter();
                            fm.beginTransaction().add(R.id.container, frgMy).commit();
                        } else {
                            fm.beginTransaction().show(frgMy).commit();
                        }
                        frgCur = frgMy;
                    }
                }
                break;

            }
        }
    }
}
