/* Stand-in for the Aliyun short-video demo's common module (not served by any registry): options
 * for one ImageLoaderImpl load, made with a Builder. */
package com.aliyun.svideo.common.utils.image;

public class ImageLoaderOptions {

    private final boolean asBitmap;
    private final int placeholderResId;
    private final float thumbnailSizeMultiplier;

    private ImageLoaderOptions(Builder builder) {
        asBitmap = builder.asBitmap;
        placeholderResId = builder.placeholderResId;
        thumbnailSizeMultiplier = builder.thumbnailSizeMultiplier;
    }

    boolean isAsBitmap() {
        return asBitmap;
    }

    /** 0 means no placeholder. */
    int getPlaceholderResId() {
        return placeholderResId;
    }

    /** 0 means no thumbnail. */
    float getThumbnailSizeMultiplier() {
        return thumbnailSizeMultiplier;
    }

    public static class Builder {

        private boolean asBitmap;
        private int placeholderResId;
        private float thumbnailSizeMultiplier;

        /** Decode to a Bitmap instead of a Drawable. */
        public Builder asBitmap() {
            asBitmap = true;
            return this;
        }

        public Builder placeholder(int resId) {
            placeholderResId = resId;
            return this;
        }

        /** Load a thumbnail of this fraction of the full size first. */
        public Builder thumbnail(float sizeMultiplier) {
            thumbnailSizeMultiplier = sizeMultiplier;
            return this;
        }

        public ImageLoaderOptions build() {
            return new ImageLoaderOptions(this);
        }
    }
}
