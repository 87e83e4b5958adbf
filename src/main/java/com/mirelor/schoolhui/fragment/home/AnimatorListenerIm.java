/*
 * Animator.AnimatorListener whose four callbacks do nothing, so a listener (for example the
 * floating-icon animations of FrgHomeNew) overrides only the callback it needs.
 */
package com.mirelor.schoolhui.fragment.home;

import android.animation.Animator;

public class AnimatorListenerIm implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
