/*
 * Callback that reports a selected index and the string chosen at that index.
 */
package com.mirelor.schoolhui.myui.sidebar;

public interface ISideBarSelectCallBack {

    void onSelectStr(int index, String selectStr);

}
