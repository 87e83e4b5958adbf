/*
 * Gives ViewPager pages a base that loads data only when the page's view exists and the page is
 * visible to the user. Load checks run from onCreateView and from setUserVisibleHint, because
 * either one may come first. The isInit and isLoad flags carry the state between those calls, and
 * onDestroyView clears both. Subclasses supply the layout and the load logic. The base also offers
 * a wait dialog, a toast helper and a logistics lookup that opens TrajectoryActivity.
 */
package com.mirelor.schoolhui.fragment.mallorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.mirelor.schoolhui.activity.MyApplication;
import com.mirelor.schoolhui.activity.TrajectoryActivity;
import com.mirelor.schoolhui.myui.other.WaitDialog;
import com.mirelor.schoolhui.pojo.OrderCourierDetail;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.ToastUtils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.util.HashMap;

public abstract class LazyLoadFragment extends Fragment {
    /**
     * True only between onCreateView and onDestroyView, so a visibility hint that arrives while
     * there is no view does nothing.
     */
    protected boolean isInit = false;
    /**
     * Set after the first lazyLoad and only cleared in onDestroyView, so stopLoad is never called
     * for a page that never loaded.
     */
    protected boolean isLoad = false;
    protected final String TAG = "LazyLoadFragment";
    private View view;
    public FragmentManager fm;
    private Activity activity;
    public WaitDialog mWaitDialog;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(setContentView(), container, false);
        fm = getChildFragmentManager();
        // A new dialog is built for each view, so subclasses can show it from lazyLoad.
        mWaitDialog = new WaitDialog(getContext());
        isInit = true;
        /**初始化的时候去加载数据**/
        isCanLoadData();
        return view;
    }


    /**
     * 关闭等待对话框
     */
    public void myDismiss() {
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
    }

    /**
     * 获取已加载的根视图
     */
    protected View getContentView() {
        return view;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isCanLoadData();
    }

    /**
     * 是否可以加载数据
     * 可以加载数据的条件：
     * 1.视图已经初始化
     * 2.视图对用户可见
     */
    private void isCanLoadData() {
        if (!isInit) {
            return;
        }
        // lazyLoad runs on every visible hint, not just the first. For example, a page that is
        // shown, hidden and then shown again runs lazyLoad, then stopLoad, then lazyLoad.
        if (getUserVisibleHint()) {
            lazyLoad();
            isLoad = true;
        } else {
            if (isLoad) {
                stopLoad();
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, visibility hints are ignored until the view is rebuilt, and the rebuilt view
        // loads again if it is visible.
        isInit = false;
        isLoad = false;
    }

    /**
     * 返回布局资源 id
     */
    protected abstract int setContentView();

    /**
     * 视图可见时加载数据
     */
    protected abstract void lazyLoad();

    /**
     * 视图不可见时停止加载
     */
    protected void stopLoad() {
    }

    protected void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The cast is unchecked, so the caller's target type must match the real view. The method
     * needs onCreateView to have run first, because the root view is null before that.
     */
    protected <T extends View> T findViewById(int id) {
        return (T) getContentView().findViewById(id);
    }


    /**
     * 查询物流信息，有物流数据时打开轨迹页面
     */
    public void checkTrajectory(String orderDetailId, String addressReceipt, String phone) {
        HashMap<String, String> map = new HashMap<>();
        map.put("orderDetailId", orderDetailId);
        UtilsOKHttp.getInstance(getContext()).post("/mall/orderDetail/load", map, new UtilsOKHttp.OKCallback() {
            @Override
            public void onSuccess(String result) {
                // A reply that comes after the page was left has nowhere to open or show.
                if (!isAdded()) return;
                Gson gson = new Gson();
                OrderCourierDetail orderCourierDetail = gson.fromJson(result, OrderCourierDetail.class);
                // Any code other than 200 shows the server's msg instead of opening the page.
                if (orderCourierDetail.getCode() == 200) {
                    // Reads only the first data entry. A courier detail of five characters or
                    // fewer falls through to the courier number and company check.
                    if (!StringUtils.isEmpty(orderCourierDetail.getData().get(0).getCourierDetail()) &&
                            orderCourierDetail.getData().get(0).getCourierDetail().length() > 5) {
                        Intent intent = new Intent(getContext(), TrajectoryActivity.class);
                        intent.putExtra("orderDetailId", orderDetailId);
                        // Optional extras are left out when empty, so the receiver sees a missing
                        // key rather than an empty string.
                        if (!StringUtils.isEmpty(addressReceipt)){
                            intent.putExtra("addressReceipt",addressReceipt);
                        }
                        if (!StringUtils.isEmpty(phone)){
                            intent.putExtra("phoneReceipt",phone);
                        }
                        startActivity(intent);
                    } else if (!StringUtils.isEmpty(orderCourierDetail.getData().get(0).getCourierNumber()) &&
                            !StringUtils.isEmpty(orderCourierDetail.getData().get(0).getCourierCompany())) {
                        Intent intent = new Intent(getContext(), TrajectoryActivity.class);
                        intent.putExtra("orderDetailId", orderDetailId);
                        if (!StringUtils.isEmpty(addressReceipt)){
                            intent.putExtra("addressReceipt",addressReceipt);
                        }
                        if (!StringUtils.isEmpty(phone)){
                            intent.putExtra("phoneReceipt",phone);
                        }
                        startActivity(intent);
                    } else {
                        ToastUtils.showToastShort(getContext(), "暂无物流信息");
                    }
                } else {
                    ToastUtils.showToastShort(getContext(), orderCourierDetail.getMsg());
                }
            }

            // Failures are ignored, so a failed request shows no message and no dialog.
            @Override
            public void onFail(String result) {

            }

            @Override
            public void onProcess(int progress) {

            }

            @Override
            public void onSuccessHeader(String result) {

            }
        });
    }

    /**
     * 未依附 Activity 时退回到 Application 上下文
     */
    @Override
    public Context getContext() {
        // Falls back to the application context when the fragment is detached, so toasts and
        // intents still get a non-null context.
        activity = getActivity();
        return activity == null ? MyApplication.getInstance() : activity;
    }

}
