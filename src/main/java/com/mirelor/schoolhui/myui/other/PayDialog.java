/*
 * Shows a payment-method picker as a full-width dialog anchored to the bottom of the screen. Each
 * constructor sizes the window, wires the views, then posts a request for the available payment
 * channels; the endpoint depends on channel. When the response arrives, a PayDialogAdapter fills
 * the RecyclerView, and each item tap records payType and relabels the submit button with the
 * method and the price. Submit hands payType to the PayDialogListener. The close icon either
 * dismisses the dialog or, for cart and detail sources, passes the click to onBtnClickListener.
 */
package com.mirelor.schoolhui.myui.other;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.PayDialogAdapter;
import com.mirelor.schoolhui.pojo.PaymentChannelListBean;
import com.mirelor.schoolhui.util.PayDialogListener;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.ToastUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

public class PayDialog extends Dialog {

    private TextView my_pay_price, my_pay_submit;
    private ImageView my_payway_close;

    private RadioGroup my_pay_item_rg;
    /**
     * Chooses the request endpoint, whether accountId is sent, and the submit button background
     * ("2" gets a mipmap image, every other value gets the blue rounded drawable).
     */
    private String channel;
    /**
     * Only "ShoppingCat" and "ShoppingDetails" change the close behaviour; null or any other value
     * means close simply dismisses.
     */
    private String source;
    private String schoolId;
    /**
     * Stays null until a list item is tapped or the first item is preselected; the submit handler
     * refuses to proceed while it is empty.
     */
    private String payType;
    private Context context;

    /**
     * Called on submit without a null check, so it must be set before the user can submit with a
     * method selected.
     */
    PayDialogListener mPayDialogListener = null;
    private Double totalprice;
    private PayDialogAdapter mPayDialogAdapter;
    private RecyclerView my_pay_rv;

    public PayDialog(Context context, String channel, Double totalprice, String source) {
        super(context);
        this.context = context;
        this.channel = channel;
        this.source = source;
        this.totalprice = totalprice;
        setContentView(R.layout.dialog_pay);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // 设置Dialog显示的位置
        layoutParams.gravity = Gravity.BOTTOM;
        // 设置Dialog的宽度
        layoutParams.width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        dialogWindow.setAttributes(layoutParams);
        // initView must run before loadPayChannel, because the network callback writes into
        // my_pay_rv and my_pay_submit.
        initView();
        loadPayChannel(channel);
    }

    public PayDialog(Context context, String channel, String accountId, Double totalprice) {
        super(context);
        this.context = context;
        this.channel = channel;
        // The accountId argument is kept in schoolId and is only sent when channel is "1"; source
        // stays null here, so the close icon always dismisses.
        this.schoolId = accountId;
        this.totalprice = totalprice;
        setContentView(R.layout.dialog_pay);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // 设置Dialog显示的位置
        layoutParams.gravity = Gravity.BOTTOM;
        // 设置Dialog的宽度
        layoutParams.width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        dialogWindow.setAttributes(layoutParams);
        initView();
        loadPayChannel(channel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 透明背景
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    public void setPayDialogListener(PayDialogListener payDialogListener) {
        this.mPayDialogListener = payDialogListener;
    }

    private void initView() {
        setCanceledOnTouchOutside(false);
        //初始化数据及界面
        this.my_pay_price = (TextView) findViewById(R.id.my_pay_price);
        // For example, a totalprice of 12.5 is shown as "¥" followed by whatever
        // StringUtils.moneyFormat returns for 12.5.
        my_pay_price.setText("¥" + StringUtils.moneyFormat(this.totalprice));
        this.my_payway_close = (ImageView) findViewById(R.id.my_payway_close);
        this.my_pay_submit = (TextView) findViewById(R.id.my_pay_submit);
        this.my_pay_rv = (RecyclerView) findViewById(R.id.my_pay_rv);
        if (channel.equals("2")) {
            this.my_pay_submit.setBackgroundResource(R.mipmap.btn_pay);
        } else {
            this.my_pay_submit.setBackgroundResource(R.drawable.spec_all_radius_blue);
        }
        this.my_pay_submit.setOnClickListener(new MySingleClickListener(1000));
        this.my_payway_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isEmpty guard comes first, so a null source never reaches equals.
                if (!StringUtils.isEmpty(source) && (source.equals("ShoppingCat") || source.equals("ShoppingDetails"))) {
                    if (onBtnClickListener != null) {
                        onBtnClickListener.onBtnClick(my_payway_close);
                    }
                } else {
                    dismiss();
                }
            }
        });
    }

    private onBtnClickListener onBtnClickListener;

    public void setonBtnClickListener(onBtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }

    public interface onBtnClickListener {
        void onBtnClick(View view);
    }

    public class MySingleClickListener extends OnClickEvent {
        public MySingleClickListener(long spaceTime) {
            super(spaceTime);
        }

        @Override
        public void singleClick(View v) {
            // An unrecognised channel type sets payType to "-1", which is not empty, so it passes
            // this check and is forwarded as "-1".
            if (StringUtils.isEmpty(payType)) {
                ToastUtils.showToastShort(context, "请选择支付方式");
                return;
            }
            // The listener gets only the type string; the dialog is not dismissed here.
            mPayDialogListener.getPayChannel(payType);

        }
    }

    private void loadPayChannel(String channel) {
        // Channel "3" and channel "2" use their own list paths, channel "1" also sends accountId
        // and channel, and any other value leaves url empty.
        String url = "";
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("status", "1");
        if (channel.equals("1")) paramsMap.put("accountId", schoolId);
        paramsMap.put("pageNum", "1");
        // Only the first page of up to 20 channels is requested, so the list never shows more than
        // 20 entries.
        paramsMap.put("pageSize", "20");
        if (channel.equals("3")) {
            url = "/idle/paymentChannel/list";
        } else if (channel.equals("2")) {
            url = "/mall/paymentChannel/list";
        } else if (channel.equals("1")) {
            paramsMap.put("channel", channel);
            url = "/paymentChannel/list";
        }
        UtilsOKHttp.getInstance(context).post(url, paramsMap, new UtilsOKHttp.OKCallback() {
            @Override
            public void onSuccess(String s) {
                PaymentChannelListBean mPaymentChannelListBean = new Gson().fromJson(s, PaymentChannelListBean.class);
                // Any code other than 200 leaves the list empty and the submit text unchanged;
                // onFail shows a short toast.
                if (mPaymentChannelListBean.getCode() == 200) {
                    List<PaymentChannelListBean.DataBean> datas = mPaymentChannelListBean.getData();
                    // channel is passed to the adapter along with the parsed list, so the adapter
                    // receives the same channel value that chose the endpoint.
                    mPayDialogAdapter = new PayDialogAdapter(context, datas, channel);
                    PayDialogAdapter.OnItemClickListener itemClickListener = new PayDialogAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // Maps the server's numeric type to the string payType and a button
                            // label. For example, an item of type 22 sets payType to "22" and the
                            // label to "微信付款¥" plus the formatted price. Types 1 and 21, and types
                            // 2 and 22, get the same labels but different payType values.
                            switch (datas.get(position).getType()) {
                                case 1://支付宝
                                    payType = "1";
                                    my_pay_submit.setText("支付宝付款¥" + StringUtils.moneyFormat(totalprice));
                                    break;
                                case 2:
                                    payType = "2";
                                    my_pay_submit.setText("微信付款¥" + StringUtils.moneyFormat(totalprice));
                                    break;
                                case 8:
                                    payType = "8";
                                    my_pay_submit.setText("工银e付款¥" + StringUtils.moneyFormat(totalprice));
                                    break;
                                case 21://支付宝
                                    payType = "21";
                                    my_pay_submit.setText("支付宝付款¥" + StringUtils.moneyFormat(totalprice));
                                    break;
                                case 22:
                                    payType = "22";
                                    my_pay_submit.setText("微信付款¥" + StringUtils.moneyFormat(totalprice));
                                    break;
                                case 23:
                                    payType = "23";
                                    my_pay_submit.setText("快捷付款¥" + StringUtils.moneyFormat(totalprice));
                                    break;
                                case 80:
                                    payType = "80";
                                    my_pay_submit.setText("数字货币付款¥" + StringUtils.moneyFormat(totalprice));
                                    break;
                                default:
                                    payType = "-1";
                                    my_pay_submit.setText("未知支付付款¥" + StringUtils.moneyFormat(totalprice));
                                    break;
                            }
                        }

                        @Override
                        public void onItemLongClick(View view, int position) {

                        }
                    };
                    mPayDialogAdapter.setItemClickListener(itemClickListener);
                    my_pay_rv.setAdapter(mPayDialogAdapter);
                    my_pay_rv.setLayoutManager(Utils.getLinearLayoutManagerV(context));
                    // Preselecting position 0 updates the adapter's selection, and the click
                    // handler is run for it so payType and the submit label match.
                    if (datas != null && datas.size() > 0) {
                        mPayDialogAdapter.setSelectedPosition(0);
                        itemClickListener.onItemClick(null, 0);
                    }
                }
            }

            @Override
            public void onFail(String s) {
                ToastUtils.showToastShort(context, "获取支付方式失败");
            }

            @Override
            public void onSuccessHeader(String s) {

            }

            @Override
            public void onProcess(int bytesWritten) {

            }
        });
    }

    /**
     * Opens the URL stream and decodes it synchronously, so it blocks the calling thread for the
     * whole download. An IOException is logged and leaves drawable null; the result is null
     * whenever decoding fails, and "image.jpg" is only the source name given to createFromStream.
     */
    private Drawable loadImageFromNetwork(String imageUrl) {
        Drawable drawable = null;
        try {
            drawable = Drawable.createFromStream(
                    new URL(imageUrl)
                            .openStream(), "image.jpg");
        } catch (IOException e) {
            Log.d("test", e.getMessage());
        }
        if (drawable == null) {
            Log.d("test", "null drawable");
        } else {
            Log.d("test", "not null drawable");
        }
        return drawable;
    }
}
