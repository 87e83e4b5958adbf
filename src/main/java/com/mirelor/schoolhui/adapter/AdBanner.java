/*
 * Supplies banner pages built from maps, where each page is a full-size ImageView loaded by Glide
 * from the "imgAddress" entry. An optional flag switches image scaling from stretch to
 * center-crop, and pages get rounded corners on API 21 and above.
 */
package com.mirelor.schoolhui.adapter;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.Utils;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import java.util.List;
import java.util.Map;

public class AdBanner extends BannerAdapter<Map, AdBanner.ViewHolder> {
    private Context mContext;

    /**
     * Fixed at construction and read when each page view is created.
     */
    private boolean isCenterCrop = false;

    public AdBanner(Context context, List<Map> list) {
        this(context, list, false);
    }

    public AdBanner(Context context, List<Map> list, boolean isCenterCrop) {
        super(list);
        mContext = context;
        this.isCenterCrop = isCenterCrop;
    }

    //创建自定义的布局
    @Override
    public ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The page view is the ImageView itself, so the ViewHolder can cast the root view
        // directly.
        ImageView imageView = new ImageView(parent.getContext());
        //注意，必须设置为match_parent，这个是viewpager2强制要求的
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // FIT_XY stretches the image to the page and can distort it; CENTER_CROP keeps the aspect
        // ratio and trims the overflow.
        imageView.setScaleType(isCenterCrop ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_XY);
        // The rounding call is made only from API 21 up; older devices show square corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BannerUtils.setBannerRound(imageView, 10f);
        }
        return new ViewHolder(imageView);
    }

    //创建数据绑定，这里的holder参数，为onCreateHolder中返回的holder
    @Override
    public void onBindView(AdBanner.ViewHolder holder, Map data, int position, int size) {
        // The same placeholder is used while loading and on error, so a missing or failing URL
        // still fills the page.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.placeholder_img) //占位图
                .error(R.mipmap.placeholder_img);//错误图
        //加载图片
        Glide.with(mContext).load(Utils.getText(data, "imgAddress"))
                .apply(options)
                .into(holder.imageView);
    }


    //自定义的ViewHolder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ViewHolder(View view) {
            super(view);
            this.imageView = (ImageView) view;
        }
    }
}
