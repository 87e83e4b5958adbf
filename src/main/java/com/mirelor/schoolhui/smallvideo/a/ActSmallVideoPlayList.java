/*
 * Hosts a full-screen short-video player. getIntent puts the account id, type, start position and
 * page into extras, but puts the video list into DCacheCenter under "data", so launches must go
 * through getIntent. onCreate passes all of these to FrgSmallVideoPlayList and switches it to
 * single mode for types -1, 8 and 9. For type 8 it also fills a ranking header from the first
 * video.
 */
package com.mirelor.schoolhui.smallvideo.a;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BaseActivity;
import com.mirelor.schoolhui.smallvideo.f.FrgSmallVideoPlayList;
import com.mirelor.schoolhui.smallvideo.u.UPhone;
import com.mirelor.schoolhui.util.DCacheCenter;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.Utils;

import java.util.List;
import java.util.Map;

public class ActSmallVideoPlayList extends BaseActivity {

    /**
     * These fields are filled from the launch intent in onCreate; missing extras fall back to type
     * 3, pos 0 and page 1.
     */
    int type, page, pos;
    String accountId;
    TextView tvTitleHot, tvCount, tvPos;
    List<Map> videoList;

    /**
     * 短视频列表
     */
    public static Intent getIntent(Context context, String accountId, int type, List<Map> videoList, int pos, int page) {
        Intent intent = new Intent(context, ActSmallVideoPlayList.class);
        intent.putExtra("accountId", accountId);
        intent.putExtra("type", type);
        intent.putExtra("pos", pos);
        intent.putExtra("page", page);
        // The list travels through the shared cache key "data", which
        // ActSmallVideoReport.getIntent also writes, so whatever was put last before onCreate is
        // what gets read.
        DCacheCenter.put("data", videoList);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UPhone.setStatusBarDarkMode(activity);
        setContentView(R.layout.act_small_video_play_list);
        Intent intent = getIntent();
        type = intent.getIntExtra("type", FrgSmallVideoPlayList.TYPE_MY);
        pos = intent.getIntExtra("pos", 0);
        page = intent.getIntExtra("page", 1);
        accountId = intent.getStringExtra("accountId");
        videoList = (List<Map>) DCacheCenter.get("data");

        tvTitleHot = findViewById(R.id.tvTitleHot);
        tvCount = findViewById(R.id.tvCount);
        tvPos = findViewById(R.id.tvPos);
        // Visibility of the title, rank and count views follows whether type is 8; for other types
        // their text is never set.
        Utils.setVisible(type == FrgSmallVideoPlayList.TYPE_HOT, tvTitleHot, tvPos, tvCount);
        FrgSmallVideoPlayList videoPlayList = FrgSmallVideoPlayList.newInstance(accountId, type, videoList, pos, page);
        if (type == FrgSmallVideoPlayList.TYPE_ONE || type == FrgSmallVideoPlayList.TYPE_HOT || type == FrgSmallVideoPlayList.TYPE_VOTE) {
            videoPlayList.setOne(true);
        }
        if (type == FrgSmallVideoPlayList.TYPE_HOT) {
            // Type 8 requires a non-empty list whose first item holds an "account" map; the whole
            // header comes from that first video only.
            Map video = videoList.get(0);
            Map account = (Map) video.get("account");
            tvTitleHot.setText(getText(account, "nickname") + "的" + getText(video, "titleHot"));
            tvPos.setText("TOP " + getText(video, "hotPos"));
            tvCount.setText("热榜 · " + StringUtils.formatNum(getText(video, "heat")) + "人在看");
        }
        Utils.doReplaceFragment(R.id.fl, fm, videoPlayList, "videoList");
        setOnClickListener(R.id.ivBack);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            finish();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.ivBack)
            finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared here so the keep-screen-on flag added in onResume applies only while the player
        // is in the foreground.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
