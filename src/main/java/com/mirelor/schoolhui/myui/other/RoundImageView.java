/*
 * An ImageView with rounded corners (shop logos, goods pictures), clipped to a 6dp corner radius.
 */
package com.mirelor.schoolhui.myui.other;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Clips the image to a rounded rectangle with a 6dp corner radius.
 */
public class RoundImageView extends AppCompatImageView {

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is in pixels: with a density of 3 it is 18 px.
        final float radius = getResources().getDisplayMetrics().density * 6;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline is rebuilt from the current size whenever it is asked for, so it
                // follows resizes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Without clipping, the outline would only shape the shadow and the corners would still
        // show.
        setClipToOutline(true);
    }
}
