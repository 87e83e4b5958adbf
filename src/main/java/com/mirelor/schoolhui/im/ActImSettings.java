/*
 * Settings menu of the IM ("friends") area, opened from the settings icon of ActImUserInfo and
 * FrgImMyCenter: one entry edits the IM profile (ActSettingsInfo), one manages the photo album
 * (ActImAlbum). Both post their EventBus updates, which refresh the profile and album screens.
 */
package com.mirelor.schoolhui.im;

import android.content.Intent;
import android.view.View;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BAct;

public class ActImSettings extends BAct {

    @Override
    public int getLayoutId() {
        return R.layout.act_im_settings;
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("设置");
        setOnClickListener(R.id.llInfo, R.id.llAlbum);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.llInfo:
                startActivity(new Intent(this, ActSettingsInfo.class));
                break;
            case R.id.llAlbum:
                startActivity(new Intent(this, ActImAlbum.class));
                break;
        }
    }
}
