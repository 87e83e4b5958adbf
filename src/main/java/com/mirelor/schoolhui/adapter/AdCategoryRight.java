/*
 * Right-hand category list of the shop, mixing title rows and content rows. getItemViewType
 * derives the type from each CategoryEntity's rank, and convert branches on that type. A title row
 * gets only its name. A content row loads type_img through Glide and also sets its name.
 */
package com.mirelor.schoolhui.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.pojo.CategoryEntity;

/**
 * 商城——分类——右边
 */
public class AdCategoryRight extends BaseAdapter {

    public AdCategoryRight(Object  activity) {
        // Two row layouts are passed in this order: the title layout first, then the content
        // layout.
        super(activity,
                R.layout.goods_item_category_right_title,
                R.layout.goods_item_category_right_content);
    }

    @Override
    public int getItemViewType(int position) {
        int rank = ((CategoryEntity)getItem(position)).rank;
        // A rank of 1 gives type 0, which convert treats as a title row. A rank of 2 gives type 1.
        // Any type other than 0 is bound as content.
        return rank-1;
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        CategoryEntity category = (CategoryEntity)getItem(position);
        if (getItemViewType(position) == 0) {
            //标题
            setText((TextView) holder.getView(R.id.tv_goods_item_category_right_title), category.cat_app_name);
        } else {
            //内容
            ImageView iv = (ImageView) holder.getView(R.id.iv_goods_category_right_content);
            Object oldTarget = iv.getTag(R.id.iv_goods_category_right_content);
            if (oldTarget instanceof SimpleTarget) {
                Glide.with(context).clear((SimpleTarget<?>) oldTarget);
            }
            SimpleTarget<Drawable> target = Glide.with(context).load(category.type_img).into(new SimpleTarget<Drawable>(){
                // Glide calls this when the drawable is ready. It then sets the image on the
                // content row's ImageView taken from the captured holder.
                @Override
                public void onResourceReady(Drawable resource,
                                            Transition<? super Drawable> transition) {
                    ((ImageView)holder.getView(R.id.iv_goods_category_right_content)).setImageDrawable(resource);
                }
            });
            iv.setTag(R.id.iv_goods_category_right_content, target);
            setText((TextView) holder.getView(R.id.tv_goods_category_right_content), category.cat_app_name);
        }
    }
}
