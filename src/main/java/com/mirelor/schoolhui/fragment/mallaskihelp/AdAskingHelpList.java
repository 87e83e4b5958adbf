/*
 * Binds each product map to a list row showing picture, name, a discounted price and the original
 * price, and opens the product's detail screen on tap. The reduction amount is fixed for the whole
 * adapter when it is built, so every row without SKU rules subtracts the same sum from its own
 * oldUnitPrice.
 */
package com.mirelor.schoolhui.fragment.mallaskihelp;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.MallGoodsDetailsActivity;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 *
 * 邀请设置
 * 商品列表
 */
public class AdAskingHelpList extends BaseAdapter {

    /**
     * Reduction amount kept as text; it is parsed with Double.valueOf on every bind, so it must
     * hold a number.
     */
    String reductionMoney;//减
    public AdAskingHelpList(Object context,String reductionMoney) {
        super(context, R.layout.item_askinghelp_list);
        this.reductionMoney = reductionMoney;
    }

    @Override
    public int getItemCount() {
        // Reports exactly the rows the base adapter holds; convert draws nothing for a position
        // whose item is null.
        return super.getItemCount();
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
          Map map = (Map) getItem(position);
          if (map != null){
              List<Map> activitySkuList = (List) map.get("activitySkuList");//规则集合
              Utils.displayImageRound((ImageView) holder.getView(R.id.item_pic), getText(map, "imgAddress"), ScreenUtils.dp2px(activity, 5));
              setText(holder, R.id.item_name, getText(map, "name"));
              if (activitySkuList != null && activitySkuList.size() >0 ){

                  ArrayList<Double> prices = new ArrayList<>();//现价
                  ArrayList<Double> oldPrices = new ArrayList<>();//原价
                  for (Map sku : activitySkuList) {
                      prices.add(Utils.getDouble(sku, "activityPrice"));
                      oldPrices.add(Utils.getDouble(sku, "oldUnitPrice"));
                  }

                  setText(holder, R.id.item_price, ""+Collections.min(prices));//现价
                  setText(holder, R.id.item_old_price, "原价 ¥ " + Collections.min(oldPrices));//原价
                  setTextFlags(holder, R.id.item_old_price);

              }else {
                  // Price is oldUnitPrice minus the reduction, with a floor of 0.01: 10 minus 12
                  // gives -2 and shows "0.01", while 30 minus 12 shows "18.0" because the double
                  // is concatenated as it is.
                  if (Utils.getDouble(map,"oldUnitPrice") - Double.valueOf(reductionMoney) <= 0){
                      setText(holder, R.id.item_price, "0.01");//现价
                  }else {
                      setText(holder, R.id.item_price, ""+(Utils.getDouble(map,"oldUnitPrice") - Double.valueOf(reductionMoney)));//现价
                  }
                  setText(holder, R.id.item_old_price, "原价 ¥ " + getText(map,"oldUnitPrice"));//原价
                  setTextFlags(holder, R.id.item_old_price);
              }
          }
    }


    @Override
    public void onItemClick(View v, int position) {
        super.onItemClick(v, position);
        // Passes the row's merId to the detail screen as the only extra.
        startActivity(new Intent(activity,MallGoodsDetailsActivity.class).putExtra("merId",getText((Map) getItem(position),"merId")));
    }
}
