/*
 * Supplies banner pages built from maps, with each image wrapped in a centered LinearLayout and
 * loaded from the "imgAddress" entry. In the default mode, it works like a fixed-size Glide
 * banner; in auto mode, it loads a bitmap first and sets the image height from the bitmap's aspect
 * ratio against the screen width minus 30dp. The mode flag is read both when pages are created and
 * when they are bound, so it should be set before the banner builds its pages.
 */
package com.mirelor.schoolhui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import java.util.List;
import java.util.Map;

public class AdBanner1 extends BannerAdapter<Map, AdBanner1.ViewHolder> {
    private Context mContext;

    private boolean isCenterCrop = false;

    /**
     * Read in onCreateHolder and onBindView; setAuto does not refresh pages that already exist.
     */
    private boolean isAuto = false;

    public boolean isAuto() {
        return isAuto;
    }

    public void setAuto(boolean auto) {
        isAuto = auto;
    }



    public AdBanner1(Context context, List<Map> list) {
        this(context, list, false);
    }

    public AdBanner1(Context context, List<Map> list, boolean isCenterCrop) {
        super(list);
        mContext = context;
        this.isCenterCrop = isCenterCrop;
    }


    //创建自定义的布局
    @Override
    public ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setGravity(Gravity.CENTER);
        ImageView imageView = new ImageView(parent.getContext());
        // The id is what ViewHolder uses to find the image inside the wrapper layout.
        imageView.setId(R.id.item_pic);
        //注意，必须设置为match_parent，这个是viewpager2强制要求的
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Auto mode always uses FIT_XY; since the view height is later matched to the image ratio,
        // this does not distort the image.
        if (!isAuto) {
            imageView.setScaleType(isCenterCrop ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_XY);
        } else {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The corner radius here is 20, larger than the other banner's 10, and it is applied
            // only on API 21 and above.
            BannerUtils.setBannerRound(imageView, 20f);
        }
        linearLayout.addView(imageView);
        return new ViewHolder(linearLayout);
    }


    //创建数据绑定，这里的holder参数，为onCreateHolder中返回的holder
    @Override
    public void onBindView(AdBanner1.ViewHolder holder, Map data, int position, int size) {
        if (isAuto) {
            //按图片宽高比计算显示高度
            if (holder.target != null) {
                Utils.getRequestManager(mContext).clear(holder.target);
            }
            holder.target = Utils.getRequestManager(mContext).asBitmap().load(Utils.getText(data, "imgAddress"))
                    .thumbnail(0.01f)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            Log.e("height  " + resource.getHeight() + "   width  " + resource.getWidth());
                            // Example: a 600×300 bitmap gives a scale of 0.5; with a screen 1080px
                            // wide and 30dp equal to 90px, h = 0.5 × 990 = 495px. A bitmap of
                            // width 0 would make the ratio invalid.
                            float scale = (float) resource.getHeight() / resource.getWidth();
                            int h = (int) (scale * (ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dp2px(mContext, 30)));
                            holder.imageView.getLayoutParams().height = h;
                            Log.e("height  " + resource.getHeight() + "   width  " + resource.getWidth() + "   h  " + h);

                            // The height set just above is replaced right away by fresh
                            // LinearLayout params that keep full width with height h, matching the
                            // parent LinearLayout.
                            holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h));
                            holder.imageView.setImageBitmap(resource);
                        }
                    });
        } else {
            // Non-auto mode uses the parent's fixed size with placeholder and error images; auto
            // mode sets no placeholder.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.placeholder_img) //占位图
                    .error(R.mipmap.placeholder_img);//错误图
            //加载图片
            Glide.with(mContext).load(Utils.getText(data, "imgAddress"))
                    .apply(options)
                    .into(holder.imageView);
        }

    }


    //自定义的ViewHolder，减少findViewById调用次数
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        SimpleTarget<Bitmap> target;

        public ViewHolder(View view) {
            super(view);
            // Looks the image up by id because the holder's root view is the wrapper layout, not
            // the image.
            this.imageView = (ImageView) view.findViewById(R.id.item_pic);
        }
    }
}
