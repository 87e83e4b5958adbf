/*
 * Lets the user compose a post with a title, body text, pictures and one category, then uploads
 * the pictures and publishes the post. The caller passes category maps through getIntent, and
 * initView turns their "name" values into selectable labels. doSubmit checks the input and hands
 * the real pictures to Utils.loadOSSinfo. The uploaded addresses come back through
 * onMessageReceived, which calls publish() to post everything to "/article/add". selectList is
 * shared between the picture adapter, the media-picker messages and doSubmit, and it keeps a blank
 * LocalMedia at its end as the add-picture slot.
 */
package com.mirelor.schoolhui.buysell.a;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BaseActivity;
import com.mirelor.schoolhui.activity.MyApplication;
import com.mirelor.schoolhui.buysell.ad.AdPicAddList;
import com.mirelor.schoolhui.buysell.f.FrgBSMy;
import com.mirelor.schoolhui.myui.tag.TagStackLabel;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.KeyBroadcast;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.TextWatcherImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActBSArticlePublish extends BaseActivity{
    /**
     * Picked media, which the adapter shows directly; the last entry is a blank LocalMedia
     * whenever fewer than adapter.getSelectMax() items are picked.
     */
    List<LocalMedia> selectList = new ArrayList<>();
    private AdPicAddList adapter;
    private RecyclerView recyclerView;
    private TextView tvCount;
    private EditText edt;
    /**
     * Kept current by the text watcher, already trimmed; content, by contrast, is read only when
     * the user submits.
     */
    String title;
    String content;
    private EditText edtContent;
    /**
     * Filled from message 1002 just before publish() runs, so publish() never reads a stale upload
     * list from an earlier attempt.
     */
    private List<String> ossImgList = new ArrayList<>();
    private List<String> labels = new ArrayList<>();
    /**
     * Category maps in the same order as labels, so a label's click position indexes straight into
     * this list.
     */
    List<Map> list;
    TagStackLabel stackLabel;
    /**
     * Stays null until a label is clicked; doSubmit stops with a toast while it is empty.
     */
    String cateId;

    public static Intent getIntent(Context context, List<Map> list) {
        Intent in = new Intent(context, ActBSArticlePublish.class);
        // The cast needs the runtime list to be serializable (an ArrayList is), otherwise it
        // throws before the intent is built.
        in.putExtra("data", (Serializable) list);
        return in;
    }

    @Override
    protected void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bs_article_publish);
        initView();
    }

    public void initView() {
        list = (List<Map>) getIntent().getSerializableExtra("data");
        for (Map map : list) {
            labels.add(getText(map, "name"));
        }
        stackLabel = findViewById(R.id.stackLabel);
        recyclerView = findViewById(R.id.recyclerView);
        tvCount = findViewById(R.id.tvCount);
        edt = findViewById(R.id.edt);
        edtContent = findViewById(R.id.edtContent);
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerH(activity));
        adapter = new AdPicAddList(this, ActBSArticlePublish.class);
        adapter.setRightMargin(ScreenUtils.dp2px(this, 3));
        // Seeds the blank add slot, so the empty picture row still shows a cell to tap.
        selectList.add(new LocalMedia());
        adapter.replace(selectList);
        recyclerView.setAdapter(adapter);

        edt.addTextChangedListener(new TextWatcherImp() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                title = s.toString().trim();
                // Shows the trimmed length, e.g. "  hello " shows 5/20; nothing stops typing past
                // 20, and doSubmit enforces the range.
                tvCount.setText(title.length() + "/20");
            }
        });

        stackLabel.setLabels(labels);
        stackLabel.setSelectMode(true);
        // Only the most recent click counts; position 2 takes articleCateId from list.get(2).
        stackLabel.setOnLabelClickListener((position, v, labelText) -> {
            cateId = getText(list.get(position), "articleCateId");
        });
        setOnClickListener(new int[]{R.id.tvBack, R.id.tvPublish});
    }

    @Override
    public void onMessageReceived(int what, Bundle bundle) {
        super.onMessageReceived(what, bundle);
        // 1002: uploaded image addresses, 1003: picked media
        if (what == KeyBroadcast.UPLOAD_PIC) {
            ossImgList = (List<String>) bundle.getSerializable("data");
            if (ossImgList == null || ossImgList.isEmpty()) {
                // Resets to an empty list so the next attempt starts clean, and skips publishing.
                ossImgList = new ArrayList<>();
                dismissDialog();
                toast("发布失败，请重试~");
                return;
            }
            publish();
        } else if (what == KeyBroadcast.SELECT_PIC) {
            List<LocalMedia> newList = (List<LocalMedia>) bundle.getSerializable("data");
            // A camera result holds one photo; it replaces the trailing entry (normally the add
            // slot) or the single entry, e.g. [a, b, blank] becomes [a, b, photo].
            if (bundle.getBoolean("isCamera")) {
                if (selectList.size() > 1) {
                    selectList.remove(selectList.get(selectList.size() - 1));
                } else if (selectList.size() == 1) {
                    selectList.remove(0);
                }
                selectList.add(newList.get(0));
            } else {
                // A gallery result replaces the whole selection, so the add slot has to be
                // re-added below.
                selectList = newList;
            }

            if (selectList != null && !selectList.isEmpty()) {
                // Re-adds the add slot only below the limit, e.g. with a limit of 9 and 9 pictures
                // no add cell remains.
                if (selectList.size() < adapter.getSelectMax()) {
                    selectList.add(new LocalMedia());
                }
                adapter.replace(selectList);
            }

        }
    }

    private void publish() {
        Map param = new HashMap();
        param.put("accountId", Key.accountId);
        param.put("publisherAccountId", Key.accountId);
        param.put("title", title);
        param.put("content", content);
        param.put("articleCateId", cateId);
        param.put("status", 2);
        if (!ossImgList.isEmpty()) {
            // Joins addresses with commas and no trailing separator, e.g. ["a","b","c"] gives
            // "a,b,c"; the field is left out when the list is empty.
            StringBuffer imgAddress = new StringBuffer();
            for (int i = 0; i < ossImgList.size(); i++) {
                if (i == 0) {
                    imgAddress.append(ossImgList.get(i));
                } else {
                    imgAddress.append("," + ossImgList.get(i));
                }
            }
            param.put("imgAddress", imgAddress.toString());
        }
        OKTask task = new OKTask("/article/add", param, new OKCallbackImp() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Map map = Utils.getResponseMap(s);
                // Only code 200 notifies FrgBSMy, returns RESULT_OK and closes; the server's "msg"
                // is shown as a toast on success and failure alike.
                if (getCode(map) == 200) {
                    MyApplication.getInstance().sendMessage(FrgBSMy.class, KeyBroadcast.UPDATE_BS_MY_COUNT, null);
                    setResult(RESULT_OK);
                    finish();
                }
                toast(getText(map, "msg"));
            }
        }).setType(OKTask.TYPE_MARKET);
        post(task);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvBack:
                finish();
                break;
            case R.id.tvPublish:
                doSubmit();
                break;
        }
    }

    private void doSubmit() {
        if (Utils.isEmpty(title)) {
            toast("请输入正确的标题（5~20个字）");
            edt.requestFocus();
            return;
        }
        // Reached only with a non-empty title; the bounds apply to the trimmed length, so 4
        // characters or 21 characters are both rejected.
        if (title.length() < 5 || title.length() > 20) {
            toast("请输入正确的标题（5~20个字）");
            edt.requestFocus();
            return;
        }
        content = edtContent.getText().toString().trim();
        if (Utils.isEmpty(content)) {
            toast("请输入内容");
            edtContent.requestFocus();
            return;
        }
        int size = selectList.size();
        // Works on a copy so that removing the add slot does not change what the adapter still
        // shows.
        List<LocalMedia> list = (List<LocalMedia>) ((ArrayList) selectList).clone();
        // drop the trailing empty "add picture" item
        if (size > 0 && Utils.isEmpty(selectList.get(size - 1).getPath())) {
            list.remove(size - 1);
        }
        Log.e("list.size  " + list.size());
        // Empty here means only the add slot was present, i.e. no real picture was chosen.
        if (list.isEmpty()) {
            toast("请选择图片");
            return;
        }
        // Checked after the pictures, so the category toast appears only once title, content and
        // pictures are all valid.
        if (Utils.isEmpty(cateId)) {
            toast("请选择分类");
            return;
        }
        showLoadingDialog("处理中...");
        // Starts the upload of the real pictures only; the uploaded addresses are expected back as
        // message 1002, which then triggers publish().
        Utils.loadOSSinfo(this, list, ActBSArticlePublish.class, tag);
    }
}
