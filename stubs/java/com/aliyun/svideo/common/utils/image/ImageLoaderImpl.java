/* Stand-in for the Aliyun short-video demo's common module (not served by any registry): loads an
 * image URL into an ImageView by handing on to Glide. Use as
 * new ImageLoaderImpl().loadImage(context, url, options).listener(l).into(imageView). */
package com.aliyun.svideo.common.utils.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ImageLoaderImpl {

    private Context context;
    private String url;
    private ImageLoaderOptions options;
    private ImageLoaderRequestListener<?> listener;

    public ImageLoaderImpl loadImage(Context context, String url, ImageLoaderOptions options) {
        this.context = context;
        this.url = url;
        this.options = options != null ? options : new ImageLoaderOptions.Builder().build();
        return this;
    }

    /** T must match the decoded type: Bitmap with asBitmap(), otherwise Drawable. */
    public <T> ImageLoaderImpl listener(ImageLoaderRequestListener<T> listener) {
        this.listener = listener;
        return this;
    }

    public void into(ImageView view) {
        RequestManager manager = Glide.with(context);
        if (options.isAsBitmap()) {
            into(manager.asBitmap().load(url), view);
        } else {
            into(manager.load(url), view);
        }
    }

    private <T> void into(RequestBuilder<T> builder, ImageView view) {
        if (options.getPlaceholderResId() != 0) {
            builder = builder.placeholder(options.getPlaceholderResId());
        }
        if (options.getThumbnailSizeMultiplier() > 0f) {
            builder = builder.thumbnail(options.getThumbnailSizeMultiplier());
        }
        if (listener != null) {
            @SuppressWarnings("unchecked")
            final ImageLoaderRequestListener<T> typed = (ImageLoaderRequestListener<T>) listener;
            builder = builder.listener(new RequestListener<T>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<T> target,
                        boolean isFirstResource) {
                    return typed.onLoadFailed(e != null ? e.getMessage() : null, isFirstResource);
                }

                @Override
                public boolean onResourceReady(T resource, Object model, Target<T> target,
                        DataSource dataSource, boolean isFirstResource) {
                    return typed.onResourceReady(resource, isFirstResource);
                }
            });
        }
        builder.into(view);
    }
}
