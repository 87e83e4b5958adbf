/*
 * Licence information page opened from AboutActivity: the version of the app and the licences of
 * the open-source libraries it is built with, one entry per library.
 */
package com.mirelor.schoolhui.activity;

import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.AppVersionUtil;

public class ActLicenseInformation extends BAct {
    /**
     * Library, licence: the open-source libraries the app bundles.
     */
    private static final String[][] LIBRARIES = {
            {"AndroidX (AppCompat, Fragment, RecyclerView, ViewPager, Core …)", "Apache License 2.0"},
            {"Material Components for Android", "Apache License 2.0"},
            {"Gson", "Apache License 2.0"},
            {"OkHttp / Okio", "Apache License 2.0"},
            {"Glide", "BSD, part MIT and Apache License 2.0"},
            {"EventBus", "Apache License 2.0"},
            {"Banner", "Apache License 2.0"},
            {"PictureSelector / uCrop", "Apache License 2.0"},
            {"RxJava", "Apache License 2.0"},
    };

    @Override
    public int getLayoutId() {
        return R.layout.act_license_information;
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("许可信息");
        TextView tvVersion = findViewById(R.id.tvVersion);
        tvVersion.setText("Version " + AppVersionUtil.getAppVersionName(this));
        StringBuilder text = new StringBuilder("本应用使用了以下开源软件：\n\n");
        for (String[] library : LIBRARIES) {
            text.append(library[0]).append('\n').append("许可协议：").append(library[1]).append("\n\n");
        }
        TextView tvContent = findViewById(R.id.tvContent);
        tvContent.setText(text.toString().trim());
    }
}
