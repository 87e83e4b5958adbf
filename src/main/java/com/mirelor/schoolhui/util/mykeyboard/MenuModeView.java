/*
 * Pairs a toggle button with the menu panel it opens inside the switch controller's menu
 * container (e.g. the gift button and the gift grid of the chat screen).
 */
package com.mirelor.schoolhui.util.mykeyboard;

import android.view.View;

public class MenuModeView {
    private final View toggleView;
    private final View menuView;

    public MenuModeView(View toggleView, View menuView) {
        this.toggleView = toggleView;
        this.menuView = menuView;
    }

    public View getToggleView() {
        return toggleView;
    }

    public View getMenuView() {
        return menuView;
    }
}
