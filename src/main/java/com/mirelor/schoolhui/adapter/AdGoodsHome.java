/*
 * Home product list. Each HomeRecommend.DataBean row shows the product picture, name, unit price
 * and remaining stock. A tap opens StoreDetailsActivity for the product's shop.
 */
package com.mirelor.schoolhui.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.StoreDetailsActivity;
import com.mirelor.schoolhui.pojo.HomeRecommend;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;

public class AdGoodsHome extends BaseAdapter {

    public AdGoodsHome(Object activity) {
        super(activity, R.layout.item_goods_home);
    }
    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        HomeRecommend.DataBean dataBean = (HomeRecommend.DataBean) getItem(position);
        //商品图片
        displayImage(holder, R.id.item_pic, dataBean.getImgAddress());
        // The picture is then loaded again through Utils.displayImageRound with 5 dp corners, into
        // the same item_pic view.
        Utils.displayImageRound((ImageView)holder.getView(R.id.item_pic),dataBean.getImgAddress(), ScreenUtils.dp2px(activity, 5));
//        商品标题
        setText(holder, R.id.item_title, dataBean.getName());
//      商品单价
        setText(holder, R.id.item_price, "￥"+dataBean.getUnitPrice());
//       剩余库存
        setText(holder, R.id.item_count, "仅剩"+dataBean.getStockNumber()+"份");
    }
    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        HomeRecommend.DataBean dataBean = (HomeRecommend.DataBean) getItem(position);

        Intent intent = new Intent(activity, StoreDetailsActivity.class);
        // Only the shop id is passed, under the extra key "shopId", so StoreDetailsActivity must
        // read it with that same key.
        intent.putExtra("shopId",  dataBean.getShopId());
        activity.startActivity(intent);
    }
}
