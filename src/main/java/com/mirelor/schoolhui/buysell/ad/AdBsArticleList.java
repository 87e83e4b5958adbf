/*
 * Binds article records, each a map, into list rows in one of two modes fixed by isMy. Both
 * layouts go to BaseAdapter, and getItemViewType reports 1 for every row in "my" mode and 0
 * otherwise. convert first unwraps records nested under "article", then fills the title,
 * collection count and cover image; mode decides the image sizing and whether the name line shows
 * the update time or the author. A row click opens ActBSArticleDetail with the item map as it is
 * stored in the list.
 */
package com.mirelor.schoolhui.buysell.ad;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;
import com.mirelor.schoolhui.buysell.a.ActBSArticleDetail;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.UTime;
import com.mirelor.schoolhui.util.Utils;

import java.util.Map;

public class AdBsArticleList extends BaseAdapter {
    /**
     * Set once in the constructor; it drives both the view type and which fields convert fills.
     */
    boolean isMy;


    public AdBsArticleList(Object obj, boolean isMy) {
        super(obj, R.layout.item_bs_article_list, R.layout.item_bs_article_my_list);
        this.isMy = isMy;
    }

    int type;

    @Override
    public int getItemViewType(int position) {
        return isMy ? 1 : 0;
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        Map map = (Map) getItem(position);
        // Some items wrap the article under "article"; unwrapping here lets both shapes use the
        // same keys, while onItemClick still passes the outer map.
        if (map.containsKey("article"))
            map = (Map) map.get("article");
        Map account = (Map) map.get("account");
        ImageView pic = (ImageView) holder.getView(R.id.item_pic);
        TextView tvCount = (TextView) holder.getView(R.id.item_count);

        String img = getText(map, "imgAddress");
        // "imgAddress" may hold several comma-separated addresses; only the first is shown, so
        // "a.jpg,b.jpg" becomes "a.jpg".
        if (!Utils.isEmpty(img) && img.contains(","))
            img = img.split(",")[0];
        setText(holder, R.id.item_title, getText(map, "title"));
        // Any "isCollection" value above 0 marks the count view selected, which switches its
        // state-dependent look.
        tvCount.setSelected(Utils.getInt(map, "isCollection") > 0 ? true : false);
        setText(tvCount, Utils.getInt(map, "collectionNumber") + "");
        ImageView ivPhoto = (ImageView) holder.getView(R.id.item_photo);
        if (isMy) {
            setText(holder, R.id.item_name, UTime.getTimeDown(getText(map, "updateDate")));
            Utils.displayImageRound(pic, img, ScreenUtils.dp2px(pic.getContext(), 10));
        } else {
            // The image width is half the screen less 20dp with 10dp corners; a 1080 px screen at
            // density 3 gives (1080 - 60) / 2 = 510 px.
            Utils.displayImgByWidthRound(pic, img, (ScreenUtils.getScreenWidth(activity) - ScreenUtils.dp2px(activity, 20)) / 2, ScreenUtils.dp2px(activity, 10));
            // Without an account the row falls back to a fixed name and the R.mipmap.logo icon.
            setText(holder, R.id.item_name, account == null ? "校源汇" : getText(account, "nickname"));
            ImageView tvPhoto = (ImageView) holder.getView(R.id.item_photo);
            Utils.displayImageCircle(tvPhoto, account == null ? R.mipmap.logo : getText(account, "icon"));
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        startActivity(ActBSArticleDetail.getIntent(activity, (Map) getItem(position)));
    }

}
