/*
 * Lists trade orders from either the buyer's side (isBuy true) or the seller's side. convert maps
 * the numeric "status" to a label and shows only the action buttons that fit that status and side.
 * It registers the button clicks, which onClick sends to a menu dialog, the order detail screen,
 * the courier screen, or a confirmation dialog. The confirm-receipt and delete dialogs post the
 * order id with Key.accountId and Key.cookie. On code 200 they update the row's status in place or
 * remove the row.
 */
package com.mirelor.schoolhui.buysell.ad;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;
import com.mirelor.schoolhui.buysell.ActBsOrderDetails;
import com.mirelor.schoolhui.buysell.a.ActBSCourierSubmit;
import com.mirelor.schoolhui.buysell.f.FrgBSMyPublishenuDialog;
import com.mirelor.schoolhui.fragment.dialog.FrgTipDialog;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.ToastUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdFrgBSMyBuyList extends BaseAdapter {
    /**
     * True means the buyer's view: the row shows the publisher's account and offers pay and
     * confirm-receipt. False shows the buyer's account and offers shipping.
     */
    boolean isBuy;

    public AdFrgBSMyBuyList(Object obj, boolean isBuy) {
        super(obj, R.layout.item_frg_bs_my_buy_list);
        this.isBuy = isBuy;
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        Map map = (Map) getItem(position);
        // Shows the other party: the publisher for a buyer, the order's account for a seller.
        Map account = (Map) map.get(isBuy ? "publisherAccount" : "account");
        // Only the first order detail is shown; "orderDetailList" must exist and hold at least one
        // entry or this line throws.
        Map orderDetail = ((List<Map>) map.get("orderDetailList")).get(0);
        String status = "";
        // Holders are reused between rows, so each listed case sets visibility on the buttons it
        // handles. A status not listed here leaves the label as the empty string.
        switch (Utils.getInt(map, "status")) {
            // Awaiting payment: only the buyer gets tvEdit, which leads to paying.
            case 2:
                status = "待支付";
                holder.getView(R.id.tvCancel).setVisibility(View.GONE);
                holder.getView(R.id.tvCommit).setVisibility(View.GONE);
                holder.getView(R.id.tvDelete).setVisibility(View.GONE);
                holder.getView(R.id.tvSend).setVisibility(View.GONE);
                holder.getView(R.id.tvRefund).setVisibility(View.GONE);
                if (isBuy)
                    holder.getView(R.id.tvEdit).setVisibility(View.VISIBLE);
                else
                    holder.getView(R.id.tvEdit).setVisibility(View.GONE);
                break;
            // Awaiting shipment: only the seller gets tvSend.
            case 3:
                status = "待发货";
                holder.getView(R.id.tvCancel).setVisibility(View.GONE);
                holder.getView(R.id.tvCommit).setVisibility(View.GONE);
                holder.getView(R.id.tvDelete).setVisibility(View.GONE);
                holder.getView(R.id.tvRefund).setVisibility(View.GONE);
                holder.getView(R.id.tvEdit).setVisibility(View.GONE);
                if (!isBuy)
                    holder.getView(R.id.tvSend).setVisibility(View.VISIBLE);
                else
                    holder.getView(R.id.tvSend).setVisibility(View.GONE);
                break;
            // Awaiting receipt: only the buyer gets tvCommit to confirm delivery.
            case 4:
                status = "待收货";
                holder.getView(R.id.tvCancel).setVisibility(View.GONE);
                holder.getView(R.id.tvDelete).setVisibility(View.GONE);
                holder.getView(R.id.tvSend).setVisibility(View.GONE);
                holder.getView(R.id.tvRefund).setVisibility(View.GONE);
                holder.getView(R.id.tvEdit).setVisibility(View.GONE);
                if (isBuy)
                    holder.getView(R.id.tvCommit).setVisibility(View.VISIBLE);
                else
                    holder.getView(R.id.tvCommit).setVisibility(View.GONE);
                break;
            case 5:
                status = "待评价";
                holder.getView(R.id.tvCancel).setVisibility(View.GONE);
                holder.getView(R.id.tvCommit).setVisibility(View.GONE);
                holder.getView(R.id.tvDelete).setVisibility(View.GONE);
                holder.getView(R.id.tvSend).setVisibility(View.GONE);
                holder.getView(R.id.tvRefund).setVisibility(View.GONE);
                holder.getView(R.id.tvEdit).setVisibility(View.GONE);
                break;
            // Cancelled: both sides get tvDelete and every other button is hidden.
            case 6:
                status = "已取消";
                holder.getView(R.id.tvCancel).setVisibility(View.GONE);
                holder.getView(R.id.tvCommit).setVisibility(View.GONE);
                holder.getView(R.id.tvDelete).setVisibility(View.VISIBLE);
                holder.getView(R.id.tvSend).setVisibility(View.GONE);
                holder.getView(R.id.tvRefund).setVisibility(View.GONE);
                holder.getView(R.id.tvEdit).setVisibility(View.GONE);
                break;
            case 7:
                status = "已删除";
                holder.getView(R.id.tvCancel).setVisibility(View.GONE);
                holder.getView(R.id.tvCommit).setVisibility(View.GONE);
                holder.getView(R.id.tvDelete).setVisibility(View.GONE);
                holder.getView(R.id.tvSend).setVisibility(View.GONE);
                holder.getView(R.id.tvRefund).setVisibility(View.GONE);
                holder.getView(R.id.tvEdit).setVisibility(View.GONE);
                break;
            // Completed, and the three refund states that follow, hide every action button.
            case 8:
                status = "已完成";
                holder.getView(R.id.tvCancel).setVisibility(View.GONE);
                holder.getView(R.id.tvCommit).setVisibility(View.GONE);
                holder.getView(R.id.tvDelete).setVisibility(View.GONE);
                holder.getView(R.id.tvSend).setVisibility(View.GONE);
                holder.getView(R.id.tvRefund).setVisibility(View.GONE);
                holder.getView(R.id.tvEdit).setVisibility(View.GONE);
                break;
            case 9:
                status = "退款待审核";
                holder.getView(R.id.tvCancel).setVisibility(View.GONE);
                holder.getView(R.id.tvCommit).setVisibility(View.GONE);
                holder.getView(R.id.tvDelete).setVisibility(View.GONE);
                holder.getView(R.id.tvSend).setVisibility(View.GONE);
                holder.getView(R.id.tvRefund).setVisibility(View.GONE);
                holder.getView(R.id.tvEdit).setVisibility(View.GONE);
                break;
            case 10:
                status = "已退款";
                holder.getView(R.id.tvCancel).setVisibility(View.GONE);
                holder.getView(R.id.tvCommit).setVisibility(View.GONE);
                holder.getView(R.id.tvDelete).setVisibility(View.GONE);
                holder.getView(R.id.tvSend).setVisibility(View.GONE);
                holder.getView(R.id.tvRefund).setVisibility(View.GONE);
                holder.getView(R.id.tvEdit).setVisibility(View.GONE);
                break;
            case 11:
                status = "已拒绝退款";
                holder.getView(R.id.tvCancel).setVisibility(View.GONE);
                holder.getView(R.id.tvCommit).setVisibility(View.GONE);
                holder.getView(R.id.tvDelete).setVisibility(View.GONE);
                holder.getView(R.id.tvSend).setVisibility(View.GONE);
                holder.getView(R.id.tvRefund).setVisibility(View.GONE);
                holder.getView(R.id.tvEdit).setVisibility(View.GONE);
                break;

        }
        setText(holder, R.id.item_desc, status);
        Utils.displayImageRound((ImageView) holder.getView(R.id.item_pic), getText(orderDetail, "imgAddress"));
        setText(holder, R.id.item_title, getText(orderDetail, "name"));
        // Prefixes the yuan sign to the price text unchanged, so "12.5" shows as "¥12.5".
        setText(holder, R.id.item_count, "\u00A5" + getText(orderDetail, "totalPrice"));
        setText(holder, R.id.item_name, getText(account, "nickname"));
        Utils.displayImageCircle((ImageView) holder.getView(R.id.item_photo), getText(account, "icon"));
        // Only these ids reach onClick; a click on a row's background goes to onItemClick instead.
        setOnClick(holder, new int[]{R.id.tvEdit, R.id.ivMore, R.id.tvDelete, R.id.tvCommit, R.id.tvSend});
    }


    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        Map map = (Map) getItem(position);
        // The account id extra reads "accountId" in the buyer view and "publisherAccountId" in the
        // seller view, the opposite side to the account shown in the row.
        startActivity(new Intent(activity, ActBsOrderDetails.class)
                .putExtra("orderNumber", getText(map, "orderNumber"))
                .putExtra("isbuy", isBuy)
                .putExtra("accountId", getText(map, isBuy ? "accountId" : "publisherAccountId"))
        );
    }


    @Override
    public void onClick(View view, int position) {
        super.onClick(view, position);
        Map map = (Map) getItem(position);
        switch (view.getId()) {
            case R.id.ivMore:
                // The menu dialog gets mode 3 for buyers and 4 for sellers along with the whole
                // order map.
                FrgBSMyPublishenuDialog.newInstance((Map) getItem(position), isBuy ? FrgBSMyPublishenuDialog.TYPE_BUY : FrgBSMyPublishenuDialog.TYPE_SELL, () -> {

                }).show(getFm(), "more");
                break;
            case R.id.tvCommit://去确认收货
                doCommit(getText(map, "orderId"), position);
                break;
            case R.id.tvDelete:
                doDelete(getText(map, "orderId"), position);
                break;
            case R.id.tvEdit://去付款
                // Opens the same detail screen as a row click, but without the account id extra.
                startActivity(new Intent(activity, ActBsOrderDetails.class)
                        .putExtra("orderNumber", getText(map, "orderNumber"))
                        .putExtra("isbuy", isBuy)
                );
                break;
            case R.id.tvSend://去发货
                // The courier screen receives the complete order map, not just its id.
                startActivity(ActBSCourierSubmit.getIntent(activity, (Map) getItem(position)));
                break;
        }
    }

    /**
     * Asks for confirmation first; the delete request is sent only from onOk. Success drops the
     * row holding this orderId, looked up again since earlier removals may have shifted it, and
     * any other code shows the server's "msg".
     */
    private void doDelete(String orderId, int pos) {
        FrgTipDialog.newInstance("",
                "确定删除订单吗", new FrgTipDialog.DialogBtnClickListener() {
            @Override
            public void onOk(View v) {
                HashMap<String, String> params = new HashMap<>();
                params.put("accountId", Key.accountId);
                params.put("orderId", orderId);
                UtilsOKHttp.getInstance(context).postCookie(Key.cookie, "/idle/order/delete", params, new UtilsOKHttp.OKCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // The response must be a JSON object with an integer "code"; on failure
                        // "msg" must be a string.
                        JsonObject object = new JsonParser().parse(response).getAsJsonObject();
                        if (object.get("code").getAsInt() == 200) {
                            ToastUtils.showToastShort(context, "删除成功");
                            for (int i = 0; i < getItemCount(); i++) {
                                if (orderId.equals(getText((Map) getItem(i), "orderId"))) {
                                    remove(i);
                                    break;
                                }
                            }
                        } else {
                            ToastUtils.showToastShort(context, object.get("msg").getAsString());
                        }
                    }

                    @Override
                    public void onSuccessHeader(String response) {

                    }

                    @Override
                    public void onFail(String msg) {
                        ToastUtils.showToastShort(context, "删除失败");
                    }

                    @Override
                    public void onProcess(int current) {

                    }
                });
            }

            @Override
            public void onCancel(View v) {

            }
        }).setTextCancel("再想想").setTextOk("确认删除")
                .setColorCancel(R.color.colorPrimary)
                .setColorOk(R.color.colorPrimary)
                .show(getFm(), "tip");
    }

    /**
     * Same confirm-then-post flow as doDelete, against the received-order endpoint. On success the
     * row is kept and only its status changes.
     */
    private void doCommit(String orderId, int pos) {
        FrgTipDialog.newInstance("",
                "确认已经收到货了吗", new FrgTipDialog.DialogBtnClickListener() {
            @Override
            public void onOk(View v) {
                HashMap<String, String> params = new HashMap<>();
                params.put("accountId", Key.accountId);
                params.put("orderId", orderId);
                UtilsOKHttp.getInstance(context).postCookie(Key.cookie, "/idle/order/sureReceivedOrder", params, new UtilsOKHttp.OKCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Map map = Utils.getResponseMap(response);
                        if (Utils.getInt(map, "code") == 200) {
                            // The new status comes from the first element of the "data" list in
                            // the response.
                            Map data = ((List<Map>) map.get("data")).get(0);
                            Log.i("tyy0901", data.get("status") + "--");
                            toast("确认收货成功");
                            Map map1 = (Map) getItem(pos);
                            // The existing item map is changed in place so its other fields stay;
                            // updateItem then rebinds the row, and convert picks the label and
                            // buttons for the new status.
                            map1.put("status", data.get("status"));
                            updateItem(pos, map1);
                        } else
                            toast(getText(map, "msg"));
                    }

                    @Override
                    public void onSuccessHeader(String response) {

                    }

                    @Override
                    public void onFail(String msg) {
                        toast("确认收货失败");
                    }

                    @Override
                    public void onProcess(int current) {

                    }
                });
            }

            @Override
            public void onCancel(View v) {

            }
        }).setTextCancel("再想想").setTextOk("确认收货")
                .setColorCancel(R.color.colorPrimary)
                .setColorOk(R.color.colorPrimary)
                .show(getFm(), "tip");

    }

}
