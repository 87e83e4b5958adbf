/*
 * Switches the area under a chat input box between the soft keyboard and menu panels (e.g. the
 * gift grid). Tapping a toggle view opens its panel in the menu container and hides the keyboard;
 * tapping it again (or the input box) brings the keyboard back; the keyboard opening closes the
 * container. Toggle taps are caught by touch listeners, so click listeners the screen sets on the
 * same views keep working.
 */
package com.mirelor.schoolhui.util.mykeyboard;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class SwitchKeyboardUtil extends BaseSwitchKeyboardUtil {

    private static final long ANIM_MS = 200;

    private final List<MenuModeView> menuModeViews = new ArrayList<>();
    private MenuModeView currentMenu;

    public SwitchKeyboardUtil(Activity activity) {
        super(activity);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void setInputEditText(EditText editText) {
        super.setInputEditText(editText);
        editText.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP && isMenuShowing()) {
                hideMenuViewContainer();
                showKeyboard();
            }
            return false;
        });
    }

    @Override
    public void setMenuViewContainer(ViewGroup container) {
        super.setMenuViewContainer(container);
        container.setVisibility(View.GONE);
    }

    /** Registers toggle button / panel pairs; the first one is what toggleMoreView opens first. */
    @SuppressLint("ClickableViewAccessibility")
    public void setToggleMenuViews(MenuModeView... views) {
        for (final MenuModeView mode : views) {
            if (mode == null) continue;
            menuModeViews.add(mode);
            if (mode.getMenuView() != null) mode.getMenuView().setVisibility(View.GONE);
            if (mode.getToggleView() == null) continue;
            mode.getToggleView().setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP
                        && event.getX() >= 0 && event.getX() <= v.getWidth()
                        && event.getY() >= 0 && event.getY() <= v.getHeight()) {
                    onToggle(mode);
                }
                return false;
            });
        }
        if (currentMenu == null && !menuModeViews.isEmpty()) currentMenu = menuModeViews.get(0);
    }

    private void onToggle(MenuModeView mode) {
        if (isMenuShowing() && currentMenu == mode) {
            hideMenuViewContainer();
            showKeyboard();
        } else {
            showMenu(mode);
        }
    }

    public boolean isMenuShowing() {
        return menuViewContainer != null && menuViewContainer.getVisibility() == View.VISIBLE;
    }

    @Override
    public void toggleMoreView() {
        if (isMenuShowing()) {
            hideMenuViewContainer();
        } else if (currentMenu != null) {
            showMenu(currentMenu);
        }
    }

    @Override
    public void hideMenuAndKeyboard() {
        hideMenuViewContainer();
        hideKeyboard();
    }

    /** Closes the menu container (the keyboard is left as it is). */
    public void hideMenuViewContainer() {
        if (!isMenuShowing()) return;
        menuViewContainer.setVisibility(View.GONE);
        if (onKeyboardMenuListener != null) onKeyboardMenuListener.onHideMenuViewContainer();
    }

    private void showMenu(MenuModeView mode) {
        if (menuViewContainer == null) return;
        boolean wasShowing = isMenuShowing();
        boolean replacesSomething = keyboardShowing || (wasShowing && currentMenu != mode);
        currentMenu = mode;
        for (MenuModeView m : menuModeViews) {
            if (m.getMenuView() != null) m.getMenuView().setVisibility(m == mode ? View.VISIBLE : View.GONE);
        }
        if (menuViewHeightEqualKeyboard && keyboardHeight > 0) {
            ViewGroup.LayoutParams lp = menuViewContainer.getLayoutParams();
            if (lp != null && lp.height != keyboardHeight) {
                lp.height = keyboardHeight;
                menuViewContainer.setLayoutParams(lp);
            }
        }
        if (keyboardShowing) hideKeyboard();
        menuViewContainer.setVisibility(View.VISIBLE);

        View menuView = mode.getMenuView();
        if (useSwitchAnim && replacesSomething && menuView != null) {
            ObjectAnimator.ofFloat(menuView, View.ALPHA, 0f, 1f).setDuration(ANIM_MS).start();
        } else if (useMenuUpAnim && !wasShowing) {
            menuViewContainer.post(() -> ObjectAnimator.ofFloat(menuViewContainer, View.TRANSLATION_Y,
                    menuViewContainer.getHeight(), 0f).setDuration(ANIM_MS).start());
        }
        if (onKeyboardMenuListener != null) {
            onKeyboardMenuListener.onShowMenuLayout(menuView);
            onKeyboardMenuListener.onScrollToBottom();
        }
    }

    @Override
    protected void onKeyboardChanged(boolean showing, int height) {
        if (showing) {
            // the keyboard takes the place of any open menu
            hideMenuViewContainer();
            if (onKeyboardMenuListener != null) {
                onKeyboardMenuListener.onKeyboardShow(height);
                onKeyboardMenuListener.onScrollToBottom();
            }
        } else if (onKeyboardMenuListener != null) {
            onKeyboardMenuListener.onKeyboardHide(height);
        }
    }
}
