/*
 * Shows a centered input dialog for writing a comment on a post, or a reply to a comment, and
 * posts it to the server. A caller builds it with newInstance, passing the item map and a type
 * constant. initView sizes the window, tracks the trimmed text and sets a reply hint. The OK
 * button checks login, nickname and content, then picks the endpoint and parameters from type. On
 * a 200 response inside ActDynamicDetail it toasts, updates the comment count for top-level
 * comments, and hands the first returned record to the optional callback.
 */
package com.mirelor.schoolhui.dynamic;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.EditDataActivity;
import com.mirelor.schoolhui.activity.LoginActivity;
import com.mirelor.schoolhui.fragment.dialog.FrgDialog;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.TextWatcherImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrgDynamicCommentDialog extends FrgDialog {
    public static final int TYPE_DYNAMIC_COMMENT = 0x01, TYPE_DYNAMIC_COMMENT_REPLY = 0x02;// 动态评论
    public static final int TYPE_DYNAMIC_COMMENT_REPLY_REPLY = 0x03;//评论回复 @某人xxx
    public static final int TYPE_DYNAMIC_MSG_REPLY = 0x04;//消息回复

    /**
     * Holds one of the constants above. TYPE_DYNAMIC_COMMENT, the default, posts a new comment,
     * and every other value posts a reply.
     */
    int type = TYPE_DYNAMIC_COMMENT;
    /**
     * Trimmed editor text, which stays null until the first text change.
     */
    String content;
    EditText edt;
    TextView tvCount;
    /**
     * Item map passed by the caller; its keys supply the hint name, the ids and the @ target.
     */
    Map data;
    CommentReplyCallBack callBack;

    public static FrgDynamicCommentDialog newInstance(Map data, int type) {
        FrgDynamicCommentDialog frg = new FrgDynamicCommentDialog();
        frg.data = data;
        frg.type = type;
        return frg;
    }

    public static FrgDynamicCommentDialog newInstance(Map data, int type, CommentReplyCallBack callBack) {
        FrgDynamicCommentDialog frg = new FrgDynamicCommentDialog();
        frg.data = data;
        frg.type = type;
        frg.callBack = callBack;
        return frg;
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_dynamic_comment_dialog;
    }

    @Override
    protected void initView() {
        super.initView();
        setGravity(Gravity.CENTER);
        edt = findViewById(R.id.edt);
        tvCount = findViewById(R.id.tvCount);
        int margin = ScreenUtils.dp2px(activity, 15);
        // The dialog is as wide as the screen minus a 15dp margin on each side; on a 1080px screen
        // where 15dp is 45px, that is 990px.
        WindowManager.LayoutParams winAttrs = window.getAttributes();
        winAttrs.width = ScreenUtils.getScreenWidth(activity) - margin * 2;

        window.setAttributes(winAttrs);

        edt.addTextChangedListener(new TextWatcherImp() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                content = s.toString().trim();
                // The counter shows the trimmed length, so "hi " counts as 2/200.
                tvCount.setText(content.length() + "/" + 200);
            }
        });

        //回复才显示hint
        if (type != TYPE_DYNAMIC_COMMENT) {
            // The hint name comes from sendAccount if present, else replyAccount, else account.
            edt.setHint("回复 @" + getText(
                    (Map) data.get(data.containsKey("sendAccount") ? "sendAccount" : data.containsKey("replyAccount")
                            ? "replyAccount" : "account"), "nickname") +
                    "：填写回复内容，200字以内");
        }
        setOnClickListener(R.id.tvOk, R.id.tvCancel);
        // Focus and keyboard wait 200ms so they are requested after the dialog has been shown.
        edt.postDelayed(() -> {
            edt.requestFocus();
            Utils.showSoftInput(activity, edt);
        }, 200);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvOk:
                // Checks run in order. A missing account id opens login, and an empty nickname
                // opens profile editing. Empty content keeps the dialog open with focus on the
                // editor.
                if (Utils.isEmpty(Key.accountId)) {
                    Key.isNeedLogin = true;
                    startActivity(new Intent(activity, LoginActivity.class));
                    return;
                }
                if (TextUtils.isEmpty(Key.nickname)) {
                    toast("请先完善昵称");
                    startActivity(new Intent(activity, EditDataActivity.class));
                    return;
                }
                if (Utils.isEmpty(content)) {
                    toast("请输入内容");
                    edt.requestFocus();
                    return;
                }

                final Map account;
                // The @ target comes from sendAccount when present, else replyAccount; only the
                // reply-to-reply mode sends it.
                if (data.containsKey("sendAccount")) {
                    account = (Map) data.get("sendAccount");
                } else {
                    account = (Map) data.get("replyAccount");
                }

                String url = "";
                Map params = new HashMap();

                params.put("accountId", Key.accountId);
                params.put("schoolId", Key.schoolId);

                // Only a top-level comment goes to /starPeiComment/add with commentContent. Every
                // reply type posts replyContent to /starPeiCommentReply/add, and reply-to-reply
                // also sends the reply id and the @ account's id and nickname.
                switch (type) {
                    case TYPE_DYNAMIC_COMMENT:
                        url = "/starPeiComment/add";
                        params.put("commentContent", content);
                        break;
                    case TYPE_DYNAMIC_COMMENT_REPLY_REPLY:
                        url = "/starPeiCommentReply/add";
                        params.put("replyContent", content);
                        params.put("starPeiCommentId", getText(data, "starPeiCommentId"));
                        params.put("aiteStarPeiCommentReplyId", getText(data, "starPeiCommentReplyId"));
                        params.put("aiteAccountId", getText(account, "accountId"));
                        params.put("aiteName", getText(account, "nickname"));
                        break;
                    case TYPE_DYNAMIC_COMMENT_REPLY:
                    case TYPE_DYNAMIC_MSG_REPLY:
                    default:
                        url = "/starPeiCommentReply/add";
                        params.put("replyContent", content);
                        params.put("starPeiCommentId", getText(data, "starPeiCommentId"));
                        break;
                }
                // Every mode sends starPeiId from the item map.
                params.put("starPeiId", getText(data, "starPeiId"));

                UtilsOKHttp1.getInstance(activity).post(new OKTask(url, params, new OKCallbackImp() {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        Map responseMap = Utils.getResponseMap(response);
                        if (getCode(responseMap) == 200) {
                            // Takes the first record of the response's data list as the result
                            // handed to the callback.
                            Map result = ((List<Map>) responseMap.get("data")).get(0);
                            // Toasts and the callback run only when the host is ActDynamicDetail;
                            // from any other screen a success just dismisses the dialog.
                            if (activity instanceof ActDynamicDetail) {
                                if (type != TYPE_DYNAMIC_COMMENT) {
                                    toast("回复成功");
                                } else {
                                    ((ActDynamicDetail) activity).updateCommentCount();
                                    toast("评论成功");
                                }

                                if (callBack != null) callBack.callBack(result);
                            }
                            dismiss();
                        } else {
                            // On a non-200 code the server's msg is shown and the dialog stays
                            // open for another try.
                            toast(getText(responseMap, "msg"));
                        }
                    }
                }));

                break;
            case R.id.tvCancel:
                FrgDynamicCommentDialog.this.dismiss();
                break;
        }
    }

    /**
     * Receives the first record from a successful response's data list.
     */
    public interface CommentReplyCallBack {
        void callBack(Map data);
    }
}
