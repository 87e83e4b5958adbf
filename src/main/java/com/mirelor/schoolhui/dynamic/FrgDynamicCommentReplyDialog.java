/*
 * Bottom sheet for one comment: it shows "@nickname:" followed by the comment text, and its
 * buttons copy that text, open FrgDynamicCommentDialog in mode 3 with the same comment map so the
 * user can reply, or just close the sheet.
 */
package com.mirelor.schoolhui.dynamic;

import android.view.View;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BaseActivity;
import com.mirelor.schoolhui.fragment.dialog.FrgBottomDialog;
import com.mirelor.schoolhui.util.Utils;

import java.util.Map;

//动态评论回复弹框
public class FrgDynamicCommentReplyDialog extends FrgBottomDialog {
    /**
     * The comment map given to newInstance; it must be set before initView, which reads its nested
     * "account" map for "nickname" and its "commentContent".
     */
    Map data;

    public static FrgDynamicCommentReplyDialog newInstance(Map data) {
        FrgDynamicCommentReplyDialog fragment = new FrgDynamicCommentReplyDialog();
        fragment.data = data;
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_dynamic_comment_reply_dialog;
    }

    @Override
    public void initView() {
        super.initView();
        setIvCloseVisible(false);

        TextView tvContent = (TextView) findViewById(R.id.tvContent);
        tvContent.setText("@" + getText((Map) data.get("account"), "nickname") + ":"
                + getText(data, "commentContent"));

        setOnClickListener(new int[]{R.id.tvCopy, R.id.tvReply, R.id.tvCancel});
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tvReply:
                FrgDynamicCommentDialog.newInstance(data, FrgDynamicCommentDialog.TYPE_DYNAMIC_COMMENT_REPLY_REPLY)
                        .show(((BaseActivity) activity).fm, "reply");
                break;
            case R.id.tvCopy:
                Utils.copyTextToClipboard(activity, getText(data, "commentContent"));
                toast("复制成功");
                break;
        }
        // This runs after every branch, including tvCancel and any id the switch doesn't match, so
        // any click always closes the sheet.
        dismiss();
    }
}
