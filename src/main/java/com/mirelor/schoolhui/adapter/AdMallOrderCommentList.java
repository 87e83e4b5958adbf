/*
 * Binds one product review: reviewer avatar and name, star score, ordered item text, date, review
 * text and a three-column grid of attached photos. The photos come from a comma-separated icons
 * string and are shown through a nested AdMallOrderCommentPicList.
 */
package com.mirelor.schoolhui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.myui.other.FullyGridLayoutManager;
import com.mirelor.schoolhui.myui.other.GridSpaceItemDecoration;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import per.wsj.library.AndRatingBar;

//商品评价列表
public class AdMallOrderCommentList extends BaseAdapter
{
    public AdMallOrderCommentList(Object o)
    {
        super(o, R.layout.item_mall_order_comment_list);
    }

    @Override
    public void convert(BaseRecyclerHolder h, int position)
    {
        Map m = (Map) getItem(position);
        Map account = (Map)m.get("account");
        ImageView icon = h.getView(R.id.item_pic);
        Utils.displayPhotoCircle(icon, getText(account,"icon"));
        RecyclerView recyclerView=(RecyclerView) h.getView(R.id.recyclerView);
        AndRatingBar ratingBar = (AndRatingBar)h.getView(R.id.ratingBar);
        ratingBar.setRating(Utils.getInt(m,"score"));
        setText(h, R.id.item_label, getText(m,"orderDetail"));
        String nickName = getText(account,"nickname");
        String phone = getText(account,"phone");
        // An anonymous review ("2") shows a fixed label. Otherwise the nickname is used, then a
        // masked phone number (first three and last three characters, e.g. "12345678901" becomes
        // "123***901"), then the "未命名" placeholder.
        if(getText(m,"anonymous").equals("2")) setText(h, R.id.item_title, "匿名用户");
        else{
            if(TextUtils.isEmpty(nickName)){
                if(TextUtils.isEmpty(phone))
                    nickName = "未命名";
                else nickName = phone.substring(0, 3)+"***"+phone.substring(phone.length()-3);
            }
            setText(h, R.id.item_title, nickName);
        }
        String updateDate=getText(m, "updateDate");
        // Only the text before the first space reaches item_time; a value with no space is shown
        // whole.
        String []updateDates=updateDate.split(" ");

        String images = getText(m,"icons");
        // With no images the grid is hidden; any adapter left from an earlier binding stays
        // attached but is not visible.
        recyclerView.setVisibility(TextUtils.isEmpty(images)? View.GONE: View.VISIBLE);
        List<String> list=new ArrayList<>();
        if(!TextUtils.isEmpty(images)){
            // split(",") also covers the no-comma case by returning one element; trailing empty
            // parts are dropped.
            if(images.contains(",")){
                String[] imgs=images.split(",");
                for(String img:imgs)
                    list.add(img);
            }else {
                list.add(images);
            }
            // A new layout manager is set on every bind, while the spacing decoration is added
            // only once per RecyclerView.
            recyclerView.setLayoutManager(new FullyGridLayoutManager(activity,3, GridLayoutManager.VERTICAL,false));
            //复用的条目已有间距装饰，不再重复添加
            if (recyclerView.getItemDecorationCount() == 0)
                recyclerView.addItemDecoration(new GridSpaceItemDecoration(3,
                        ScreenUtils.dp2px(activity,8), ScreenUtils.dp2px(activity,8)));
            // A new photo adapter per bind, sharing this adapter's host o so its tap handler can
            // find a fragment manager.
            AdMallOrderCommentPicList adapter=new AdMallOrderCommentPicList(o);
            adapter.replace(list);
            recyclerView.setAdapter(adapter);
        }
        setText(h,R.id.item_time,updateDates[0]);
        setText(h, R.id.item_desc,getText(m,"content"));
    }
}
