package com.mirelor.schoolhui.fragment.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.Utils;

/**
 * Shows a vote result dialog: the type given to a factory picks the success or failure image, text
 * and button background in initView, and msg, when not empty, fills the failure label. Either
 * button simply closes the dialog.
 */
public class FrgVoteSucDialog extends FrgDialog {
    ImageView iv;
    String msg;
    private TextView tvInfo;
    private TextView tvLabel;
    private TextView tvOk;

    /**
     * Type values for the factories; any other type leaves the switch without a match, so the
     * layout defaults stay except the OK text.
     */
    public static final int TYPE_VOTE_SUC=1;
    public static final int TYPE_VOTE_FAILED=2;
    int type;

    public static FrgVoteSucDialog newInstance(int type) {
        FrgVoteSucDialog h=new FrgVoteSucDialog();
        h.type=type;
        return h;
    }

    public static FrgVoteSucDialog newInstance(int type, String msg) {
        FrgVoteSucDialog h=new FrgVoteSucDialog();
        h.type=type;
        h.msg=msg;
        return h;
    }

    @Override
    public int getLayoutId() {
        // Gravity is set here as a side effect so it is in place whenever the layout id is
        // requested.
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        return R.layout.frg_vote_suc_dialog;
    }

    @Override
    protected void initView() {
        super.initView();
        iv = (ImageView) findViewById(R.id.iv);
        tvInfo = (TextView) findViewById(R.id.tvInfo);
        tvLabel = (TextView) findViewById(R.id.tvLabel);
        tvOk = (TextView) findViewById(R.id.tvOk);
        switch (type){
            case TYPE_VOTE_SUC:
                tvOk.setText("确定");
                tvInfo.setText("投票成功!");
                tvLabel.setVisibility(View.GONE);
                iv.setImageResource(R.mipmap.vote_suc);
                tvOk.setBackgroundResource(R.mipmap.round_yellow_btn);
                break;
            case TYPE_VOTE_FAILED:
                tvOk.setText("知道了");
                tvInfo.setText("投票失败!");
                tvLabel.setVisibility(View.VISIBLE);
                // msg is shown only on failure and only when not empty; otherwise tvLabel keeps
                // its layout text.
                if (!Utils.isEmpty(msg))tvLabel.setText(msg);
                iv.setImageResource(R.mipmap.vote_fail);
                tvOk.setBackgroundResource(R.mipmap.vote_fail_btn);
                break;
        }
        // Sets the OK text again for every type, so any type other than success gets the failure
        // wording.
        tvOk.setText(type== TYPE_VOTE_SUC?"确定":"知道了");
        setOnClickListener(
                R.id.tvOk, R.id.ivCancel);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both tvOk and ivCancel lead here, and each only dismisses the dialog.
        dismiss();
    }

}
