/*
 * Bottom sheet of actions for one of the user's own posts: newInstance stores the post id,
 * initView wires the top, delete and cancel buttons, and delete posts that id to the server. On
 * success it reports back through DeleteCallBack and then closes. The caller should call
 * setCallBack after newInstance and before the user taps delete, because the callback is only read
 * when the response arrives.
 */
package com.mirelor.schoolhui.fragment.dialog;

import android.view.View;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.util.HashMap;
import java.util.Map;

public class FrgNewsMyDeleteDialog extends FrgDialog {
    /**
     * Post id sent as comprehensiveId; only newInstance sets it, so a dialog built any other way
     * sends it as null.
     */
    String id;
    DeleteCallBack callBack;

    public static FrgNewsMyDeleteDialog newInstance(String id) {
        FrgNewsMyDeleteDialog newInstance = new FrgNewsMyDeleteDialog();
        newInstance.id = id;
        return newInstance;
    }

    public DeleteCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(DeleteCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_news_my_delete_dialog;
    }

    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(R.id.tvTop)).setText("置顶");
        ((TextView) findViewById(R.id.tvDelete)).setText("删除");
        setOnClickListener(new int[]{R.id.tvTop, R.id.tvDelete, R.id.tvCancel});
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvTop://置顶
                doSetTop();
                break;
            case R.id.tvDelete://删除
                doDelete();
                break;
            case R.id.tvCancel://取消
                dismiss();
                break;
        }
    }

    private void doDelete() {
        Map<String, Object> params = new HashMap<>();
        // The current account is sent both as the caller and as the publisher, so the request
        // always names the current user as the post's owner.
        params.put("accountId", Key.accountId);
        params.put("publisherAccountId", Key.accountId);
        params.put("comprehensiveId", id);
        UtilsOKHttp1.getInstance(activity).post(new OKTask("/comprehensive/delete", params, new OKCallbackImp() {
            @Override
            public void onSuccess(String suc) {
                super.onSuccess(suc);
                Map<String, Object> map = Utils.getResponseMap(suc);
                // Only a code of 200 fires the callback and closes the dialog; any other code
                // leaves it open, and the server's msg is toasted in both cases.
                if (getCode(map) == 200) {
                    if (callBack != null)
                        callBack.suc();
                    dismiss();
                }
                toast(getText(map, "msg"));
            }
        }));
    }

    private void doSetTop() {

    }

    /**
     * Called once per successful delete, just before the dialog is dismissed.
     */
    public interface DeleteCallBack {
        void suc();
    }
}
