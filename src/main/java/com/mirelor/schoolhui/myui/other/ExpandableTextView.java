/*
 * A TextView that shows a long text collapsed to its first maxLines lines, ending in "..." and a
 * tappable open suffix (e.g. " 全文"); tapping it shows the whole text followed by a close suffix
 * (e.g. " 收起"), which collapses it again. The height change can be animated. Taps outside the
 * suffixes still reach the view's own click listener.
 */
package com.mirelor.schoolhui.myui.other;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

public class ExpandableTextView extends AppCompatTextView {
    private static final String ELLIPSIS = "...";

    private CharSequence originalText;
    /**
     * Lines shown when collapsed; 0 (not set) never collapses. Not passed on to TextView, which
     * must be free to show the expanded text in full.
     */
    private int maxLines;
    private int initWidth;
    private String openSuffix;
    private String closeSuffix;
    private int openSuffixColor;
    private int closeSuffixColor;
    private boolean closeInNewLine;
    private boolean hasAnimation;
    private boolean expanded;
    /**
     * Set when a suffix handled the tap, so the same tap does not also click the view.
     */
    private boolean suffixClicked;
    private ValueAnimator animator;
    private boolean clickableBefore;
    private boolean longClickableBefore;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        openSuffix = " 展开";
        closeSuffix = " 收起";
        openSuffixColor = Color.parseColor("#4676B4");
        closeSuffixColor = openSuffixColor;
        setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Width in pixels the text is laid out in when working out the collapsed form.
     */
    public void initWidth(int width) {
        this.initWidth = width;
    }

    @Override
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        if (originalText != null) {
            applyText();
        }
    }

    public void setOpenSuffix(String openSuffix) {
        this.openSuffix = openSuffix == null ? "" : openSuffix;
    }

    public void setCloseSuffix(String closeSuffix) {
        this.closeSuffix = closeSuffix == null ? "" : closeSuffix;
    }

    /**
     * @param color a colour value (not a resource id)
     */
    public void setOpenSuffixColor(int color) {
        this.openSuffixColor = color;
    }

    /**
     * @param color a colour value (not a resource id)
     */
    public void setCloseSuffixColor(int color) {
        this.closeSuffixColor = color;
    }

    /**
     * True puts the close suffix on a line of its own under the expanded text.
     */
    public void setCloseInNewLine(boolean closeInNewLine) {
        this.closeInNewLine = closeInNewLine;
    }

    public void setHasAnimation(boolean hasAnimation) {
        this.hasAnimation = hasAnimation;
    }

    /**
     * Sets the full text and shows it collapsed.
     */
    public void setOriginalText(String text) {
        this.originalText = text == null ? "" : text;
        this.expanded = false;
        applyText();
    }

    @Override
    public boolean performClick() {
        if (suffixClicked) {
            suffixClicked = false;
            return true;
        }
        return super.performClick();
    }

    private int layoutWidth() {
        return initWidth > 0 ? initWidth : getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private Layout makeLayout(CharSequence text, int width) {
        return new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
    }

    private void applyText() {
        int width = layoutWidth();
        if (maxLines <= 0 || width <= 0 || makeLayout(originalText, width).getLineCount() <= maxLines) {
            useLinks(false);
            setText(originalText);
            return;
        }
        useLinks(true);
        setText(expanded ? expandedText() : collapsedText(width));
    }

    /**
     * Switches the link handling the suffixes need on or off without losing the view's own
     * clickable state (TextView resets it whenever the movement method changes).
     */
    private void useLinks(boolean links) {
        if ((getMovementMethod() != null) == links) {
            return;
        }
        if (links) {
            clickableBefore = isClickable();
            longClickableBefore = isLongClickable();
            setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            setMovementMethod(null);
            setClickable(clickableBefore || hasOnClickListeners());
            setLongClickable(longClickableBefore);
        }
    }

    private CharSequence expandedText() {
        SpannableStringBuilder sb = new SpannableStringBuilder(originalText);
        if (closeInNewLine) {
            sb.append('\n');
        }
        appendSuffix(sb, closeSuffix, closeSuffixColor);
        return sb;
    }

    private CharSequence collapsedText(int width) {
        Layout full = makeLayout(originalText, width);
        int end = full.getLineEnd(maxLines - 1);
        while (end > 0) {
            CharSequence head = originalText.subSequence(0, end);
            int len = head.length();
            while (len > 0 && Character.isWhitespace(head.charAt(len - 1))) {
                len--;
            }
            SpannableStringBuilder sb = new SpannableStringBuilder(head.subSequence(0, len)).append(ELLIPSIS);
            appendSuffix(sb, openSuffix, openSuffixColor);
            if (makeLayout(sb, width).getLineCount() <= maxLines) {
                return sb;
            }
            end = len - 1;
            if (end > 0 && Character.isLowSurrogate(originalText.charAt(end))) {
                end--;
            }
        }
        SpannableStringBuilder sb = new SpannableStringBuilder(ELLIPSIS);
        appendSuffix(sb, openSuffix, openSuffixColor);
        return sb;
    }

    private void appendSuffix(SpannableStringBuilder sb, String suffix, final int color) {
        int start = sb.length();
        sb.append(suffix);
        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                suffixClicked = true;
                toggle();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void toggle() {
        expanded = !expanded;
        if (!hasAnimation || getWidth() <= 0) {
            applyText();
            return;
        }
        if (animator != null) {
            animator.cancel();
        }
        final int startHeight = getHeight();
        applyText();
        measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        final int endHeight = getMeasuredHeight();
        final ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null || startHeight == endHeight) {
            return;
        }
        final int restoreHeight = lp.height;
        animator = ValueAnimator.ofInt(startHeight, endHeight);
        animator.setDuration(200);
        animator.addUpdateListener(a -> {
            lp.height = (int) a.getAnimatedValue();
            setLayoutParams(lp);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                lp.height = restoreHeight;
                setLayoutParams(lp);
            }
        });
        animator.start();
    }
}
