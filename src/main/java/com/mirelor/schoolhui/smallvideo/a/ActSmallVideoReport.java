/*
 * Collects a user or video report and submits it. getIntent puts the reported item's map into
 * DCacheCenter under "data", and its "reportType" (1 user, 2 video) picks both the title and the
 * id that is sent. Up to four pictures are kept in selectList, which ends with an empty LocalMedia
 * acting as an add tile while fewer than four are chosen. Submitting uploads the pictures through
 * Utils.loadOSSinfo, waits for the result as message 1002, then posts to /userHome/complain. On
 * success, FrgSmallVideoPlayList gets message 14 with the item's tag and videoId, and the screen
 * closes.
 */
package com.mirelor.schoolhui.smallvideo.a;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BAct;
import com.mirelor.schoolhui.activity.MyApplication;
import com.mirelor.schoolhui.fragment.dialog.FrgPicSelectDialog;
import com.mirelor.schoolhui.smallvideo.ad.AdSmallVideoReportPic;
import com.mirelor.schoolhui.smallvideo.f.FrgSmallVideoPlayList;
import com.mirelor.schoolhui.util.DCacheCenter;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.KeyBroadcast;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.TextWatcherImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActSmallVideoReport extends BAct {

    AdSmallVideoReportPic adapter;
    public Window window;
    Map data;
    /**
     * max caps the number of pictures; it is passed to the picker and decides when the add tile is
     * appended again.
     */
    int type, max = 4;
    private RecyclerView recyclerView;
    private TextView tvCount;
    private EditText edt;
    private List<LocalMedia> selectList;
    /**
     * URLs from the last successful upload; while it is non-empty, doSubmit skips uploading and
     * reports directly.
     */
    private List<String> ossImgList;
    /**
     * Trimmed report text kept up to date by the text watcher; it stays null until the user types,
     * which doSubmit treats as empty.
     */
    String text;

    public static Intent getIntent(Context context, Map map) {
        Intent intent = new Intent(context, ActSmallVideoReport.class);
        DCacheCenter.put("data", map);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_small_video_report;
    }

    @Override
    public void initView() {
        super.initView();
        data = (Map) DCacheCenter.get("data");
        type = Utils.getInt(data, "reportType");
        window = getWindow();
        //1:用户举报	2:视频举报
        setTitle((type == 1 ? "用户" : "视频") + "举报");
        selectList = new ArrayList<>();
        ossImgList = new ArrayList<>();
        // The list starts with only the add tile, which is an entry with an empty path.
        selectList.add(new LocalMedia());
        adapter = new AdSmallVideoReportPic(this);
        adapter.setOnItemClickListener((v, position) -> {
            // An empty path marks the add tile, so tapping it opens the picker with the current
            // list; tapping any other entry previews the real pictures.
            if (Utils.isEmpty(selectList.get(position).getPath())) {
                FrgPicSelectDialog.newInstance(selectList, ActSmallVideoReport.class, KeyBroadcast.SELECT_PIC, tag).setMax(max).show(fm, "pic");
                return;
            }
            List<LocalMedia> previewList = Utils.getPreviewList(selectList);
            PictureSelector
                    .create(ActSmallVideoReport.this)
                    .externalPicturePreview(position, previewList, 0);
        });
        edt = findViewById(R.id.edt);
        tvCount = findViewById(R.id.tvCount);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerG(this, 4));
        recyclerView.setAdapter(adapter);
        adapter.replace(selectList);
        edt.addTextChangedListener(new TextWatcherImp() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                text = s.toString().trim();
                // The counter shows the trimmed length against 200, for example "12/200".
                tvCount.setText(text.length() + "/200");
            }
        });
        setOnClickListener(R.id.tvSubmit);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvSubmit) {
            doSubmit();
        }
    }

    private void doSubmit() {
        if (TextUtils.isEmpty(text)) {
            toast("举报内容不能为空~");
            return;
        }
        showLoadingDialog("处理中...");
        // A size above one means at least one real picture besides the tile. The clone keeps
        // selectList intact, and the trailing tile is dropped only when present: [p1, p2, tile]
        // uploads [p1, p2], while four pictures have no tile and all four are uploaded.
        if (selectList.size() > 1 && ossImgList.isEmpty()) {
            int size = selectList.size();
            List<LocalMedia> list = (List<LocalMedia>) ((ArrayList) selectList).clone();
            if (size > 0) {
                //去掉末尾的添加占位项
                if (Utils.isEmpty(selectList.get(size - 1).getPath()))
                    list.remove(size - 1);
            }
            Log.e("list.size  " + list.size());
            Utils.loadOSSinfo(this, list, ActSmallVideoReport.class, tag);
        } else {
            doReport();
        }
    }

    /**
     * 举报行为
     */
    private void doReport() {
        Map<String, Object> params = new HashMap<>();
        Map account = (Map) data.get("account");
        params.put("describe", text);
        params.put("type", type);
        // Report types other than 1 and 2 send no otherId.
        switch (type) {
            case 1://1:用户举报
                params.put("otherId", getText(account, "accountId"));
                break;
            case 2://2:视频举报
                params.put("otherId", getText(data, "shortVideoId"));
                break;
        }
        params.put("accountId", Key.accountId);
        if (!ossImgList.isEmpty()) {
            // The uploaded URLs are joined with commas, so [u1, u2] becomes "u1,u2".
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < ossImgList.size(); i++) {
                if (i == 0)
                    buffer.append(ossImgList.get(i));
                else
                    buffer.append("," + ossImgList.get(i));
            }
            params.put("imgAddress", buffer.toString());
        }
        post(new OKTask("/userHome/complain", params, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Map map = Utils.getResponseMap(result);
                // The server message is shown whatever the code; only code 200 notifies the player
                // list and closes the screen.
                toast(getText(map, "msg"));
                if (getCode(map) == 200) {
                    Bundle bundle = new Bundle();
                    bundle.putString("tag", getText(data, "tag"));
                    bundle.putString("videoId", getText(data, "videoId"));
                    MyApplication.getInstance().sendMessage(FrgSmallVideoPlayList.class, 14, bundle);
                    finish();
                }
            }
        }).setType(OKTask.TYPE_SMALL_VIDEO));
    }

    @Override
    public void onMessageReceived(int what, Bundle data) {
        super.onMessageReceived(what, data);
        switch (what) {
            case KeyBroadcast.SELECT_PIC://图片选择
                List<LocalMedia> selects = (List<LocalMedia>) data.getSerializable("data");
                boolean isCamera = data.getBoolean("isCamera");
                ossImgList = new ArrayList<>();
                // A camera shot replaces the last entry, which is usually the add tile, so [p1,
                // tile] becomes [p1, shot]. Gallery results replace the whole list.
                if (isCamera) {
                    if (selectList.size() > 1)
                        selectList.remove(selectList.get(selectList.size() - 1));
                    else if (selectList.size() == 1)
                        selectList.remove(0);
                    selectList.add(selects.get(0));
                } else {
                    selectList = selects;
                }
                if (selectList == null || selectList.isEmpty())
                    return;
                // The add tile is appended again while below max, so [p1, shot] becomes [p1, shot,
                // tile], while a list of four pictures gets no tile.
                if (selectList.size() < max)
                    selectList.add(new LocalMedia());
                adapter.replace(selectList);
                break;

            case KeyBroadcast.UPLOAD_PIC://图片上传结果
                ossImgList = (List) data.getSerializable("data");
                // A failed upload resets ossImgList to empty, so the next submit starts the upload
                // again.
                if (ossImgList == null || ossImgList.isEmpty()) {
                    ossImgList = new ArrayList<>();
                    dismissDialog();
                    toast("操作失败，请重试~");
                } else {
                    doReport();
                }
                break;
        }
    }
}
