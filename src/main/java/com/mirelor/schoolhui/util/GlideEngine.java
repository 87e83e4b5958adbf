/*
 * The image loader PictureSelector needs for every pick (its album grid, folders and preview):
 * Glide loads the pictures. MyApplication sets it before each pick, since the picker clears it
 * when it closes.
 */
package com.mirelor.schoolhui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

public class GlideEngine implements ImageEngine {
    /**
     * One instance shared by every caller; createGlideEngine returns this same object each time,
     * which works because the engine keeps no state between loads.
     */
    private static final GlideEngine instance = new GlideEngine();

    public static GlideEngine createGlideEngine() {
        return instance;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView, final SubsamplingScaleImageView longImageView,
                          final OnImageCompleteCallback callback) {
        // Long-image preview: when the subsampling view is visible, the picture is loaded as a
        // Bitmap and handed to that view rather than drawn into imageView.
        if (longImageView != null && longImageView.getVisibility() == View.VISIBLE) {
            Glide.with(context).asBitmap().load(url).into(new ImageViewTarget<Bitmap>(imageView) {
                @Override
                protected void setResource(Bitmap resource) {
                    // A null resource leaves longImageView as it was, but the loading indicator is
                    // still hidden.
                    if (resource != null) longImageView.setImage(ImageSource.bitmap(resource));
                    if (callback != null) callback.onHideLoading();
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    // Calling super keeps the target's own failure handling before the indicator
                    // is hidden.
                    super.onLoadFailed(errorDrawable);
                    if (callback != null) callback.onHideLoading();
                }
            });
            return;
        }
        // Plain path: Glide fills imageView itself.
        Glide.with(context).load(url).into(imageView);
        // The callback fires as soon as the load has started, not when the picture arrives.
        if (callback != null) callback.onHideLoading();
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        // centerCrop fills the whole cell and cuts off the overflowing edges instead of leaving
        // empty bands.
        Glide.with(context).load(url).centerCrop().into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).centerCrop().into(imageView);
    }
}
