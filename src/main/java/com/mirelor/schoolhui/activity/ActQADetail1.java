/*
 * Shows one question with its answers and lets the user favorite it, add an answer, or page
 * through more answers. The caller's question map is handed over through DCacheCenter under the
 * key "data" and read back in initData. initView builds the picture grid and the answer list, then
 * requests the question detail from /qAndA/load and the first answer page from
 * /qAndA/loadQAndAList. Paging shares page, refreshType and isCanLoadMore: refreshType chooses
 * page 1 with replace, or the next page with append, and a short page ends further loading.
 * Returning from the answer editor, or receiving message 997, reloads the list.
 */
package com.mirelor.schoolhui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.AdNewsContentPicList;
import com.mirelor.schoolhui.adapter.AdQADetailList;
import com.mirelor.schoolhui.myui.other.FullyGridLayoutManager;
import com.mirelor.schoolhui.myui.other.GridSpaceItemDecoration;
import com.mirelor.schoolhui.util.DCacheCenter;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.KeyBroadcast;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.OnItemClickListenerImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActQADetail1 extends BAct {
    /**
     * Request code matched in onActivityResult to reload answers after the editor returns
     * RESULT_OK.
     */
    private static final int REQ_PUBLISH_QA = 110;
    TextView tvDesc;
    TextView tvEmpty;
    TextView tvAll;
    AppBarLayout appBarLayout;
    Map data;
    AdQADetailList adapter;
    AdNewsContentPicList adapterPic;
    RecyclerView recyclerView;
    RecyclerView recyclerView1;
    TextView tvName;
    ImageView ivPhoto;
    TextView tvLabel;
    TextView tvCount;
    TextView tvAdd;
    TextView tvFavorite;
    String qAndAId;

    /**
     * The map is not placed in the Intent but in DCacheCenter under "data", which initData reads
     * back, so it need not be Serializable.
     */
    public static Intent getIntent(Context context, Map map) {
        Intent intent = new Intent(context, ActQADetail1.class);
        DCacheCenter.put("data", map);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place while the base class's
        // creation runs.
        this.isNormal = false;
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initData() {
        super.initData();
        data = (Map) DCacheCenter.get("data");
        // Takes the first non-empty id among comprehensiveBussinessId, comprehensiveId and
        // qandAId; if only qandAId holds "7", the first two checks fall through and qAndAId
        // becomes "7".
        qAndAId = getText(data, "comprehensiveBussinessId");
        qAndAId = Utils.isEmpty(qAndAId)? getText(data, "comprehensiveId"): qAndAId;
        qAndAId = Utils.isEmpty(qAndAId)? getText(data, "qandAId"): qAndAId;
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("问答");
        tvEmpty = (TextView) findViewById(R.id.tvEmpty);
        tvAll = (TextView) findViewById(R.id.tvAll);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerViewA);
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        tvName = (TextView) findViewById(R.id.tvName);
        ivPhoto = (ImageView) findViewById(R.id.ivPhoto);
        tvLabel = (TextView) findViewById(R.id.tvLabel);
        tvDesc = (TextView) findViewById(R.id.tvDesc);
        tvCount = (TextView) findViewById(R.id.tvCount);
        tvAdd = (TextView) findViewById(R.id.tvAdd);
        tvFavorite = (TextView) findViewById(R.id.tvFavorite);
        recyclerView1 = (RecyclerView) findViewById(R.id.recyclerView);
        adapterPic = new AdNewsContentPicList(this, true);
        adapterPic.setRound(true);
        recyclerView1.setLayoutManager(new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        recyclerView1.addItemDecoration(new GridSpaceItemDecoration(5, ScreenUtils.dp2px(this, 3), ScreenUtils.dp2px(this, 3)));
        recyclerView1.setAdapter(adapterPic);
        adapter = new AdQADetailList(this);
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(this));
        recyclerView.addItemDecoration(Utils.getRecyclerViewLine1(this, 5));
        recyclerView.setAdapter(adapter);
        doSearchDetail();
        refresh();

        setOnClickListener(new View[]{tvFavorite, tvAdd, tvAll});

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Assumes the list uses a LinearLayoutManager, as set above; another manager type
                // would make this cast fail.
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = recyclerView.getAdapter().getItemCount();
                int lastVisibleItemPosition = lm.findLastVisibleItemPosition();
                int visibleItemCount = recyclerView.getChildCount();
                // Loads more only when scrolling stops with the final item visible: with 10
                // answers, lastVisibleItemPosition must be 9. visibleItemCount > 0 keeps an empty
                // list from matching, where -1 would equal 0 - 1.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItemPosition) == (totalItemCount - 1) && visibleItemCount > 0) {
                    if (!isCanLoadMore) return;
                    // Setting refreshType to false makes getPageIndex advance and deelListResult
                    // append.
                    refreshType = false;
                    loadListData();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                super.onItemClick(view, position);
                // Writes the question title into the answer's own map, which the adapter still
                // holds, before handing it to the reply screen.
                Map map = (Map) adapter.getItem(position);
                map.put("title", getText(data , "title"));
                startActivity(ActQAReplyDetail.getIntent(activity, map));
            }
        });
    }

    private void doSearchDetail() {
        Map map = new HashMap();
        map.put("accountId", Key.accountId);
        map.put("qAndAId", getText(data, "shareId"));
        post("/qAndA/load", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                // Uses only the first entry of the response's data list; an error code or an
                // empty list leaves the detail as it was.
                Map resp = Utils.getResponseMap(json);
                if (getCode(resp) != 200) return;
                List list = (List) resp.get("data");
                if (list == null || list.isEmpty()) return;
                Map map = (Map) list.get(0);
                doShowDetail(map);
            }
        });
    }

    private void doShowDetail(Map map) {
        Map account = (Map) map.get("account");
        tvName.setText(getText(account, "nickname"));
        Utils.displayImageCircle(ivPhoto, getText(account, "icon"));
        tvDesc.setText(getText(map, "title"));
        String content = getText(map, "content");
        tvLabel.setText(content);
        tvLabel.setVisibility(Utils.isEmpty(content)? View.GONE: View.VISIBLE);
        int count = Utils.getInt(map, "answerNumber");
        // Worked example: answerNumber 3 and readingNumber 12 give "3 回答 12 阅读"; answerNumber 0
        // gives "暂无回答 12 阅读".
        tvCount.setText((count >0? count + " ":  "暂无") + "回答" + " "+ getText(map, "readingNumber")+ " 阅读");
        updateFavorite(map);

        String imgAddress = getText(map, "imgAddress");
        // An empty imgAddress leaves the picture grid as it was; otherwise a comma-separated value
        // such as "a.jpg,b.jpg" becomes two entries, and a single value becomes one.
        if (!Utils.isEmpty(imgAddress)) {
            List<String> list = new ArrayList<String>();
            if (imgAddress.contains(",")) {
                String[] array = imgAddress.split(",");
                for (String img : array) {
                    list.add(img);
                }
            } else {
                list.add(imgAddress);
            }
            adapterPic.replace(list);
            recyclerView1.setVisibility(list.isEmpty()? View.GONE: View.VISIBLE);
        }
    }

    public void updateFavorite(Map map) {
        // Only the exact string "1" counts as favorited; any other value shows the plain label.
        boolean favorite = getText(map, "isCollection").equals("1");
        tvFavorite.setText(favorite? "已收藏": "收藏问题");
        tvFavorite.setSelected(favorite);
    }

    public void refresh() {
        // Reload mode: getPageIndex returns 1 and deelListResult replaces the list instead of
        // appending.
        refreshType = true;
        loadListData();
    }

    private void loadListData() {
        Map map = new HashMap();
        map.put("accountId", Key.accountId);
        map.put("publisherAccountId", Key.accountId);
        map.put("qAndAId", getText(data , "shareId"));
        map.put("pageSize", pageSize);
        map.put("pageNum", getPageIndex());
        post("/qAndA/loadQAndAList", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                deelListResult(json);
            }
        });
    }

    /**
     * Paging state shared by the scroll listener, tvAll and deelListResult. page is the last page
     * number sent, refreshType marks a reload, and isCanLoadMore turns false after a page shorter
     * than 10 rows.
     */
    public int pageSize = 10;
    int page = 1;
    boolean refreshType = true;
    boolean isCanLoadMore = true;

    /*在刷新或加载更多 加载页码*/
    public int getPageIndex() {
        // Refresh resets page to 1; a load-more request builds on the stored page, so the value is
        // kept between calls.
        this.page = refreshType ? 1 : page + 10;    // 获取当前的页码
        return page;
    }

    public void deelListResult(String json) {
        Log.d(tag);
        Map map = Utils.getResponseMap(json);
        List list = new ArrayList();
        // Any code other than 200 leaves list empty, so a reload then clears the adapter and shows
        // tvEmpty.
        if (getCode(map) == 200) {
            list = (List) map.get("data");
            for (Object o : list) {
                Map answer = (Map) o;
                // Each answer row gets shareId from its qid, plus the question's title, imgAddress
                // and answerNumber, so the reply screen opened from it has the question context.
                answer.put("shareId", getText(answer, "qid"));
                answer.put("title", getText(data, "title"));
                answer.put("imgAddress", getText(data, "imgAddress"));
                answer.put("answerNumber", Utils.getInt(data, "answerNumber"));
            }
        }
        if (refreshType) {
            adapter.replace(list);
        } else {
            adapter.append(list);
        }
        tvEmpty.setVisibility(adapter.getmData().isEmpty()? View.VISIBLE: View.GONE);
        tvAll.setVisibility(adapter.getmData().isEmpty()? View.GONE: View.VISIBLE);
        // A full page of 10 or more rows allows another request; 7 rows would stop paging and show
        // "已显示全部". The 10 here is written out separately from pageSize.
        isCanLoadMore = list.size() >= 10;
        tvAll.setText(isCanLoadMore? "点击加载更多": "已显示全部");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvFavorite:   // 收藏问题
                Map map = new HashMap();
                map.put("accountId", Key.accountId);
                map.put("qAndAId", getText(data, "shareId"));
                post("/qAndA/collection", map, new OKCallbackImp() {
                    @Override
                    public void onSuccess(String json) {
                        super.onSuccess(json);
                        Map map = Utils.getResponseMap(json);
                        if (getCode(map) == 200) {
                            // Code 200 refreshes the label from the first returned entry; 40004
                            // sets Key.isNeedLogin and opens LoginActivity; anything else shows
                            // the server's msg.
                            updateFavorite((Map) ((List) map.get("data")).get(0));
                        } else if (getCode(map) == 40004) {
                            Intent intent = new Intent(activity, LoginActivity.class);
                            Key.isNeedLogin = true;
                            startActivity(intent);
                        } else {
                            toast(getText(map, "msg"));
                        }
                    }
                });

                break;
            case R.id.tvAdd:    // 我要回答
                // Passes the question map to the editor; onActivityResult reloads answers when the
                // editor finishes with RESULT_OK.
                startActivityForResult(ActQAReplyEdit.getIntent(this, data), REQ_PUBLISH_QA);
                break;
            case R.id.tvAll:
                if (isCanLoadMore) {
                    refreshType = false;
                    loadListData();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_PUBLISH_QA:
                    refresh();
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Finishes here and still passes the key to the base handler.
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMessageReceived(int what, Bundle data) {
        super.onMessageReceived(what, data);
        switch (what) {
            // Message code 997 reloads the answer list from page 1; other codes reach only the
            // base handler.
            case KeyBroadcast.NEED_REFRESH_DATA:
                refresh();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_qa_detail_3;
    }
}
