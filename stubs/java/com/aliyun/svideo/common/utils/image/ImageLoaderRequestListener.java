/* Stand-in for the Aliyun short-video demo's common module (not served by any registry): told
 * when an image load of ImageLoaderImpl finishes or fails. */
package com.aliyun.svideo.common.utils.image;

public interface ImageLoaderRequestListener<T> {

    /** Return true to stop the image being set on the target view. */
    boolean onResourceReady(T resource, boolean isFirstResource);

    /** e is the failure's message, or null. Return true to stop the error placeholder being set. */
    boolean onLoadFailed(String e, boolean isFirstResource);
}
