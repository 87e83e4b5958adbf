/*
 * BottomSheetDialog that opens fully expanded (no half-open step, also when dragged down it
 * closes rather than stopping half-way) and leaves the sheet's own background transparent, so
 * the content's shape and colour show.
 */
package com.mirelor.schoolhui.smallvideo.d;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class BottomSheetDialogMy extends BottomSheetDialog {

    public BottomSheetDialogMy(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onStart() {
        super.onStart();
        View sheet = findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (sheet != null) {
            sheet.setBackgroundColor(Color.TRANSPARENT);
        }
        BottomSheetBehavior<?> behavior = getBehavior();
        behavior.setSkipCollapsed(true);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
