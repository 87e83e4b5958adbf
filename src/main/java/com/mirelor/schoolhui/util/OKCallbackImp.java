/*
 * Default response callback for UtilsOKHttp. Success, header and progress events are ignored. On
 * failure, it closes the loading dialog of the activity or fragment it was built with, and for a
 * FrgList that is in a refresh it also ends the refresh animation. Subclasses override only the
 * events they need.
 */
package com.mirelor.schoolhui.util;

import com.mirelor.schoolhui.activity.BaseActivity;
import com.mirelor.schoolhui.fragment.BaseFragment;
import com.mirelor.schoolhui.fragment.FrgList;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

public class OKCallbackImp implements UtilsOKHttp.OKCallback {
    /**
     * The screen whose dialog is closed on failure; it stays null when the no-argument constructor
     * is used, and then onFail does nothing.
     */
    Object o;

    public OKCallbackImp() {
    }

    public OKCallbackImp(Object o) {
        this.o = o;
    }

    @Override
    public void onSuccess(String response) {

    }

    @Override
    public void onSuccessHeader(String rspHeader) {
    }

    @Override
    public void onFail(String error) {
        dismissDialog();
    }

    @Override
    public void onProcess(int process) {

    }

    /**
     * 关闭弹出框
     */
    private void dismissDialog() {
        // The activity check comes first. An object that is neither a BaseActivity nor a
        // BaseFragment is ignored.
        if (null != o) {
            if (o instanceof BaseActivity) {
                BaseActivity activity = (BaseActivity) o;
                activity.dismissDialog();
            } else if (o instanceof BaseFragment) {
                BaseFragment fragment = (BaseFragment) o;
                fragment.dismissDialog();
                if (fragment instanceof FrgList) {
                    FrgList frgList = (FrgList) fragment;
                    // finishRefresh is called only while refreshType is true, so a failed load
                    // that was not a pull-to-refresh leaves refreshLayout alone.
                    if (frgList.refreshType) {
                        frgList.refreshLayout.finishRefresh();
                    }
                }
            }
        }
    }

}
