/*
 * Bottom dialog showing the details of one item. initView posts merId to /mer/load, parses the
 * reply with Gson into MerLoadBean and, on code 200, fills in the image, name, sales, price and
 * summary. The quantity shown comes from DiancanFragment.linkBean.itemS at the given position, so
 * position must be a valid index into that list. The close icon and tvOk dismiss the dialog; the
 * add button, which nothing wires here, is gone.
 */
package com.mirelor.schoolhui.fragment.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.fragment.DiancanFragment;
import com.mirelor.schoolhui.myui.other.RoundImageView;
import com.mirelor.schoolhui.pojo.MerLoadBean;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.util.HashMap;
import java.util.List;

public class FrgFoodsInfoDialog extends FrgBottomDialog {


    private String merId;
    private int position;
    private TextView good_details_tvCount;

    /**
     * merId goes into the /mer/load request; position picks the entry in
     * DiancanFragment.linkBean.itemS whose count is displayed.
     */
    public FrgFoodsInfoDialog(Context context, String merId, int position) {
        this.merId = merId;
        this.position = position;
    }

    @Override
    public void initView() {
        super.initView();
        setTopPaddingVertical();
        RoundImageView good_details_img = view.findViewById(R.id.good_details_img);
        TextView good_details_name = view.findViewById(R.id.good_details_name);
        TextView good_details_sales = view.findViewById(R.id.good_details_sales);
        TextView good_details_price = view.findViewById(R.id.good_details_price);
        TextView goods_introduction = view.findViewById(R.id.goods_introduction);
        good_details_tvCount = view.findViewById(R.id.good_details_tvCount);
        ImageView good_details_add = view.findViewById(R.id.good_details_add);
        good_details_add.setVisibility(View.GONE);

        ImageView ivGoodsClose = view.findViewById(R.id.ivGoodsClose);
        ivGoodsClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The request is sent while the view is being built, and the callback writes into the
        // views looked up above.
        final HashMap<String, String> params = new HashMap<>();
        params.put("merId", merId);
        UtilsOKHttp.getInstance(getContext()).post("/mer/load", params, new UtilsOKHttp.OKCallback() {
            @Override
            public void onSuccess(String json) {
                if (getContext() == null) {
                    return;
                }
                Gson gson = new Gson();
                MerLoadBean merLoadBean = gson.fromJson(json, MerLoadBean.class);
                int code = merLoadBean.getCode();
                // Any other code leaves the layout's default content in place; onFail and the
                // other callbacks do nothing.
                if (code == 200) {
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.mipmap.placeholder_img)//
                            .error(R.mipmap.placeholder_img);
                    List<MerLoadBean.DataBean> data = merLoadBean.getData();
                    // Each entry overwrites the same views, so when there are several entries the
                    // last one is what stays on screen; an empty list changes nothing.
                    for (int i = 0; i < data.size(); i++) {

                        MerLoadBean.DataBean dataBean = data.get(i);
                        Glide.with(getContext()).load(dataBean.getImgAddress())
                                .apply(options)
                                .into(good_details_img);
                        good_details_name.setText(dataBean.getName());
                        good_details_sales.setText("销量：" + dataBean.getSaleNumber());
                        // getUnitPrice is parsed with Double.valueOf, which throws on text that is
                        // not a number, and the result is then formatted by
                        // StringUtils.numberFormat.
                        good_details_price.setText(StringUtils.numberFormat(Double.valueOf(dataBean.getUnitPrice())));
                        goods_introduction.setText(dataBean.getSummary());
                        // Concatenating with an empty string turns the int count into text;
                        // setText(int) would treat the number as a resource id.
                        good_details_tvCount.setText(""+ DiancanFragment.linkBean.itemS.get(position).getCount());
                    }
                }

            }

            @Override
            public void onFail(String msg) {

            }

            @Override
            public void onProcess(int progress) {

            }

            @Override
            public void onSuccessHeader(String token) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.tvOk:
                dismiss();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_goodsdetails;
    }

}
