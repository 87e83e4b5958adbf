/*
 * Screen for writing or editing a question post with a title, a description and up to three
 * images. A non-null data map puts it in edit mode: the title and images are prefilled from the
 * map, the description is fetched from /qAndA/load, and saving goes to /qAndA/update instead of
 * /qAndA/add. Images come from FrgPicSelectDialog as message 1003 into onMessageReceived. On
 * submit, any images are passed to Utils.loadOSSinfo, and message 1002 then carries the image
 * addresses and triggers publish(). Text watchers keep title and content current so that
 * validation, the submit button state and publish() all read the same fields.
 */
package com.mirelor.schoolhui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.AdNewsPicItemList;
import com.mirelor.schoolhui.fragment.dialog.FrgPicSelectDialog;
import com.mirelor.schoolhui.fragment.dialog.FrgTipDialog;
import com.mirelor.schoolhui.myui.other.FullyGridLayoutManager;
import com.mirelor.schoolhui.myui.other.GridSpaceItemDecoration;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.KeyBroadcast;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.TextWatcherImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActQAPublish extends BaseActivity {

    TextView tvRight;
    RecyclerView recyclerView;
    EditText edtName;
    EditText edtDesc;
    TextView tvNameDesc;
    AdNewsPicItemList adapter;
    /**
     * Holds the picked media shown by the adapter. While fewer than max images are picked, the
     * last entry is an empty LocalMedia with no path, which acts as the add cell.
     */
    List<LocalMedia> selectList = new ArrayList<>();
    private String title;
    private String content;
    private List<String> ossImgList = new ArrayList<>();//uploaded image addresses
    /**
     * Set when the user leaves with a valid title and is offered the save dialog; it makes
     * publish() send status 4 instead of 2.
     */
    boolean isFromBack;

    /**
     * The map is stored as a Serializable extra, so the passed map must be serializable. Passing a
     * non-null map starts edit mode, passing null starts a new post.
     */
    public static Intent getIntent(Context context, Map data) {
        Intent intent = new Intent(context, ActQAPublish.class);
        intent.putExtra("data", (Serializable) data);
        return intent;
    }

    Map data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_qa_publish);
        data = (Map) getIntent().getSerializableExtra("data");
        initView();
    }

    boolean isCamera = false;
    /**
     * Cap on the number of grid cells. The add cell is appended only while selectList is below
     * this size.
     */
    int max = 3;

    public void initView() {
        tvRight = findViewById(R.id.tvRight);
        recyclerView = findViewById(R.id.recyclerView);
        edtName = findViewById(R.id.edtName);
        edtDesc = findViewById(R.id.edtDesc);
        tvNameDesc = findViewById(R.id.tvNameDesc);

        recyclerView.setLayoutManager(new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(3, ScreenUtils.dp2px(activity, 8), ScreenUtils.dp2px(activity, 8)));
        adapter = new AdNewsPicItemList(this);

        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((v, position) -> {
            // An empty path marks the add cell, which opens the picker with request code 1003. Any
            // other cell opens a preview starting at that position. Positions match selectList
            // because the adapter is always given this same list.
            if (Utils.isEmpty(selectList.get(position).getPath())) {
                FrgPicSelectDialog.newInstance(selectList, ActQAPublish.class, KeyBroadcast.SELECT_PIC, tag).setMax(3).show(fm, "pic");
            } else {
                List<LocalMedia> previewList = Utils.getPreviewList(selectList);
                PictureSelector.create(ActQAPublish.this).externalPicturePreview(position, previewList, 0);

            }
        });
        edtDesc.addTextChangedListener(new TextWatcherImp() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Stored trimmed, so spaces alone leave content empty.
                content = s.toString().trim();
                doSetTvRightEnable();
            }
        });
        edtName.addTextChangedListener(new TextWatcherImp() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                title = s.toString().trim();
                doSetTvRightEnable();
            }
        });
        edtName.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                // The length hint stays visible on leaving the field while the title is empty or
                // shorter than 5 characters.
                tvNameDesc.setVisibility(!Utils.isEmpty(title) && title.length() >= 5 ? View.GONE : View.VISIBLE);
            }
        });
        if (data != null) {
            edtName.setText(getText(data, "title"));
            String text = getText(data, "imgAddress");
            if (!TextUtils.isEmpty(text)) {
                // imgAddress is comma-joined, so "u1,u2" becomes two LocalMedia entries with those
                // paths, placed before the add cell is appended below.
                if (text.contains(",")) {
                    String[] split = text.split(",");
                    for (String url : split) {
                        LocalMedia localMedia = new LocalMedia();
                        localMedia.setPath(url);
                        selectList.add(localMedia);
                    }
                } else {
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(text);
                    selectList.add(localMedia);
                }
            }
            Map params = new HashMap();
            params.put("accountId", Key.accountId);
            params.put("qAndAId", getText(data, "qandAId"));

            // The request runs asynchronously, so the description is filled in later than the
            // title. It is taken from the first record of the response's data list.
            post("/qAndA/load", params, new OKCallbackImp() {
                @Override
                public void onSuccess(String responseInfo) {
                    super.onSuccess(responseInfo);
                    Map responseMap = Utils.getResponseMap(responseInfo);
                    List data = (List) responseMap.get("data");
                    Map question = (Map) data.get(0);
                    edtDesc.setText(getText(question, "content"));
                }
            });
        }

        // Example: two prefilled images give three entries, the last being the add cell. Three
        // images give no add cell.
        if (selectList.size() < max) {
            selectList.add(new LocalMedia());
        }

        adapter.replace(selectList);
        setOnClickListener(new int[]{R.id.tvLeft, R.id.tvRight});
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tvRight:
                isFromBack = false;
                doSubmit();
                break;
            case R.id.tvLeft:
                doBack();
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMessageReceived(int what, Bundle message) {
        super.onMessageReceived(what, message);
        switch (what) {
            case KeyBroadcast.SELECT_PIC: {
                List<LocalMedia> data = (List<LocalMedia>) message.getSerializable("data");
                ossImgList = new ArrayList<>();
                // A camera result holds one item, which replaces the last entry, normally the add
                // cell. A gallery result holds the full new selection and replaces the list
                // outright.
                if (message.getBoolean("isCamera")) {
                    if (selectList.size() > 1) {
                        selectList.remove(selectList.get(selectList.size() - 1));
                    } else if (selectList.size() == 1) {
                        selectList.remove(0);
                    }

                    selectList.add(data.get(0));
                } else {
                    selectList = data;
                }
                // The add cell is re-appended after either path, so the grid keeps offering
                // another pick until max is reached.
                if (selectList != null && !selectList.isEmpty()) {
                    if (selectList.size() < max) {
                        selectList.add(new LocalMedia());
                    }
                    adapter.replace(selectList);
                }
            }
            break;
            case KeyBroadcast.UPLOAD_PIC: {
                // An empty or missing address list resets the field to an empty list, so a later
                // submit uploads again instead of publishing without images.
                ossImgList = (List<String>) message.getSerializable("data");
                if (ossImgList != null && !ossImgList.isEmpty()) {
                    publish();
                } else {
                    ossImgList = new ArrayList<>();
                    dismissDialog();
                    toast("发布失败，请重试~");
                }

            }
            break;
        }

    }

    private void publish() {
        Map params = new HashMap();
        params.put("accountId", Key.accountId);
        params.put("publisherAccountId", Key.accountId);
        params.put("title", title);
        params.put("content", content);
        params.put("type", 1);
        // Status 4 is sent only when publishing from the back dialog. A normal submit sends 2.
        params.put("status", isFromBack ? 4 : 2);
        if (!ossImgList.isEmpty()) {
            // Joins the addresses without a trailing comma, e.g. [a, b, c] gives "a,b,c", the same
            // format read back in initView.
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < ossImgList.size(); i++) {
                if (i == 0) {
                    sb.append(ossImgList.get(i));
                } else {
                    sb.append("," + ossImgList.get(i));
                }
            }
            params.put("imgAddress", sb.toString());
        }
        if (data != null) {
            params.put("QAndAId", getText(data, "qandAId"));
        }

        // The same parameters go to update when editing and to add when creating. Edit mode also
        // sends the record id set just above.
        UtilsOKHttp1.getInstance(this).post(new OKTask(data != null ? "/qAndA/update" : "/qAndA/add", params, new OKCallbackImp() {
            @Override
            public void onSuccess(String responseInfo) {
                super.onSuccess(responseInfo);
                Map map = Utils.getResponseMap(responseInfo);
                // Only code 200 returns RESULT_OK and closes the screen. The server's msg is shown
                // in either case.
                if (getCode(map) == 200) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                toast(getText(map, "msg"));
            }
        }));

    }

    private void doBack() {
        // The save prompt appears only for a title of at least 5 characters. Otherwise the screen
        // closes without asking. "Don't save" finishes at once, while "save" runs doSubmit with
        // isFromBack already set.
        if (!Utils.isEmpty(title) && title.length() >= 5) {

            isFromBack = true;
            FrgTipDialog.newInstance("是否保存草稿？", "保存草稿", "不保存", new FrgTipDialog.DialogBtnClickListener() {
                @Override
                public void onCancel(View view) {
                    finish();
                }

                @Override
                public void onOk(View view) {
                    doSubmit();
                }
            }).setColorOk(Color.parseColor("#396696")).setColorCancel(Color.parseColor("#396696")).show(fm, "tip");

        } else {
            finish();
        }
    }

    private void doSubmit() {
        // The title must be 5 to 30 characters. This matches doSetTvRightEnable, but the check is
        // repeated because the back dialog can call this method directly.
        if (TextUtils.isEmpty(title) || title.length() < 5 || title.length() > 30) {
            toast("请输入正确的问题标题（5~30个字）");
            return;
        }
        showLoadingDialog("处理中...");
        //upload the selected images first, then publish
        if (selectList.size() > 1 && ossImgList.isEmpty()) {
            int size = selectList.size();
            // Works on a copy so the add cell can be dropped for upload without changing the list
            // the grid shows. Example: [img1, img2, add] uploads [img1, img2].
            List<LocalMedia> list = (List<LocalMedia>) ((ArrayList) selectList).clone();
            if (size > 0) {
                if (Utils.isEmpty(selectList.get(size - 1).getPath())) {
                    list.remove(size - 1);
                }
            }
            Log.e("list.size  " + list.size());
            Utils.loadOSSinfo(this, list, ActQAPublish.class, tag);
            return;
        }
        // Reached when no image is picked, or when addresses from an earlier upload are already
        // held and are reused.
        publish();

    }

    public void doSetTvRightEnable() {
        // Enables submit only for a title of 5 to 30 characters. The description is not checked.
        tvRight.setEnabled(Utils.isEmpty(title) || title.length() < 5 || title.length() > 30 ? false : true);
    }
}
