/* Stand-in for Flipboard BottomSheet (not served by any registry): a FrameLayout around the page
 * content that slides a sheet view up from its bottom over a dimmed backdrop, and slides it away
 * again on dismissSheet() or a tap on the backdrop. A peek translation, when set, limits how much
 * of a taller sheet is shown. */
package com.flipboard.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BottomSheetLayout extends FrameLayout {

    private static final long ANIM_MS = 200;

    private View sheetView;
    private View backdrop;
    private float peekSheetTranslation = -1f;

    public BottomSheetLayout(Context context) {
        super(context);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isSheetShowing() {
        return sheetView != null;
    }

    /** Height (px) of the sheet part that is shown; a sheet shorter than this is shown whole. */
    public void setPeekSheetTranslation(float peekSheetTranslation) {
        this.peekSheetTranslation = peekSheetTranslation;
    }

    public void showWithSheetView(View sheet) {
        if (sheetView != null) {
            removeNow(sheetView, backdrop);
        }
        sheet.animate().cancel();
        if (sheet.getParent() instanceof ViewGroup) {
            ((ViewGroup) sheet.getParent()).removeView(sheet);
        }
        sheetView = sheet;

        backdrop = new View(getContext());
        backdrop.setBackgroundColor(0x66000000);
        backdrop.setAlpha(0f);
        backdrop.setOnClickListener(v -> dismissSheet());
        addView(backdrop, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        backdrop.animate().alpha(1f).setDuration(ANIM_MS).start();

        int height = LayoutParams.WRAP_CONTENT;
        ViewGroup.LayoutParams own = sheet.getLayoutParams();
        if (own != null && own.height != LayoutParams.MATCH_PARENT) {
            height = own.height;
        }
        sheet.setClickable(true);
        sheet.setVisibility(INVISIBLE);
        addView(sheet, new LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
        sheet.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.removeOnLayoutChangeListener(this);
                if (v != sheetView) {
                    return;
                }
                int sheetHeight = bottom - top;
                float rest = peekSheetTranslation > 0 ? Math.max(0f, sheetHeight - peekSheetTranslation) : 0f;
                v.setTranslationY(sheetHeight);
                v.setVisibility(VISIBLE);
                v.animate().translationY(rest).setDuration(ANIM_MS).start();
            }
        });
    }

    public void dismissSheet() {
        if (sheetView == null) {
            return;
        }
        final View sheet = sheetView;
        final View shade = backdrop;
        sheetView = null;
        backdrop = null;
        shade.setOnClickListener(null);
        shade.setClickable(false);
        shade.animate().alpha(0f).setDuration(ANIM_MS).start();
        sheet.animate().translationY(Math.max(sheet.getHeight(), 1)).setDuration(ANIM_MS)
                .withEndAction(() -> {
                    // The same view may have been shown again while it slid out.
                    removeView(shade);
                    if (sheet != sheetView) {
                        removeView(sheet);
                        sheet.setTranslationY(0f);
                    }
                }).start();
    }

    private void removeNow(View sheet, View shade) {
        sheet.animate().cancel();
        shade.animate().cancel();
        removeView(sheet);
        removeView(shade);
        sheet.setTranslationY(0f);
    }
}
