/*
 * Shows favorited goods: each item wraps a "mer" goods map and an optional seller "account" map. A
 * row shows the seller, title, price, a sold or off-shelf badge, and a horizontal strip of
 * pictures through AdBsFavotiresGoodsPicList. Tapping the row opens ActBSGoodsDetail with the mer
 * map. Tapping tvCancel posts accountId and merId to /mer/collection; on code 200 the row is
 * removed locally and message 1011 is sent to target "*", and the server's msg is toasted in every
 * case.
 */
package com.mirelor.schoolhui.buysell.ad;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.MyApplication;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;
import com.mirelor.schoolhui.buysell.a.ActBSGoodsDetail;
import com.mirelor.schoolhui.buysell.v.SpaceItemDecoration;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.KeyBroadcast;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.UTime;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdBSFavoritesGoodsList extends BaseAdapter {
    public AdBSFavoritesGoodsList(Object o) {
        super(o, R.layout.item_bs_favorites_goods_list);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        Map<String, Object> itemMap = (Map<String, Object>) getItem(position);
        setText(holder, R.id.item_time, UTime.getTimeDown(getText(itemMap, "updateDate")));
        Map<String, Object> accountMap = (Map<String, Object>) itemMap.get("account");
        Map<String, Object> merMap = (Map<String, Object>) itemMap.get("mer");
        RecyclerView recyclerView = holder.getView(R.id.recyclerView);
        ImageView iv = holder.getView(R.id.iv);
        // The layout manager is replaced on every bind, but the spacing decoration is added only
        // once, because recycled holders keep their decorations and each extra add would widen the
        // gaps again.
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerH(activity));
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dp2px(activity, 5)));
        }

        // When no account map is present, a fixed name and R.mipmap.logo are shown instead of
        // seller data.
        setText(holder, R.id.item_name, accountMap == null ? "校源汇" : getText(accountMap, "nickname"));
        ImageView itemPhoto = holder.getView(R.id.item_photo);
        Utils.displayImageCircle(itemPhoto, accountMap == null ? R.mipmap.logo : getText(accountMap, "icon"));
        setText(holder, R.id.item_title, getText(merMap, "name"));
        setText(holder, R.id.item_price, "¥" + getText(merMap, "unitPrice"));
        int stockNumber = Utils.getInt(merMap, "stockNumber");
        // The badge is hidden first so a recycled row never keeps an old one; stock 0 is checked
        // before status, so stock 0 with status 2 shows bs_sold.
        iv.setVisibility(View.GONE);
        if (stockNumber == 0) {
            iv.setImageResource(R.mipmap.bs_sold);
            iv.setVisibility(View.VISIBLE);
        } else if (Utils.getInt(merMap, "status") == 2) {
            iv.setImageResource(R.mipmap.bs_off_shelf);
            iv.setVisibility(View.VISIBLE);
        }
        // The picture adapter is given o, the same owner this adapter was built with, and is
        // filled only when merImgList is present; otherwise the strip is cleared.
        if (merMap.get("merImgList") != null) {
            List<Map<String, Object>> picList = (List<Map<String, Object>>) merMap.get("merImgList");
            AdBsFavotiresGoodsPicList adapter = new AdBsFavotiresGoodsPicList(o);
            recyclerView.setAdapter(adapter);
            adapter.replace(picList);
        } else {
            recyclerView.setAdapter(null);
        }
        // Registers tvCancel so its taps reach onClick below with this row's position.
        setOnClick(holder, R.id.tvCancel);
    }

    @Override
    public void onClick(View v, int position) {
        super.onClick(v, position);
        int id = v.getId();
        if (id == R.id.tvCancel) {
            //取消收藏
            Map<String, Object> itemMap = (Map<String, Object>) getItem(position);
            Map<String, Object> merMap = (Map<String, Object>) itemMap.get("mer");
            // The request names the signed-in account from Key.accountId and the goods by the
            // merId inside the nested mer map.
            Map<String, Object> params = new HashMap();
            params.put("accountId", Key.accountId);
            params.put("merId", getText(merMap, "merId"));
            UtilsOKHttp1.getInstance(activity).post(new OKTask("/mer/collection", params, new OKCallbackImp() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    Map<String, Object> resultMap = Utils.getResponseMap(result);
                    if (Utils.getInt(resultMap, "code") == 200) {
                        // The tapped item is looked up again after the request returns, since
                        // earlier removals may have shifted its position.
                        for (int i = 0; i < getItemCount(); i++) {
                            if (getItem(i) == itemMap) {
                                remove(i);
                                break;
                            }
                        }
                        MyApplication.getInstance().sendMessage("*", KeyBroadcast.UPDATE_BS_MY_COUNT, null);
                    }
                    // The toast runs whether or not the code was 200, so a failure message from
                    // the server is shown too.
                    toast(getText(resultMap, "msg"));
                }
            }).setType(OKTask.TYPE_MARKET));

        }
    }

    @Override
    public void onItemClick(View v, int position) {
        super.onItemClick(v, position);
        Map<String, Object> itemMap = (Map<String, Object>) getItem(position);
        Map<String, Object> merMap = (Map<String, Object>) itemMap.get("mer");
        startActivity(ActBSGoodsDetail.getIntent(activity, merMap));
    }
}
