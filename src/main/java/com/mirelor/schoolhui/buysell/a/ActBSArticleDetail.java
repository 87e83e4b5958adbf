/*
 * Detail screen for a buy-and-sell article. It loads the article and its comments from the server
 * and shows the author, text, time, counts and an image banner. The user can like, comment, reply
 * and share. The map passed through getIntent only supplies the articleId at first; the
 * /article/load response then replaces it, and later like and comment calls read from that copy.
 * Commenting needs a logged-in account, or the login screen opens. A shared input dialog posts
 * either a new comment or a reply, chosen by commentId, and reloads the list on success.
 */
package com.mirelor.schoolhui.buysell.a;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BAct;
import com.mirelor.schoolhui.activity.LoginActivity;
import com.mirelor.schoolhui.activity.MyApplication;
import com.mirelor.schoolhui.adapter.AdBanner;
import com.mirelor.schoolhui.buysell.ad.AdBSArticleCommentList;
import com.mirelor.schoolhui.fragment.dialog.FrgPicShowDialog;
import com.mirelor.schoolhui.fragment.dialog.FrgShareDialog;
import com.mirelor.schoolhui.smallvideo.d.FrgSmallVideoCommentInputDialog;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.KeyBroadcast;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.OnItemClickListenerImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.UTime;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.WeChatShareUtils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActBSArticleDetail extends BAct {

    private ImageView ivShare, ivPhoto;
    private Banner banner;
    private RecyclerView recyclerView;
    private TextView tvName, tvNameLabel, tvContent, tvTime, tvTitle1, tvComment, tvLike, tvEmpty;
    /**
     * Starts as the intent extra and is replaced by the first record of the load response. A like
     * updates it in place.
     */
    Map data;
    /**
     * Banner image entries built from imgAddress, also used for the share thumbnail. It stays null
     * until the load succeeds.
     */
    List<Map> list;
    private AdBSArticleCommentList adapter;
    FrgSmallVideoCommentInputDialog inputDialog;
    /**
     * Empty means a new top-level comment. Otherwise it holds the articleCommentId being replied
     * to, read when the input dialog submits.
     */
    String commentId;

    public static Intent getIntent(Context c, Map data) {
        Intent i = new Intent(c, ActBSArticleDetail.class);
        // The cast throws ClassCastException if the map type is not Serializable.
        i.putExtra("data", (Serializable) data);
        return i;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_bs_article_detail_list;
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("发现好物");

        // Read before loadArticle and loadCommentList, which both take articleId from it.
        data = (Map) getIntent().getSerializableExtra("data");
        ivShare = findViewById(R.id.ivShare);
        ivPhoto = findViewById(R.id.ivPhoto);
        banner = findViewById(R.id.banner);
        recyclerView = findViewById(R.id.recyclerView);
        tvName = findViewById(R.id.tvName);
        tvNameLabel = findViewById(R.id.tvNameLabel);
        tvContent = findViewById(R.id.tvContent);
        tvTime = findViewById(R.id.tvTime);
        tvTitle1 = findViewById(R.id.tvTitle1);
        tvComment = findViewById(R.id.tvComment);
        tvLike = findViewById(R.id.tvLike);
        tvEmpty = findViewById(R.id.tvEmpty);
        banner.setIndicator(new CircleIndicator(this));

        adapter = new AdBSArticleCommentList(this, false);
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(this));
        recyclerView.addItemDecoration(Utils.getRecyclerViewLine(this, ScreenUtils.dp2px(this, 1)));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View v, int pos) {
                super.onItemClick(v, pos);
                Map data = (Map) adapter.getItem(pos);
                // Taps are ignored while the adapter reports reply mode.
                if (adapter.isReply()) {
                    return;
                }
                // An empty accountId counts as logged out, and Key.isNeedLogin is set before the
                // login screen opens.
                if (StringUtils.isEmpty(Key.accountId)) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    Key.isNeedLogin = true;
                    startActivity(intent);
                } else {
                    commentId = getText(data, "articleCommentId");
                    doShowInput();
                }
            }
        });

        // Both requests run independently, so either may finish first. Each callback touches only
        // its own views, except the comment count, which both write.
        loadArticle();

        loadCommentList();

        setOnClickListener(new View[]{tvLike, tvComment, ivShare});
    }

    private void loadArticle() {
        Map param = new HashMap();
        param.put("accountId", Key.accountId);
        param.put("articleId", getText(data, "articleId"));
        post(new OKTask("/article/load", param, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Map d = Utils.getResponseMap(result);
                // On a non-200 code the screen keeps its layout defaults.
                if (getCode(d) != 200) {
                    return;
                }

                data = ((List<Map>) d.get("data")).get(0);
                // Share, comment and like are shown only when status is 1.
                Utils.setVisible(Utils.getInt(data, "status") == 1, ivShare, tvComment, tvLike);
                Map account = (Map) data.get("account");
                tvContent.setText(getText(data, "content"));

                tvLike.setSelected(Utils.getInt(data, "isCollection") > 0);

                // Without an account, the app logo and a fixed name are shown for the author.
                Utils.displayImageCircle(ivPhoto, account == null ? R.mipmap.logo : getText(account, "icon"));
                tvName.setText(account == null ? "校源汇" : getText(account, "nickname"));
                tvTitle1.setText(getText(data, "title"));
                tvContent.setText(getText(data, "content"));
                // loadCommentList sets this text again from its own count, and whichever response
                // lands last wins.
                tvComment.setText("" + Utils.getInt(data, "commentNumber"));
                tvLike.setText("" + Utils.getInt(data, "collectionNumber"));
                tvLike.setSelected(Utils.getInt(data, "isCollection") > 0);
                tvTime.setText(UTime.getTimeDown(getText(data, "createDate")));

                String img = getText(data, "imgAddress");
                list = new ArrayList<>();
                // A value like "a.jpg,b.jpg" gives two banner entries and "a.jpg" gives one. An
                // empty value leaves list empty and sets no banner adapter.
                if (!Utils.isEmpty(img)) {
                    if (img.contains(",")) {
                        String[] imgs = img.split(",");
                        for (String s : imgs) {
                            Map map = new HashMap();
                            map.put("imgAddress", s);
                            list.add(map);
                        }
                    } else {
                        Map map = new HashMap();
                        map.put("imgAddress", img);
                        list.add(map);
                    }

                    AdBanner adapter = new AdBanner(activity, list, true);
                    // The lambda's data is the clicked banner entry, not the article field. It
                    // opens a full-picture dialog for that image.
                    adapter.setOnBannerListener((data, position) -> {
                        Map m = (Map) data;
                        FrgPicShowDialog d1 = FrgPicShowDialog.newInstance(getText(m, "imgAddress"));
                        d1.show(fm, "pic");
                    });
                    banner.setAdapter(adapter);
                }
            }
        }).setType(OKTask.TYPE_MARKET));
    }

    private void loadCommentList() {
        Map param = new HashMap();
        param.put("accountId", Key.accountId);
        param.put("articleId", getText(data, "articleId"));
        // Only the first page of up to 100 comments is fetched, and no further pages are loaded.
        param.put("pageNum", 1);
        param.put("pageSize", 100);
        param.put("status", 1);
        post(new OKTask("/articleComment/list", param, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Map d = Utils.getResponseMap(result);
                if (getCode(d) != 200) {
                    return;
                }
                List<Map> list = (List<Map>) d.get("data");
                // A missing data list shows the empty label instead of the list.
                if (list == null) {
                    tvEmpty.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    return;
                }

                // The count comes from the response's top-level count field, not from the list
                // size.
                tvComment.setText("" + Utils.getInt(d, "count"));
                tvEmpty.setVisibility(View.GONE);
                adapter.replace(list);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }).setType(OKTask.TYPE_MARKET));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvLike:
                Map param = new HashMap();
                param.put("accountId", Key.accountId);
                param.put("articleId", getText(data, "articleId"));
                post(new OKTask("/article/collection", param, new OKCallbackImp() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        Map d = Utils.getResponseMap(result);
                        if (getCode(d) == 200) {
                            // Sends message 1011 with target "*" and no bundle before this screen
                            // is updated.
                            MyApplication.getInstance().sendMessage("*", KeyBroadcast.UPDATE_BS_MY_COUNT, null);
                            Map d1 = ((List<Map>) d.get("data")).get(0);
                            // isCollection and collectionNumber from the response overwrite the
                            // stored values, and the like view is then refreshed from data.
                            data.put("isCollection", getText(d1, "isCollection"));
                            data.put("collectionNumber", Utils.getInt(d1, "collectionNumber"));

                            tvLike.setSelected(Utils.getInt(data, "isCollection") > 0);
                            tvLike.setText("" + Utils.getInt(data, "collectionNumber"));
                        }
                        // The server message is toasted on both success and failure.
                        toast(getText(d, "msg"));
                    }
                }).setType(OKTask.TYPE_MARKET));
                break;
            case R.id.tvComment:
                if (StringUtils.isEmpty(Key.accountId)) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    Key.isNeedLogin = true;
                    startActivity(intent);
                } else {
                    // Clearing commentId makes the next submission a top-level comment rather than
                    // a reply.
                    commentId = "";
                    doShowInput();
                }
                break;
            case R.id.ivShare:
                // Share link type 9 is built from the articleId. The thumbnail is the first banner
                // image, or empty when there are no images.
                int type = WeChatShareUtils.TYPE_SMALL_IDLE_ARTILE;
                String id = getText(data, "articleId");
                String articleUrl = WeChatShareUtils.getShareUrl(type, id);
                FrgShareDialog dialog1 = FrgShareDialog
                        .newInstance(
                                articleUrl,
                                getText(data, "title"),
                                "",
                                list == null || list.isEmpty() ? "" : getText(list.get(0), "imgAddress"));
                dialog1.show(fm, "share");
                break;
        }
    }

    private void doShowInput() {
        // The dialog is created once and reused. Its callback reads commentId at submit time, so
        // whichever tap opened it last decides between comment and reply.
        if (inputDialog == null) {
            inputDialog = FrgSmallVideoCommentInputDialog.newInstance(new FrgSmallVideoCommentInputDialog.CallBack() {
                @Override
                public void callBack(String s) {
                    Map param = new HashMap();
                    param.put("articleId", getText(data, "articleId"));
                    param.put("accountId", Key.accountId);
                    param.put("content", s);
                    if (!Utils.isEmpty(commentId)) {
                        param.put("articleCommentId", commentId);
                    }

                    // An empty commentId posts to /articleComment/add. Otherwise the post goes to
                    // /articleCommentReply/add with the commentId attached.
                    String url = Utils.isEmpty(commentId) ? "/articleComment/add" : "/articleCommentReply/add";
                    post(new OKTask(url, param, new OKCallbackImp() {
                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            Map d = Utils.getResponseMap(result);
                            if (Utils.getInt(d, "code") == 200) {
                                // A successful post reloads the comment list, which also rewrites
                                // the comment count.
                                loadCommentList();
                            } else {
                                toast(getText(d, "msg"));
                            }
                        }
                    }).setType(OKTask.TYPE_MARKET));
                }
            });
        }
        inputDialog.show(fm, "input");
    }

    @Override
    public void onMessageReceived(int what, Bundle budne) {
        super.onMessageReceived(what, budne);
        switch (what) {
            // Message 997 recreates the activity, which runs initView again and refetches the
            // article and its comments.
            case KeyBroadcast.NEED_REFRESH_DATA:
                recreate();
                break;
        }
    }

}
