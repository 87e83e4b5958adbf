/*
 * Horizontal thumbnail adapter used inside a multi-picture feed row: each item is a map with a
 * "pic" address and an imgMode, which picks a two-column or three-column width and margins. Widths
 * come from the screen width minus fixed padding, and any tap opens the parent article kept in
 * data.
 */
package com.mirelor.schoolhui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActNewsDetail;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;

import java.util.Map;

/**
 * Description : 列表内部的图片
 */
public class AdNewsListItemPic extends BaseAdapter {

    boolean isFromList;
    Map data;
    /**
     * Layout slot 0 is the two-column image and slot 1 the three-column image; data is the parent
     * article opened on click.
     */
    public AdNewsListItemPic(Object o,Map data,boolean isFrom){
        super(o,R.layout.item_news_list_item_pic2,R.layout.item_news_list_item_pic);
        this.isFromList = isFrom;
        this.data = data;
    }

    @Override
    public int getItemViewType(int position) {
        Map map = (Map) getItem(position);
        int i = Utils.getInt(map, "imgMode");
        // imgMode is shifted by 5 and anything at or below zero becomes 1; for example imgMode 5
        // or 6 both give type 1, three columns.
        i = i-5;
        return i<=0?1:i;
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        ImageView item_pic = holder.getView(R.id.item_pic);
        Map map = (Map) getItem(position);
        ViewGroup.MarginLayoutParams params = ( ViewGroup.MarginLayoutParams) item_pic.getLayoutParams();
        int padding = ScreenUtils.dp2px(activity,5);
        switch (getItemViewType(position)){
            case 0:
                //两列
                params.width = (ScreenUtils.getScreenWidth(activity) - ScreenUtils.dp2px(activity, isFromList?25:55))/2;
                Log.e("哈哈    params.width="+ params.width);
                params.rightMargin = position==0?padding:0;
                break;
            case 1:
                //三列
                params.rightMargin = position==1?padding:0;
                params.leftMargin = position==1?padding:0;
                params.width = (ScreenUtils.getScreenWidth(activity)- ScreenUtils.dp2px(activity, isFromList?30:60))/3;
                break;
        }
        item_pic.setLayoutParams(params);
        Utils.displayImageRound(holder.getView(R.id.item_pic), getText(map, "pic"), ScreenUtils.dp2px(activity, 5));

    }

    @Override
    public void onItemClick(View v, int pos) {
        super.onItemClick(v, pos);
        activity.startActivity(ActNewsDetail.getIntent(activity,data));
    }
}
