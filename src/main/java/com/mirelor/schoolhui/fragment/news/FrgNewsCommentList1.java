/*
 * Shows one comment (article, video, picture or Q&A, chosen by `type`) in a full-height dialog,
 * with its paged replies below, and lets the user like, report or delete it. `initView` fills the
 * header from the `data` map and starts the first load. `refresh` records whether to replace or
 * append, `getPageIndex` turns that into a page number, and `doSearchNewsCommentList` posts to the
 * type's reply endpoint, whose result flows through `deelListResult` into `updateListData`.
 * `onResume` installs the `FrgCommentInputSuper` input fragment, which the key listener and the
 * `tvEmpty` click both use. Message 997 reloads the replies and the comment's own counts.
 */
package com.mirelor.schoolhui.fragment.news;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActNewsDetail;
import com.mirelor.schoolhui.activity.ActNewsVideoPlay;
import com.mirelor.schoolhui.activity.ActPicDetail;
import com.mirelor.schoolhui.activity.ActQAReplyDetail;
import com.mirelor.schoolhui.activity.BaseActivity;
import com.mirelor.schoolhui.activity.MyApplication;
import com.mirelor.schoolhui.adapter.AdNewsCommentList;
import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.fragment.dialog.FrgDialog;
import com.mirelor.schoolhui.fragment.dialog.FrgPicShowDialog;
import com.mirelor.schoolhui.fragment.dialog.FrgTipDialog;
import com.mirelor.schoolhui.myui.other.WaitDialog;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.KeyBroadcast;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.OnItemClickListenerImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrgNewsCommentList1 extends FrgDialog {
    View tvEmpty;
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    AdNewsCommentList adapter;
    ImageView ivPhoto, ivClose1, iv;
    TextView tvTitle, tvDelete, tvName, tvComment, tvTime, tvCount;
    /**
     * Only 2, 4, 6 and 8 select an endpoint and id keys in the switches below; any other value
     * leaves the url empty.
     */
    int type;
    /**
     * The comment being shown; its keys are read directly, and `initView` needs an "account" map
     * inside it.
     */
    Map data;
    BaseRecyclerViewAdater.OnItemClickListener listener;
    /**
     * Assigned in `onResume`; the dialog key listener forwards every key event to it.
     */
    FrgCommentInputSuper frg;

    public static FrgNewsCommentList1 newInstance(int type, Map data, BaseRecyclerViewAdater.OnItemClickListener listener) {
        FrgNewsCommentList1 frag = new FrgNewsCommentList1();
        frag.type = type;
        frag.data = data;
        frag.listener = listener;
        return frag;
    }

    @Override
    public int getLayoutId() {
        return R.layout.news_detail_comment_list1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes MATCH_PARENT as the maximum height so the dialog may fill its parent.
        setMaxHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void initView() {
        super.initView();
        // `adapter` serves as a done-once flag: all the setup below runs only on the first
        // `initView` call.
        if (adapter == null) {
            adapter = new AdNewsCommentList(this, type);
            tvEmpty = findViewById(R.id.tvEmpty);
            recyclerView = findViewById(R.id.recyclerView);
            refreshLayout = findViewById(R.id.refreshLayout);

            ivPhoto = findViewById(R.id.ivPhoto);
            ivClose1 = findViewById(R.id.ivClose1);
            iv = findViewById(R.id.item_pic);
            tvTitle = findViewById(R.id.tvTitle);
            tvDelete = findViewById(R.id.tvDelete);
            tvName = findViewById(R.id.tvName);
            tvComment = findViewById(R.id.tvComment);
            tvTime = findViewById(R.id.tvTime);
            tvCount = findViewById(R.id.tvCount);

            Map account = (Map) data.get("account");
            Utils.displayPhotoCircle(ivPhoto, getText(account, "icon"));
            String nickname = getText(account, "nickname");
            String phone = getText(account, "phone");
            // Without a nickname, show the phone number with its middle part masked
            if (TextUtils.isEmpty(nickname)) {
                // Keeps the first three and last three characters, e.g. 12345678901 becomes
                // 123***901; a shorter `phone` is kept whole on each side.
                nickname = phone.substring(0, Math.min(3, phone.length())) + "***" + phone.substring(Math.max(0, phone.length() - 3));
            }
            tvName.setText(nickname);

            // Initial count comes from the passed map; each successful list load overwrites it
            // with the server's "count".
            tvTitle.setText(Utils.getInt(data, "replyNumber") + "条回复");
            tvComment.setText(getText(data, "content"));
            tvTime.setText(getText(data, "createDate"));
            tvCount.setText("" + Utils.getInt(data, "collectionNumber"));
            // Selected state marks that the current account has liked this comment.
            tvCount.setSelected(Utils.getInt(data, "isPoint") > 0);

            String imgAddress = getText(data, "imgAddress");
            if (!TextUtils.isEmpty(imgAddress)) {
                // The field may hold a comma-separated list; only the first image is shown, while
                // tapping it passes the whole string to `FrgPicShowDialog`.
                if (imgAddress.contains(",")) {
                    imgAddress = imgAddress.split(",")[0];
                }
                displayImage(iv, imgAddress);
                iv.setVisibility(View.VISIBLE);
            } else {
                iv.setVisibility(View.GONE);
            }
            setOnClickListener(iv);

            // The owner sees the delete button, and everyone else sees the report button in its
            // place.
            boolean isMy = Key.accountId.equals(getText(data, "accountId"));
            tvDelete.setVisibility(isMy ? View.VISIBLE : View.GONE);
            ivClose1.setVisibility(isMy ? View.GONE : View.VISIBLE);

            // Pull-down calls `refresh(true)` for page 1, and load-more calls `refresh(false)` for
            // the next page.
            refreshLayout.setEnableAutoLoadMore(true);
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    refresh(true);
                }
            });
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    refresh(false);
                }
            });
            // `refresh(true)` only starts an asynchronous request, so these finish calls run
            // before its result arrives; `updateListData` ends that load later.
            refreshLayout.finishRefresh();
            refresh(true);
            refreshLayout.finishLoadMore();
            recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(activity));
            recyclerView.setAdapter(adapter);

            setOnClickListener(view);
            // The input fragment's `onKey` result decides whether the dialog consumes the key.
            dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
                        Log.d(TAG + "    keycode   =  " + keyCode);
                        return frg.onKey(keyCode, keyEvent);
                    }
            );

            adapter.setOnItemClickListener(new OnItemClickListenerImp());

            // All these ids are handled in `onClick`.
            setOnClickListener(R.id.ivClose1, R.id.tvCount, R.id.ivCloseLeft, R.id.tvDelete, R.id.tvEmpty);
        }
    }

    /**
     * Last requested page number, advanced or reset only by `getPageIndex`.
     */
    public int page = 1;
    /**
     * True means the next result replaces the list from page 1, and false means it is appended as
     * the next page.
     */
    public boolean refreshType = true;

    public void refresh(boolean isRefresh) {
        Log.d(TAG);
        refreshType = isRefresh;
        loadListData();
    }

    public void loadListData() {
        Log.d(TAG);
        doSearchNewsCommentList();
    }

    /**
     * The page size of 10 here matches the "fewer than 10" end-of-list test in `updateListData`.
     */
    private void doSearchNewsCommentList() {
        Map params = new HashMap();
        String url = "";
        switch (type) {
            case Key.TYPE_COMMENT_NEWS_COMMENT:
                params.put("articleId", getText(data, "articleId"));
                params.put("articleCommentId", getText(data, "articleCommentId"));
                url = "/articleCommentReply/list";
                break;
            case Key.TYPE_COMMENT_VIDEO_COMMENT:
                params.put("videoId", getText(data, "videoId"));
                params.put("videoCommentId", getText(data, "videoCommentId"));
                url = "/videoCommentReply/list";
                break;
            case Key.TYPE_COMMENT_PIC_COMMENT:
                // Picture and Q&A types read their id from "commentId", while articles and videos
                // use type-specific keys.
                params.put("pictureCommentId", getText(data, "commentId"));
                url = "/pictureCommentReply/list";
                break;
            case Key.TYPE_COMMENT_QA_COMMENT:
                params.put("qAndACommentId", getText(data, "commentId"));
                url = "/qAndACommentReply/list";
                break;
        }
        params.put("accountId", Key.accountId);
        params.put("pageNum", getPageIndex());
        params.put("pageSize", 10);
        params.put("status", 1);
        // 评论列表
        UtilsOKHttp1.getInstance(activity).post(new OKTask(url, params, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Map map = Utils.getResponseMap(result);
                // The list goes through `deelListResult`, and the title takes the reply total from
                // the response's top-level "count".
                deelListResult(result);
                tvTitle.setText(Utils.getInt(map, "count") + "条回复");
            }
        }));
    }

    FrgNewsReport frgReport;

    @Override
    public void onMessageReceived(int key, Bundle bundle) {
        super.onMessageReceived(key, bundle);
        switch (key) {
            // Reloads the replies from page 1, then for types other than 6 reloads the comment
            // itself to update its reply and like counts.
            case KeyBroadcast.NEED_REFRESH_DATA:
                refresh(true);
                if (type == Key.TYPE_COMMENT_PIC_COMMENT) {
                    return;
                }
                Map params = new HashMap();
                String url = "";
                switch (type) {
                    case Key.TYPE_COMMENT_NEWS_COMMENT:
                        params.put("articleCommentId", getText(data, "articleCommentId"));
                        url = "/articleComment/load";
                        break;
                    case Key.TYPE_COMMENT_VIDEO_COMMENT:
                        params.put("videoCommentId", getText(data, "videoCommentId"));
                        url = "/videoComment/load";
                        break;
                    case Key.TYPE_COMMENT_PIC_COMMENT:
                        params.put("pictureCommentId", getText(data, "commentId"));
                        url = "/pictureComment/load";
                        break;
                    case Key.TYPE_COMMENT_QA_COMMENT:
                        params.put("qAndACommentId", getText(data, "commentId"));
                        url = "/qAndAComment/load";
                        break;
                }
                params.put("accountId", Key.accountId);
                UtilsOKHttp1.getInstance(activity).post(new OKTask(url, params, new OKCallbackImp() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        Map map = Utils.getResponseMap(result);
                        int code = getCode(map);
                        if (code == 200) {
                            List list = (List) map.get("data");
                            // The comment is taken as the first element of the returned "data"
                            // list.
                            Map mData = (Map) list.get(0);
                            tvTitle.setText(Utils.getInt(mData, "replyNumber") + "条回复");
                            tvCount.setText("" + Utils.getInt(mData, "collectionNumber"));
                            tvCount.setSelected(Utils.getInt(mData, "isPoint") > 0);
                        }
                    }
                }));
                break;
        }
    }

    public void deelListResult(String result) {
        Log.d(TAG);
        Map map = Utils.getResponseMap(result);
        int code = getCode(map);
        // Any non-200 code is treated as an empty page: on a refresh this shows the empty view; on
        // a load-more it appends nothing and stops further loading.
        if (code == 200) {
            List list = (List) map.get("data");
            updateListData(list);
        } else {
            updateListData(new ArrayList());
        }
    }

    /**
     * Keeps `onResume` from adding the input fragment again on later resumes.
     */
    boolean isAddFrg = false;

    @Override
    public void onResume() {
        super.onResume();
        if (!isAddFrg) {
            Log.e("shareId  " + getText(data, "shareId"));
            // The input fragment receives the list and refresh layout, and a successful comment
            // reloads the replies from page 1.
            frg = FrgCommentInputSuper.newInstance(type, data, recyclerView, refreshLayout);
            frg.setOnCommentSuc(() -> refresh(true));
            Utils.doReplaceFragment(R.id.flInput,
                    fm, frg, "input");
            isAddFrg = true;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.item_pic:
                FrgPicShowDialog.newInstance(getText(data, "imgAddress"))
                        .show(fm, "pic");
                break;
            case R.id.ivClose1:
                // 举报
                if (frgReport == null) {
                    frgReport = FrgNewsReport.newInstance(new OnItemClickListenerImp() {
                        @Override
                        public void onItemClick(View view, int position) {
                            super.onItemClick(view, position);
                            dismiss();
                            if (listener != null) {
                                listener.onItemClick(view, position);
                            }
                        }
                    });
                }
                frgReport.show(fm, "tag");
                break;
            case R.id.ivCloseLeft:
                dismiss();
                break;
            // 点赞
            case R.id.tvCount:
                // The server returns the comment's new like count and `isPoint` state, which the
                // button then reflects.
                Map params = new HashMap();
                String url = "";
                switch (type) {
                    case Key.TYPE_COMMENT_NEWS_COMMENT:
                        params.put("articleCommentId", getText(data, "articleCommentId"));
                        url = "/articleComment/point";
                        break;
                    case Key.TYPE_COMMENT_VIDEO_COMMENT:
                        params.put("videoCommentId", getText(data, "videoCommentId"));
                        url = "/videoComment/point";
                        break;
                    case Key.TYPE_COMMENT_PIC_COMMENT:
                        params.put("pictureCommentId", getText(data, "commentId"));
                        url = "/pictureComment/point";
                        break;
                    case Key.TYPE_COMMENT_QA_COMMENT:
                        params.put("qAndACommentId", getText(data, "commentId"));
                        // Only the Q&A endpoint also gets comprehensiveType 3.
                        params.put("comprehensiveType", 3);
                        url = "/qAndAComment/point";
                        break;
                }
                params.put("accountId", Key.accountId);
                UtilsOKHttp1.getInstance(activity).post(new OKTask(url, params, new OKCallbackImp() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        Map map = Utils.getResponseMap(result);
                        int code = Utils.getInt(map, "code");
                        // Shows a success message, or the server's "msg" on any other code.
                        toast(code == 200 ? "操作成功" : getText(map, "msg"));
                        if (code == 200) {
                            Map mData = (Map) ((List) map.get("data")).get(0);
                            tvCount.setText("" + Utils.getInt(mData, "collectionNumber"));
                            tvCount.setSelected(Utils.getInt(mData, "isPoint") > 0);
                            // Tells the host screen to reload its comment list: the two detail
                            // activities are called directly, and any other host gets message 1004
                            // on its tag, which assumes it is a `BaseActivity`.
                            if (activity instanceof ActNewsDetail) {
                                ((ActNewsDetail) activity).doRefreshCommentList();
                            } else if (activity instanceof ActNewsVideoPlay) {
                                ((ActNewsVideoPlay) activity).refreshList();
                            } else {
                                MyApplication.getInstance().sendMessage(((BaseActivity) activity)
                                        .tag, KeyBroadcast.UPDATE_COMMENT_LIST, null);
                            }
                        }
                    }
                }));
                break;
            // Tapping the empty view dismisses the input fragment.
            case R.id.tvEmpty:
                frg.dismiss();
                break;
            case R.id.tvDelete:
                // 删除
                FrgTipDialog.newInstance("确定要删除吗？", new FrgTipDialog.DialogBtnClickListener() {
                    @Override
                    public void onOk(View v) {
                        // The loading dialog is dismissed when the request answers or fails.
                        WaitDialog dialog = Utils.getLoadingDialog(activity, "处理中...");
                        dialog.show();
                        Map params = new HashMap();
                        String url = "";
                        switch (type) {
                            case Key.TYPE_COMMENT_NEWS_COMMENT:
                                params.put("articleCommentId", getText(data, "articleCommentId"));
                                url = "/articleComment/delete";
                                break;
                            case Key.TYPE_COMMENT_VIDEO_COMMENT:
                                params.put("videoCommentId", getText(data, "videoCommentId"));
                                url = "/videoComment/delete";
                                break;
                            case Key.TYPE_COMMENT_PIC_COMMENT:
                                // Picture and Q&A comments are both deleted through the
                                // comprehensive endpoint, keyed by "comprehensiveCommentId".
                                params.put("comprehensiveCommentId", getText(data, "comprehensiveCommentId"));
                                params.put("accountId", Key.accountId);
                                url = "/comprehensiveComment/delete";
                                break;
                            case Key.TYPE_COMMENT_QA_COMMENT:
                                params.put("comprehensiveCommentId", getText(data, "comprehensiveCommentId"));
                                url = "/comprehensiveComment/delete";
                                break;
                        }
                        params.put("accountId", Key.accountId);
                        UtilsOKHttp1.getInstance(activity).post(new OKTask(url, params, new OKCallbackImp() {
                            @Override
                            public void onSuccess(String result) {
                                super.onSuccess(result);
                                dialog.dismiss();
                                Map map = Utils.getResponseMap(result);
                                int code = Utils.getInt(map, "code");
                                toast(code == 200 ? "删除成功" : getText(map, "msg"));
                                if (code == 200) {
                                    // On success the host is told to reload, then this dialog
                                    // closes; unlike a like, a host of another class gets no
                                    // message.
                                    if (activity instanceof ActNewsDetail) {
                                        ((ActNewsDetail) activity).doRefreshCommentList();
                                    } else if (activity instanceof ActNewsVideoPlay) {
                                        ((ActNewsVideoPlay) activity).refreshList();
                                    } else if (activity instanceof ActPicDetail) {
                                        MyApplication.getInstance().sendMessage(((ActPicDetail) activity).tag,
                                                KeyBroadcast.UPDATE_COMMENT_LIST, null);
                                    } else if (activity instanceof ActQAReplyDetail) {
                                        MyApplication.getInstance().sendMessage(((ActQAReplyDetail) activity).tag,
                                                KeyBroadcast.UPDATE_COMMENT_LIST, null);
                                    }
                                    dismiss();
                                }
                            }

                            @Override
                            public void onFail(String error) {
                                super.onFail(error);
                                dialog.dismiss();
                            }
                        }));
                    }

                    @Override
                    public void onCancel(View v) {

                    }
                }).show(fm, "delete");
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Mutates `page` on every call: a refresh resets it to 1, and a load-more moves it from 1 to
     * 2, 2 to 3, and so on. Call it only once per request.
     */
    public int getPageIndex() {
        page = refreshType ? 1 : page + 1;
        return page;
    }

    public void updateListData(List list) {
        Log.d(TAG);
        if (refreshType) {
            adapter.replace(list);
            refreshLayout.finishRefresh();
            // An empty first page hides the list and shows `tvEmpty` instead.
            tvEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            refreshLayout.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
        } else {
            adapter.append(list);
            refreshLayout.finishLoadMore();
        }
        // A page shorter than the requested 10, e.g. 7 rows, is treated as the last one.
        if (list.size() < 10) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setEnableLoadMore(true);
        }
    }

}
