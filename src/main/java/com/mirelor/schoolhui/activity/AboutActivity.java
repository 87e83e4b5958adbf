/*
 * Shows the installed version and, on request, fetches the newest release record from the server
 * and compares it with the installed version part by part. When the server's version is newer, a
 * dialog offers the update. Tapping update hands the release link to the download manager, whose
 * progress callback fills the dialog's progress bar and closes it when done. The manager is
 * created in initView and resumed in every onResume, and initView also registers the click that
 * starts the check.
 */
package com.mirelor.schoolhui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.pojo.AboutInfoBean;
import com.mirelor.schoolhui.util.AppDownloadManager;
import com.mirelor.schoolhui.util.AppUpdateDialog;
import com.mirelor.schoolhui.util.AppVersionUtil;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.util.HashMap;
import java.util.List;

public class AboutActivity extends BAct {

    private TextView about_app_version;
    private String appVersion;
    private String appContent;
    /**
     * Created in initView and shared by showDialog, which starts a download, and onResume, which
     * resumes it.
     */
    private AppDownloadManager appDownloadManager;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check keeps onResume from failing if it runs before initView has created the
        // manager.
        if (appDownloadManager != null) {
            appDownloadManager.resume();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("关于");
        appDownloadManager = new AppDownloadManager(this);
        about_app_version = findViewById(R.id.about_app_version);
        about_app_version.setText("Version " + AppVersionUtil.getAppVersionName(this));
        setOnClickListener(R.id.about_app_check, R.id.tvInfo);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tvInfo:
                startActivity(new Intent(this,ActLicenseInformation.class));
                break;

            case R.id.about_app_check:
                checkVersion();
                break;
        }
    }

    /**
     * 检查app更新
     */
    private void checkVersion() {
        // Both filters go out as form values, and the first entry of the returned list is taken as
        // the newest release.
        HashMap<String, String> maps = new HashMap<>();
        maps.put("platform", "1");
        maps.put("status", "1");
        UtilsOKHttp
                .getInstance(this)
                .post("/appVersion/list", maps, new OKCallbackImp() {

                    @Override
                    public void onSuccess(String response) {

                        AboutInfoBean bean = new Gson().fromJson(response, AboutInfoBean.class);
                        List<AboutInfoBean.DataBean> data = bean.getData();

                        // An empty list leaves nothing to compare against, so it is reported as
                        // already up to date.
                        if (data.size() > 0) {
                            appVersion = data.get(0).getName();
                            appContent = data.get(0).getContent();

                            Log.i("tyy", "本地当前app name版本号" + AppVersionUtil.getAppVersionName(AboutActivity.this));
                            Log.i("tyy", "服务器端app name版本号" + appVersion);
                            // Versions are split on dots and compared as integers, one position at
                            // a time, for as many parts as the server version has. A larger local
                            // part stops the loop, and a larger server part sets canUpdate, which
                            // is never reset. Example: server 1.2.0 against local 1.1.9 sets
                            // canUpdate at the second part and breaks at the third, so the dialog
                            // shows. Server 1.0.5 against local 1.1.0 breaks at the second part
                            // with canUpdate still false.
                            boolean canUpdate = false;
                            String[] net_version = appVersion.split("\\.");
                            String[] local_version = AppVersionUtil.getAppVersionName(AboutActivity.this).split("\\.");
                            for (int i = 0; i < net_version.length; i++) {
                                Log.i("tyy", "服务 " + net_version[i]);
                                String local_part = i < local_version.length ? local_version[i] : "0";
                                Log.i("tyy", "本地 " + local_part);
                                if (Integer.parseInt(local_part) > Integer.parseInt(net_version[i])) {
                                    //本地版本i位 > 服务器版本i位 不可升级
                                    break;
                                } else {
                                    if (Integer.parseInt(net_version[i]) > Integer.parseInt(local_part)) {
                                        canUpdate = true;

                                    }
                                }
                            }
                            if (canUpdate)
                                showDialog(data.get(0));
                            else
                                toast("已是最新版本");
                        } else {
                            toast("已是最新版本");
                        }

                    }
                });
    }

    private void showDialog(AboutInfoBean.DataBean item) {
        // Back press and outside touches cannot dismiss the dialog, and the shown code closes it
        // only from the progress callback.
        AppUpdateDialog appUpdateDialog = new AppUpdateDialog(this, 0, 0, R.style.DialogTheme);
        appUpdateDialog.setAppUpdateInfo(item);
        appUpdateDialog.setOnUpdateClickListener(dialog -> {
            appDownloadManager.setUpdateListener((currentForm, totalForm) -> {
                dialog.setProgress(currentForm, totalForm);
                // The non-zero total keeps a report of 0 of 0, sent before any size is known, from
                // closing the dialog.
                if (currentForm == totalForm && totalForm != 0)
                    dialog.dismiss();
            });

            appDownloadManager.downloadApk(item.getLink(), "校源汇", "desc");

        });
        appUpdateDialog.setCanceledOnTouchOutside(false);
        appUpdateDialog.setCancelable(false);
        appUpdateDialog.show();
    }
}
