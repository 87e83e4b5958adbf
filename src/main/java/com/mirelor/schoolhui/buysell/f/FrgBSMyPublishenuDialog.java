/*
 * A bottom menu for one row of the publish or order lists, offering share, status change, delete
 * and cancel. The type passed to newInstance decides whether the status button shows and what it
 * says. It also decides the endpoint that a confirmed action posts to, and whether merId or
 * orderId is sent from the row's data map. Every action goes through a FrgTipDialog confirmation.
 * A response with code 200 shows a toast, calls the optional callBack and dismisses the menu; any
 * other response leaves the menu open.
 */
package com.mirelor.schoolhui.buysell.f;

import android.view.View;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.fragment.dialog.FrgDialog;
import com.mirelor.schoolhui.fragment.dialog.FrgTipDialog;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的发布列表条目点击后的展开
 */
public class FrgBSMyPublishenuDialog extends FrgDialog {
    /**
     * Row data from the list item. Only its "status", "merId" and "orderId" entries are read here.
     */
    Map data;
    public final static int TYPE_DOWN = 1;//下架宝贝列表
    public final static int TYPE_UP = 2;//在售宝贝列表
    public final static int TYPE_BUY = 3;//我买到的列表
    public final static int TYPE_SELL = 4;//我卖出的列表

    TextView tvDown;
    int type;

    public static FrgBSMyPublishenuDialog newInstance(Map data, int type, CallBack callBack) {
        FrgBSMyPublishenuDialog fragment = new FrgBSMyPublishenuDialog();
        fragment.data = data;
        fragment.type = type;
        // The numeric type becomes the tag, such as "2" for TYPE_UP.
        fragment.setTag(type+"");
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
        tvDown = (TextView) findViewById(R.id.tvDown);
        switch (type) {
            case TYPE_DOWN:
                // In the taken-down list the button reads "上架", but it is hidden when the row's
                // status is 5.
                tvDown.setVisibility(Utils.getInt(data, "status") == 5 ? View.GONE : View.VISIBLE);
                tvDown.setText("上架");
                break;
            case TYPE_UP:
                tvDown.setText("下架");
                break;
            // Order rows have no status action, so only share, delete and cancel stay visible.
            case TYPE_BUY:
                tvDown.setVisibility(View.GONE);
                break;
            case TYPE_SELL:
                tvDown.setVisibility(View.GONE);
                break;
        }


        setOnClickListener(new int[]{
                R.id.tvShare,
                R.id.tvDown,
                R.id.tvDelete,
                R.id.tvCancel});
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvDown:
            case R.id.tvDelete:
                String content;
                String url;
                // Picks the confirmation text and endpoint. Goods rows use "/mer/changeStatus" for
                // the status button and "/mer/delete" for delete. Order rows always use
                // "/order/delete", whichever button was pressed.
                switch (type) {
                    case TYPE_DOWN://下架宝贝列表
                    case TYPE_UP://在售宝贝
                        if (v.getId() == R.id.tvDown) {
                            // For example, TYPE_DOWN gives "确定要上架这个宝贝吗？" and TYPE_UP gives
                            // "确定要下架这个宝贝吗？".
                            content = "确定要" + (type == TYPE_DOWN ? "上" : "下") + "架这个宝贝吗？";
                            url = "/mer/changeStatus";
                        } else {
                            content = "确定要删除这个宝贝吗？";
                            url = "/mer/delete";
                        }
                        break;
                    case TYPE_BUY://我买到的列表
                    case TYPE_SELL://我卖出的列表
                        content = "确定要删除这个订单吗？";
                        url = "/order/delete";
                        break;
                    default:
                        content = "确定要删除这个宝贝吗？";
                        url = "/mer/delete";
                        break;
                }
                // finalUrl is the copy of the chosen endpoint that the OK listener captures.
                String finalUrl = url;
                FrgTipDialog.newInstance(content, "确定", "取消", new FrgTipDialog.DialogBtnClickListener() {
                    @Override
                    public void onOk(View v) {
                        Map params = new HashMap();
                        params.put("accountId", Key.accountId);
                        // The status change request carries no target status, only accountId and
                        // merId. For a type outside the four constants, neither id is added.
                        switch (type) {
                            case TYPE_DOWN:
                            case TYPE_UP:
                                params.put("merId", getText(data, "merId"));
                                break;
                            case TYPE_BUY:
                            case TYPE_SELL:
                                params.put("orderId", getText(data, "orderId"));
                                break;
                        }

                        UtilsOKHttp1.getInstance(activity).post(new OKTask(finalUrl, params, new OKCallbackImp() {
                            @Override
                            public void onSuccess(String json) {
                                super.onSuccess(json);
                                Map map = Utils.getResponseMap(json);
                                if (Utils.getInt(map, "code") == 200) {
                                    toast("操作成功");
                                    // callBack may be null when none was supplied, so it is only
                                    // called when present. The menu closes only after a 200
                                    // response.
                                    if (callBack != null) callBack.onSuc();
                                    dismiss();
                                }
                            }
                        }).setType(OKTask.TYPE_MARKET));


                    }

                    @Override
                    public void onCancel(View v) {

                    }
                }).show(FrgBSMyPublishenuDialog.this.fm, "delete");
                break;
            case R.id.tvCancel:
                dismiss();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_bs_my_publish_menu_dialog;
    }


    public interface CallBack {
        public void onSuc();
    }

    /**
     * Optional listener for a successful action. It is set by newInstance or setCallBack and
     * called with no arguments.
     */
    CallBack callBack;
}
