/*
 * Base of the keyboard/menu switch controller: watches the window's visible frame to detect the
 * soft keyboard (and its height), shows and hides the keyboard for the input box, holds the
 * settings, and reports everything to an OnKeyboardMenuListener. Subclasses decide what the menu
 * container does when the keyboard comes and goes.
 */
package com.mirelor.schoolhui.util.mykeyboard;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public abstract class BaseSwitchKeyboardUtil {

    public interface OnKeyboardMenuListener {
        /** The content should scroll to its last row (keyboard or menu just opened). */
        void onScrollToBottom();

        /** The controller asked the input method to show the keyboard. */
        void onCallShowKeyboard();

        /** The controller asked the input method to hide the keyboard. */
        void onCallHideKeyboard();

        void onKeyboardHide(int height);

        void onKeyboardShow(int height);

        /** A menu panel was shown in the menu container. */
        void onShowMenuLayout(View menuView);

        void onHideMenuViewContainer();
    }

    protected final Activity activity;
    protected final InputMethodManager inputMethodManager;
    protected EditText inputEditText;
    protected ViewGroup menuViewContainer;
    protected OnKeyboardMenuListener onKeyboardMenuListener;
    protected boolean menuViewHeightEqualKeyboard;
    protected boolean useSwitchAnim;
    protected boolean useMenuUpAnim;
    protected boolean keyboardShowing;
    /** Last measured keyboard height in px, 0 until the keyboard has been seen. */
    protected int keyboardHeight;

    private final View decorView;
    /** Part of the window covered when no keyboard is up (e.g. a navigation bar). */
    private int baseCovered = -1;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::checkKeyboard;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    public BaseSwitchKeyboardUtil(Activity activity) {
        this.activity = activity;
        this.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /** Stops watching the keyboard when the activity is destroyed. */
    public void attachLifecycle(final Activity owner) {
        if (lifecycleCallbacks != null) return;
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == owner) detach();
            }
        };
        owner.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /** Removes the keyboard watcher and the lifecycle hook. */
    public void detach() {
        decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        if (lifecycleCallbacks != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
        }
    }

    public void setInputEditText(EditText editText) {
        this.inputEditText = editText;
    }

    public void setMenuViewContainer(ViewGroup container) {
        this.menuViewContainer = container;
    }

    public void setOnKeyboardMenuListener(OnKeyboardMenuListener listener) {
        this.onKeyboardMenuListener = listener;
    }

    /** When true, the menu container takes the height of the last keyboard seen. */
    public void setMenuViewHeightEqualKeyboard(boolean equal) {
        this.menuViewHeightEqualKeyboard = equal;
    }

    /** Fade the menu in when it replaces the keyboard or another menu. */
    public void setUseSwitchAnim(boolean use) {
        this.useSwitchAnim = use;
    }

    /** Slide the menu container up when it opens from nothing. */
    public void setUseMenuUpAnim(boolean use) {
        this.useMenuUpAnim = use;
    }

    public boolean isKeyboardShowing() {
        return keyboardShowing;
    }

    public void showKeyboard() {
        if (inputEditText == null) return;
        inputEditText.requestFocus();
        inputMethodManager.showSoftInput(inputEditText, InputMethodManager.SHOW_IMPLICIT);
        if (onKeyboardMenuListener != null) onKeyboardMenuListener.onCallShowKeyboard();
    }

    public void hideKeyboard() {
        View focus = inputEditText != null ? inputEditText : activity.getCurrentFocus();
        if (focus == null) focus = decorView;
        inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        if (onKeyboardMenuListener != null) onKeyboardMenuListener.onCallHideKeyboard();
    }

    /** Shows the current menu when closed, closes the menu container when open. */
    public abstract void toggleMoreView();

    /** Closes both the menu container and the keyboard. */
    public abstract void hideMenuAndKeyboard();

    /** Called when the keyboard appears or disappears; height is the keyboard height in px. */
    protected abstract void onKeyboardChanged(boolean showing, int height);

    private void checkKeyboard() {
        Rect visible = new Rect();
        decorView.getWindowVisibleDisplayFrame(visible);
        int windowHeight = decorView.getRootView().getHeight();
        int covered = windowHeight - visible.bottom;
        boolean showing = covered > windowHeight / 5;
        if (!showing) {
            baseCovered = covered;
        }
        if (showing == keyboardShowing) return;
        keyboardShowing = showing;
        int height = covered - Math.max(0, baseCovered);
        if (showing) {
            keyboardHeight = height;
        }
        onKeyboardChanged(showing, showing ? height : keyboardHeight);
    }
}
