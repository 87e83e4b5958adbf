/* Stand-in for PhotoView 2.x (not served by any registry): called when the shown photo is tapped;
 * x and y are the tap position as fractions (0..1) of the photo's width and height. */
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
