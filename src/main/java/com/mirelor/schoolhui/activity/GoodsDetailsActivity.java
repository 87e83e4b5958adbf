/*
 * Goods detail screen with a spec selection panel. Tapping the spec text shows the panel;
 * confirming hides it, increments a running item count shown at the bottom, switches the cart icon
 * and submit button background, and toasts the text built from the latest attribute selection.
 * selectedAttribute, called through SKUInterface, is what builds that text.
 */
package com.mirelor.schoolhui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.myui.shoppingselect.GoodsAttrsBean;
import com.mirelor.schoolhui.myui.shoppingselect.SKUInterface;
import com.mirelor.schoolhui.util.Utils;

import java.util.List;

public class GoodsDetailsActivity extends BaseActivity implements SKUInterface {

    private GoodsAttrsBean dataBean;
    private List<String> speList;
    private TextView goods_shoppingcar_sellnum;
    private RelativeLayout goods_shoppingcar_select_layout;
    private TextView goods_spec;
    private ImageView goods_shoppingcar_iv;
    private TextView goods_shoppingcar_select_ok;
    private RecyclerView goods_shoppingcar_selectrv_sku;
    private TextView goods_shoppingcar_submit;
    private TextView goods_price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodsdetails);

        // initView must run before install, which configures the RecyclerView that initView looks
        // up.
        initView();
        initData();
        install();
    }

    private void initView() {
        goods_spec = findViewById(R.id.goods_spec);
        ///底部
        goods_shoppingcar_iv = findViewById(R.id.goods_shoppingcar_iv);
        goods_shoppingcar_sellnum = findViewById(R.id.goods_shoppingcar_sellnum);
        ///规格选择
        goods_shoppingcar_select_layout = findViewById(R.id.goods_shoppingcar_select_layout);
        goods_shoppingcar_select_ok = findViewById(R.id.goods_shoppingcar_select_ok);
        goods_shoppingcar_selectrv_sku = findViewById(R.id.goods_shoppingcar_selectrv_sku);
        goods_shoppingcar_submit = findViewById(R.id.goods_shoppingcar_submit);
        goods_spec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goods_shoppingcar_select_layout.setVisibility(View.VISIBLE);
                Toast.makeText(GoodsDetailsActivity.this, "选规格", Toast.LENGTH_SHORT).show();
            }
        });
        goods_shoppingcar_select_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Incremented on every confirm, whether or not any attribute has been selected.
                countNum++;
                goods_shoppingcar_select_layout.setVisibility(View.GONE);
                goods_shoppingcar_sellnum.setText("已选购" + countNum + "件商品");

                goods_shoppingcar_iv.setImageDrawable(getDrawable(R.mipmap.home_on));
                goods_shoppingcar_submit.setBackground(getDrawable(R.drawable.spec_all_radius_blue));

                // Shows an empty toast until selectedAttribute has been called at least once.
                Toast.makeText(GoodsDetailsActivity.this, selectStr, Toast.LENGTH_SHORT).show();
            }
        });

        goods_shoppingcar_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void initData() {
    }

    private void install() {
        goods_shoppingcar_selectrv_sku.setLayoutManager(Utils.getLinearLayoutManagerV(this));
        // The list does not take focus.
        goods_shoppingcar_selectrv_sku.setFocusable(false);
    }

    /**
     * Text of the latest attribute selection, rebuilt on each selectedAttribute call.
     */
    String selectStr = "";
    private int countNum = 0;

    @Override
    public void selectedAttribute(String[] datas) {
        // Reset first so each call reflects only the current selection rather than appending to
        // the old one.
        selectStr = "";
        for (int i = 0; i < datas.length; i++) {
            String str;
            // Empty entries are shown as "无"; for example {"A", ""} gives "A 无 ", with a trailing
            // space after each value.
            if (TextUtils.isEmpty(datas[i])) {
                str = "无";
            } else {
                str = datas[i];
            }
            selectStr += str + " ";
        }
    }

    @Override
    public void uncheckAttribute(String[] datas) {

    }
}
