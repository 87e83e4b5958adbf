/*
 * Lists the user's own published goods in one of two modes fixed by isDown. Every row shows
 * picture, name, price, and reading and collection counts, while status decides whether desc,
 * tvEdit and ivMore appear. In the isDown mode tvEdit gets new text, and tapping it posts to
 * /mer/changeStatus; on code 200 it removes the row and sends message 1007 to FrgBSMyPublishList.
 * In the other mode tvEdit opens ActEditPrice. ivMore opens FrgBSMyPublishenuDialog with mode 1 or
 * 2 and a callback that removes the row.
 */
package com.mirelor.schoolhui.buysell.ad;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.MyApplication;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;
import com.mirelor.schoolhui.buysell.a.ActBSGoodsDetail;
import com.mirelor.schoolhui.buysell.a.ActEditPrice;
import com.mirelor.schoolhui.buysell.f.FrgBSMyPublishList;
import com.mirelor.schoolhui.buysell.f.FrgBSMyPublishenuDialog;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.KeyBroadcast;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.util.HashMap;
import java.util.Map;

public class AdBSMyPublishList extends BaseAdapter {
    /**
     * Fixed at construction; it sets both what tvEdit does and the mode passed to the dialog.
     */
    private boolean isDown;

    public AdBSMyPublishList(Object o, boolean isDown) {
        super(o, R.layout.item_my_publish_list);
        this.isDown = isDown;
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        Map<String, Object> itemMap = (Map<String, Object>) getItem(position);
        ImageView pic = holder.getView(R.id.item_pic);
        ImageView more = holder.getView(R.id.ivMore);
        TextView label = holder.getView(R.id.item_label);
        TextView desc = holder.getView(R.id.item_desc);
        TextView edit = holder.getView(R.id.tvEdit);

        // Base rules: status 4 or 5 shows desc, and status 4 hides both tvEdit and ivMore.
        int status = Utils.getInt(itemMap, "status");
        desc.setVisibility(status == 4 || status == 5 ? View.VISIBLE : View.GONE);
        Utils.setVisible(status != 4, edit, more);

        // In the isDown mode only, status 5 also gets a fixed desc text, dark color and a left
        // icon.
        if (isDown) {
            if (desc.getTag(R.id.item_desc) == null) {
                desc.setTag(R.id.item_desc, new Object[]{desc.getText(), desc.getTextColors(), desc.getCompoundDrawables()});
            }
            if (status == 5) {
                desc.setText("审核不通过");
                desc.setTextColor(Color.parseColor("#333333"));
                Utils.setTextDrawable(desc, R.mipmap.bs_goods_un, Gravity.LEFT);
            } else {
                // Other rows get back the text, color and icons the view had when first bound.
                Object[] base = (Object[]) desc.getTag(R.id.item_desc);
                desc.setText((CharSequence) base[0]);
                desc.setTextColor((ColorStateList) base[1]);
                Drawable[] d = (Drawable[]) base[2];
                desc.setCompoundDrawables(d[0], d[1], d[2], d[3]);
            }
            // This overrides the earlier tvEdit visibility: with isDown, status 4 shows tvEdit and
            // status 5 hides it, so status 4 ends with tvEdit visible but ivMore hidden.
            edit.setVisibility(status == 5 ? View.GONE : View.VISIBLE);
            edit.setText("重新上架");
        }
        Utils.displayImageRound(pic, getText(itemMap, "imgAddress"));
        setText(holder, R.id.item_title, getText(itemMap, "name"));
        setText(holder, R.id.item_price, "¥" + getText(itemMap, "unitPrice"));
        // With readingNumber 12 and collectionNumber 3, the label shows 12 and 3 after their fixed
        // prefixes, joined by " · ".
        setText(holder, R.id.item_count, "浏览" + Utils.getInt(itemMap, "readingNumber") + " · 想要" + Utils.getInt(itemMap, "collectionNumber"));
        // Both buttons route to onClick below, which tells them apart by view id.
        setOnClick(holder, edit, more);
    }

    @Override
    public void onClick(View v, int position) {
        super.onClick(v, position);
        int id = v.getId();
        if (id == R.id.ivMore) {
            // The dialog gets mode 1 when isDown and 2 otherwise; its callback removes the row at
            // the position captured at tap time.
            FrgBSMyPublishenuDialog.newInstance((Map<String, Object>) getItem(position), isDown ? FrgBSMyPublishenuDialog.TYPE_DOWN : FrgBSMyPublishenuDialog.TYPE_UP, () -> remove(position)).show(getFm(), "more");
        } else if (id == R.id.tvEdit) {
            if (isDown) {//重新上架
                Map<String, Object> itemMap = (Map<String, Object>) getItem(position);
                Map<String, Object> params = new HashMap();
                params.put("accountId", Key.accountId);
                params.put("merId", getText(itemMap, "merId"));
                // Sends the current accountId and the row's merId; nothing is shown when the code
                // is not 200.
                UtilsOKHttp1.getInstance(activity).post(new OKTask("/mer/changeStatus", params, new OKCallbackImp() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        Map<String, Object> resultMap = Utils.getResponseMap(result);
                        if (Utils.getInt(resultMap, "code") == 200) {
                            toast("操作成功");
                            // The row leaves this list locally, and the message lets
                            // FrgBSMyPublishList react with code 1007.
                            for (int i = 0; i < getItemCount(); i++) {
                                if (getItem(i) == itemMap) {
                                    remove(i);
                                    break;
                                }
                            }
                            MyApplication.getInstance().sendMessage(FrgBSMyPublishList.class, KeyBroadcast.UPDATE_BS_MY_PUBLISH_LIST, null);
                        }
                    }
                }).setType(OKTask.TYPE_MARKET));
            } else {//修改价格
                // The whole item map is handed to ActEditPrice.
                startActivity(ActEditPrice.getIntent(activity, (Map<String, Object>) getItem(position)));
            }
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        super.onItemClick(v, position);
        startActivity(ActBSGoodsDetail.getIntent(activity, (Map<String, Object>) getItem(position)));
    }
}
