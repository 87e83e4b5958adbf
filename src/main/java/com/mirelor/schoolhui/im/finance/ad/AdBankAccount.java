/*
 * Binds collection-account maps into item_bank_account rows. The numeric "type" picks the logo,
 * title, name line and background, and "status" picks the badge. Tapping the delete label opens a
 * confirmation dialog. Confirming posts a delete request carrying Key.accountId and Key.cookie. A
 * reply code of 200 removes the row at the position captured when the tap happened; any other code
 * shows the server's "msg". The list must therefore keep its order between the tap and the reply,
 * or a different row is removed.
 */
package com.mirelor.schoolhui.im.finance.ad;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;
import com.mirelor.schoolhui.fragment.dialog.FrgTipDialog;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.util.HashMap;
import java.util.Map;

/**
 * 银行账号列表
 */

public class AdBankAccount extends BaseAdapter {
    String strType;

    public AdBankAccount(Object owner, String type) {
        super(owner, R.layout.item_bank_account);
        strType = type;

    }


    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        RelativeLayout rlRoot = holder.getView(R.id.rlRoot);
        TextView tvAccountType = holder.getView(R.id.tvAccountType);
        TextView tvAccountName = holder.getView(R.id.tvAccountName);
        TextView tvAccountNumb = holder.getView(R.id.tvAccountNumb);
        final TextView tvDelevy = holder.getView(R.id.tvDelete);
        TextView tvStatus = holder.getView(R.id.tvStatus);
        ImageView ivTypeLogo = holder.getView(R.id.ivTypeLogo);
        final Map map = (Map) getItem(position);
        // Only types 1, 3 and 4 set anything. For any other value this switch writes nothing, so a
        // reused row keeps the logo, texts and background from whatever item it showed before.
        switch (Utils.getInt(map, "type")) {
            case 1://支付宝
                ivTypeLogo.setImageResource(R.mipmap.account_zfb);
                tvAccountType.setText("支付宝收款账号");
                tvAccountName.setText(getText(map, "realName"));
                tvAccountNumb.setText(getText(map, "accountName"));
                rlRoot.setBackgroundResource(R.mipmap.account_zfb_bg);
                break;
            case 3://个人
                ivTypeLogo.setImageResource(R.mipmap.account_bank_pers);
                tvAccountType.setText("个人银行收款账号");
                // Bank accounts join two fields with a dash: realName "A" and subbranchName "B"
                // display as "A-B". The payment-app case (type 1) shows realName alone.
                tvAccountName.setText(getText(map, "realName") + "-" + getText(map, "subbranchName"));
                tvAccountNumb.setText(getText(map, "accountName"));
                rlRoot.setBackgroundResource(R.mipmap.account_bank_pers_bg);
                break;
            case 4://公司
                ivTypeLogo.setImageResource(R.mipmap.account_bank_pub);
                tvAccountType.setText("对公银行收款账号");
                tvAccountName.setText(getText(map, "realName") + "-" + getText(map, "subbranchName"));
                tvAccountNumb.setText(getText(map, "accountName"));
                rlRoot.setBackgroundResource(R.mipmap.account_bank_pub_bg);
                break;
        }
        // Status 2 hides the badge, 1 shows the under-review badge and 3 shows the failed badge.
        // Other values leave the badge's visibility as the previous bind set it.
        switch (Utils.getInt(map, "status")) {
            case 2:
                tvStatus.setVisibility(View.GONE);
                break;
            case 1://审核中
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setBackgroundResource(R.mipmap.account_auditing);
                tvStatus.setText("审核中");
                break;
            case 3://审核失败
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setBackgroundResource(R.mipmap.account_audit_failure);
                tvStatus.setText("审核失败");
                break;
        }
        // Registering the delete view through the base adapter is what routes its taps to onClick
        // with this row's position.
        setOnClick(position, holder.getView(R.id.tvDelete));
        // Delete is offered for every status except 1, so an account under review cannot be
        // removed from this list.
        tvDelevy.setVisibility(Utils.getInt(map, "status") == 1 ? View.GONE : View.VISIBLE);

    }

    @Override
    public void onClick(View v, int position) {
        super.onClick(v, position);
        final Map map = (Map) getItem(position);
        switch (v.getId()) {
            case R.id.tvDelete:
                FrgTipDialog.newInstance("确认要删除收款账号吗？", "确认", "取消", new FrgTipDialog.DialogBtnClickListener() {
                    @Override
                    public void onOk(View view) {
                        // The row's "userCollectionAccount" value is sent to the server as the
                        // collectionAccountId.
                        doDelete(position, getText(map, "userCollectionAccount"));
                    }

                    @Override
                    public void onCancel(View view) {

                    }
                }).show(getFm(), "delete");
                break;
        }

    }

    @Override
    public void onItemClick(View v, int position) {
        super.onItemClick(v, position);
        Log.e("");
        final Map map = (Map) getItem(position);

    }

    /**
     * Builds the form from the global account id and the row's account id, then posts it with the
     * stored cookie. The callback runs on success of the HTTP call only, and decides by the body's
     * "code".
     */
    private void doDelete(final int pos, String id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("accountId", Key.accountId);
        map.put("collectionAccountId", id);
        UtilsOKHttp.getInstance(activity).postCookie(Key.cookie, "/capital/userCollectionAccount/delete", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String res) {
                Map map = Utils.getResponseMap(res);
                // Only code 200 counts as deleted; anything else, including a missing code, falls
                // to the message toast.
                if (Utils.getInt(map, "code") == 200) {
                    toast("删除成功");

                    remove(pos);
                } else {
                    toast(getText(map, "msg"));
                }
            }
        });
    }
}
