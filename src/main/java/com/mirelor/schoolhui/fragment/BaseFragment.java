/*
 * Abstract base for the app's fragments that ties lifecycle callbacks to shared helpers. onCreate
 * caches the child fragment manager, the host cast to BaseActivity, the layout id from getLayoutId
 * and the arguments. onCreateView then inflates that layout once and runs initData and then
 * initView, only on the first view creation. The fragment registers with the application notifier
 * in onActivityCreated or onResume and unregisters in onDestroy or onDetach. Toolbar setters
 * forward to the host cast to BAct, clicks pass through one debounced listener into onClick, and
 * posts go through UtilsOKHttp1, or UtilsOKHttp for the logistics lookup.
 */
package com.mirelor.schoolhui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.mirelor.schoolhui.activity.BAct;
import com.mirelor.schoolhui.activity.BaseActivity;
import com.mirelor.schoolhui.activity.MyApplication;
import com.mirelor.schoolhui.activity.TrajectoryActivity;
import com.mirelor.schoolhui.listener.FrgSelectedListener;
import com.mirelor.schoolhui.listener.MessageDestination;
import com.mirelor.schoolhui.myui.other.CourierDialog;
import com.mirelor.schoolhui.myui.other.WaitDialog;
import com.mirelor.schoolhui.pojo.OrderCourierDetail;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.ToastUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseFragment extends Fragment implements FragmentKeyDownListener,
    MessageDestination, FrgSelectedListener {
    public BaseActivity act;
    public BaseFragment frg;
    public boolean isAttached;
    public boolean isNormal = true;
    public String className = getClass().getName();
    /**
     * Starts as the full class name; it names log lines, the analytics page and the value matched
     * against a message bundle's "tag".
     */
    public String TAG = getClass().getName();
    public FragmentManager fm;
    public boolean isCreateView = false;
    /**
     * Set in onCreate and read by setUserVisibleHint, which can run before onCreate; analytics
     * page events are sent only once this is true.
     */
    private boolean isCreated = false;
    private BroadcastReceiver messageReceiver;
    public boolean isRegisterReceiver = false;
    private boolean isVisible;
    /**
     * Zero means no layout resource, in which case onCreateView falls back to the superclass view.
     */
    private int layoutId = 0;
    public View contentView;
    protected Bundle args;

    /**
     * Appends to the current TAG instead of replacing it, so two calls stack both suffixes onto
     * the class name.
     */
    public BaseFragment setTag(String tag) {
        TAG = TAG + tag;
        return this;
    }

    public boolean isSelected;//当前fragment是否被选择,即从前台是否能选择到这个fragment
    public LayoutInflater inflater;
    /**
     * Shared listener for the toolbar's right views and for views passed to setOnClickListener. A
     * click that Utils.isFastClick reports as too soon after the previous one is dropped; any
     * other click goes to the overridable onClick.
     */
    View.OnClickListener click = v -> {
        Log.d(TAG);
        if (Utils.isFastClick()) {
            return;
        }
        onClick(v);
    };

    public BaseFragment() {
    }

    public abstract int getLayoutId();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        frg = this;
        Log.d(TAG);
        isCreated = true;
        fm = getChildFragmentManager();
        act = (BaseActivity) getActivity();
        // Read here, so a layout set with setContentView(int) before onCreate is overwritten; to
        // take effect it must be set after onCreate and before the first onCreateView.
        layoutId = getLayoutId();
        args = getArguments();
    }

    /**
     * Builds a fragment through the class's public no-argument constructor and attaches the bundle
     * as its arguments; reflection exceptions are caught and only their stack traces are printed.
     */
    public static <T extends Fragment> T newInstance(Class clazz, Bundle b) {
        Fragment t = null;
        try {
            t = (Fragment) clazz.newInstance();
        } catch (Fragment.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        }
        t.setArguments(b);
        return (T) t;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        Log.d(TAG);
        this.inflater = inflater;
        // The first view is kept and reused when the view is created again, so returning to this
        // fragment does not inflate the layout a second time.
        if (contentView == null) {
            if (layoutId != 0) {
                contentView = inflater.inflate(layoutId, container, false);
            } else {
                contentView = super.onCreateView(inflater, container, savedInstanceState);
            }
        }
        // A reused view can still be attached to the container from its previous creation; adding
        // a view that already has a parent throws IllegalStateException, so it is detached first.
        ViewGroup parent = contentView == null ? null : (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        // isAttached is never reset, so initData and initView each run once per fragment instance,
        // data setup first, and not again after the view is destroyed and recreated.
        if (!isAttached) {
            initData();
            initView();
            isAttached = true;
        }

        return contentView;
    }

    /**
     * The generic return lets callers assign the result to any view type without a cast; it
     * searches contentView, so onCreateView must have run first.
     */
    public <T extends View> T findViewById(int id) {
        return (T) contentView.findViewById(id);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG);
        // When the host is not in normal mode, this fragment handles its key events through
        // onFrgKeyDown.
        if (!act.isNormal) {
            act.setFragmentKeyDownListener(this);
        }
        // Guarded by the null check, and the onResume registration is guarded by the flag, so the
        // usual order of onActivityCreated before onResume registers only once.
        if (messageReceiver == null) {
            messageReceiver = MyApplication.getInstance().notifier.register(this);
            isRegisterReceiver = true;
        }
    }

    @Override
    public void onMessageReceived(int what, Bundle bundle) {
        if (bundle != null) {
            if (!TAG.equals(bundle.get("tag"))) {
                Log.v(TAG + "     return");
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Used by pagers that set user-visible hints: visibility always goes to onVisible or
        // onInvisible, but analytics page start or end is reported only after onCreate has run.
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }

        if (!isCreated) {
            return;
        }

        if (isVisibleToUser) {
            MobclickAgent.onPageStart(TAG);
        } else {
            MobclickAgent.onPageEnd(TAG);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Covers fragments switched with show and hide transactions, which do not call
        // setUserVisibleHint; no analytics page event is sent from here.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    /**
     * Empty hooks for subclasses, called from both setUserVisibleHint and onHiddenChanged.
     */
    protected void onInvisible() {

    }

    protected void onVisible() {

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG);
        if (!isRegisterReceiver) {
            messageReceiver = MyApplication.getInstance().notifier.register(this);
            isRegisterReceiver = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG);
        isCreateView = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG);
        // Unregisters only while marked as registered and then clears the flag, so a later
        // onResume would register again.
        if (messageReceiver != null && isRegisterReceiver) {
            MyApplication.getInstance().notifier.unregister(messageReceiver);
            isRegisterReceiver = false;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG);
        if (messageReceiver != null) {
            MyApplication.getInstance().notifier.unregister(messageReceiver);
        }
    }

    protected void initView() {
        isCreateView = true;
        Log.d(TAG);
    }

    protected void initData() {
        Log.d(TAG);
    }

    protected void setContentView(int res) {
        Log.d(TAG);
        layoutId = res;
    }

    /**
     * A view supplied before onCreateView becomes the content view, because inflation is skipped
     * when contentView is already set.
     */
    protected void setContentView(View v) {
        Log.d(TAG);
        contentView = v;
    }

    /**
     * This and the toolbar setters below assume the host activity is a BAct and only forward the
     * call to it.
     */
    public void setTitle(String title) {
        ((BAct) act).setTitle(title);
    }

    public void setTitleTextColorRes(int color) {
        ((BAct) act).setTitleTextColorRes(color);
    }

    public void setTitleTextColor(int color) {
        ((BAct) act).setTitleTextColor(color);
    }

    public void setTopBgColor(int color) {
        ((BAct) act).setTopBgColor(color);
    }

    public void setTopBg(int res) {
        ((BAct) act).setTopBg(res);
    }

    public void setShowTop(boolean showTop) {
        ((BAct) act).setShowTop(showTop);
    }

    public void setLineVisible(boolean lineVisible) {
        ((BAct) act).setLineVisible(lineVisible);
    }

    public void setTitle(int title) {
        ((BAct) act).setTitle(title);
    }

    /**
     * Also connects the right-hand text view to the debounced listener, so taps on it arrive in
     * onClick.
     */
    public void setRightText(String text) {
        ((BAct) act).setRightText(text);
        ((BAct) act).tvRight.setOnClickListener(click);
    }

    /**
     * As with the right-hand text, taps on the right-hand image go through the debounced listener
     * to onClick.
     */
    public void setRightImg(int res) {
        ((BAct) act).setRightImg(res);
        ((BAct) act).ivRight.setOnClickListener(click);
    }

    public void setLeftImg(int res) {
        ((BAct) act).setLeftImg(res);
    }

    public void finish() {
        Log.d(TAG);
        act.finish();
    }

    public void setOnClickListener(View... view) {
        for (int i = 0; i < view.length; i++) {
            view[i].setOnClickListener(click);
        }
    }

    /**
     * Looks each id up in contentView, so it must run after onCreateView, for example from
     * initView.
     */
    public void setOnClickListener(int... id) {
        for (int i = 0; i < id.length; i++) {
            contentView.findViewById(id[i]).setOnClickListener(click);
        }
    }

    public void runOnUiThread(Runnable r) {
        Log.d(TAG);
        act.runOnUiThread(r);
    }

    public void onClick(View v) {
        Log.d(TAG);
    }

    public void displayImage(ImageView ivPic, String path) {
        Utils.displayImage(this, ivPic, path);
    }

    public void toast(int id) {
        toast(getString(id));
    }

    public void toast(String text) {
        ToastUtils.showToastShort1(act, text);
    }

    public String getText(Map map, String key) {
        return Utils.getText(map, key);
    }

    public int getCode(Map map) {
        return Utils.getInt(map, "code");
    }

    @Override
    public boolean onFrgKeyDown(int keyCode, KeyEvent event) {
        Log.e(TAG, "onKeyDown   activity.isNormal  =  " + act.isNormal);
        // Back in normal host mode finishes the activity and returns false; any other key or mode
        // returns true.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && act.isNormal) {
            act.finish();
            return false;
        }
        return true;
    }

    public interface OnClickBack {
        void onClickBack(View view);
    }

    WaitDialog dialog;

    public void showLoadingDialog(String text) {
        Log.d(TAG);
        // A call that Utils.isFastShow reports as too rapid is ignored. Otherwise one dialog is
        // created and reused, and its text is set to the default loading text when the given text
        // is empty.
        if (Utils.isFastShow()) {
            return;
        }
        Log.d(TAG);


        if (dialog == null) {
            dialog = Utils.getLoadingDialog(act, text);
        } else {
            dialog.setText(TextUtils.isEmpty(text) ? "加载中..." : text);
        }
        dialog.show();
    }

    public void showLoadingDialog() {
        showLoadingDialog("");
    }

    public void dismissDialog() {
        Log.d(TAG);
        // Does nothing when no dialog has been created or it is not currently showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onFrgSelected() {
        Log.d(TAG);
        // isSelected follows the selection listener callbacks, not the visibility hooks.
        isSelected = true;
    }

    @Override
    public void onFrgUnSelected() {
        Log.d(TAG);
        isSelected = false;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * These overloads wrap their arguments in an OKTask and hand it to UtilsOKHttp1 with the host
     * activity; the overload with an int also passes the module type (OKTask.TYPE_*) to the task.
     */
    public void post(String url, Map params, OKCallbackImp callback) {
        post(new OKTask(url, params, callback));
    }

    public void post(String url, Map params, int type, OKCallbackImp callback) {
        post(new OKTask(url, params, type, callback));
    }

    public void post(OKTask ok) {
        UtilsOKHttp1.getInstance(act).post(ok);
    }

    /**
     * 物流查询
     */
    public void checkTrajectory(String orderDetailId,String addressReceipt,String phone) {
        // Loads the order detail, then picks one of three outcomes from the first entry in data:
        // the trajectory screen, a courier dialog, or a toast.
        HashMap<String,String> map=new HashMap<>();
        map.put("orderDetailId",orderDetailId);
        UtilsOKHttp.getInstance(getContext()).post("/mall/orderDetail/load", map, new UtilsOKHttp.OKCallback() {
            @Override
            public void onSuccess(String response) {
                // A reply that comes after the page was left has nowhere to open or show.
                if (!isAdded()) return;
                Gson gson= new Gson();
                OrderCourierDetail orderCourierDetail=gson.fromJson(response,OrderCourierDetail.class);
                if (orderCourierDetail.getCode()==200){
                    // A courier detail longer than five characters counts as track data: a detail
                    // of length 8 opens TrajectoryActivity, while one of length 3 falls through to
                    // the courier dialog branch. The address and phone extras are added only when
                    // they are non-empty.
                    if (!StringUtils.isEmpty(orderCourierDetail.getData().get(0).getCourierDetail())&&orderCourierDetail.getData().get(0).getCourierDetail().length()>5){
                        Intent intent=new Intent(getContext(),TrajectoryActivity.class);
                        intent.putExtra("orderDetailId",orderDetailId);
                        if (!StringUtils.isEmpty(addressReceipt)){
                            intent.putExtra("addressReceipt",addressReceipt);
                        }
                        if (!StringUtils.isEmpty(phone)){
                            intent.putExtra("phoneReceipt",phone);
                        }
                        startActivity(intent);
                    }else {
                        // Without track data, a dialog is shown only when both courier number and
                        // company are present; if either is empty the user sees a no-logistics
                        // toast.
                        if (!StringUtils.isEmpty(orderCourierDetail.getData().get(0).getCourierNumber())&&!StringUtils.isEmpty(orderCourierDetail.getData().get(0).getCourierCompany())){
                            CourierDialog courierDialog =new CourierDialog(getContext(),orderCourierDetail.getData().get(0).getCourierNumber(),orderCourierDetail.getData().get(0).getCourierCompany());
                            courierDialog.show();
                        }else {
                            ToastUtils.showToastShort(getContext(),"暂无物流信息");
                        }
                    }
                }else {
                    // Any code other than 200 shows the server's msg text as a toast.
                    ToastUtils.showToastShort(getContext(),orderCourierDetail.getMsg());
                }
            }
            @Override
            public void onProcess(int process) {

            }

            @Override
            public void onSuccessHeader(String successHeader) {

            }

            // Progress, header and failure callbacks are left empty, so a failed lookup shows
            // nothing to the user.
            @Override
            public void onFail(String error) {

            }
        });
    }
}
