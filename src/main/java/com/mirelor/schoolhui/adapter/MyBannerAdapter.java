/*
 * Supplies the pages of a banner carousel built on the banner library's BannerAdapter. Each page
 * is a single ImageView created in code and filled by Glide from the DataBean's image address. The
 * list is handed to the superclass, which passes each page's DataBean into onBindView.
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
import com.mirelor.schoolhui.pojo.BannerListBean;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import java.util.List;

public class MyBannerAdapter extends BannerAdapter<BannerListBean.DataBean, MyBannerAdapter.ViewHolder> {

    private List<BannerListBean.DataBean> mList;
    private BannerListBean.DataBean data;
    private Context mContext;

    public MyBannerAdapter(Context context, List<BannerListBean.DataBean> list) {
        super(list);
        mList = list;
        mContext = context;
    }

    @Override
    public MyBannerAdapter.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // 注意，必须设置为match_parent，这个是viewpager2强制要求的
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Rounded corners of radius 20 are applied only on API 21 and later, so older devices show
        // square images.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BannerUtils.setBannerRound(imageView, 20);
        }
        return new MyBannerAdapter.ViewHolder(imageView);
    }

    @Override
    public void onBindView(MyBannerAdapter.ViewHolder holder, BannerListBean.DataBean data, int position, int size) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.placeholder_img)
                .error(R.mipmap.placeholder_img);

        // Loads from the data argument supplied by the banner library rather than from mList.
        Glide.with(mContext).load(data.getImgAddress())
                .apply(options)
                .into(holder.imageView);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ViewHolder(View view) {
            super(view);
            // The cast holds because onCreateHolder always passes an ImageView.
            this.imageView = (ImageView) view;
        }
    }
}
