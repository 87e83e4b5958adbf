/*
 * Adapter for a mixed feed of articles, picture sets, Q&A entries and videos, where each row is a
 * raw Map whose fields may sit at the top level or be nested under keys such as article, picture,
 * qandA or video. getItemViewType maps each row to an index into the ten-entry layout table,
 * convert fills that layout's views and registers click targets through the base adapter's
 * setOnClick, and onItemClick and onClick send taps to detail screens, the reply editor, sharing
 * or a report dialog. getItemViewType also sets the shared isAriticle flag, which convert and
 * onItemClick read afterwards. listType decides whether delete buttons and labels show.
 */
package com.mirelor.schoolhui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActNewsDetail;
import com.mirelor.schoolhui.activity.ActNewsVideoPlay;
import com.mirelor.schoolhui.activity.ActPicDetail;
import com.mirelor.schoolhui.activity.ActQADetail1;
import com.mirelor.schoolhui.activity.ActQAReplyDetail;
import com.mirelor.schoolhui.activity.ActQAReplyEdit;
import com.mirelor.schoolhui.fragment.news.FrgNewsReport;
import com.mirelor.schoolhui.myui.other.FullyGridLayoutManager;
import com.mirelor.schoolhui.myui.other.GridSpaceItemDecoration;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OnItemClickListenerImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.UTime;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.WeChatShareUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The view type returned by getItemViewType is used directly as an index into the layouts array
 * passed to the base adapter, so types must stay within 0 to 9.
 */
public class AdNewsList extends BaseAdapter {
    /**
     * Picks which big-picture layout goes in slot 1 and is passed to the inner image adapter to
     * size its thumbnails.
     */
    boolean isFromList;
    /**
     * Holds the answer for whichever position getItemViewType evaluated last; convert reads it at
     * the top before its own getItemViewType call, so it relies on the type having been computed
     * for the same row just before binding.
     */
    boolean isAriticle = true; //类型不是图集、问答、视频

    /**
     * listType 传入0时按1处理
     */
    int listType;

    /**
     * A listType of 0 is stored as 1, so the two-argument and one-argument constructors both
     * produce a type-1 list.
     */
    public AdNewsList(Object o, boolean isFrom, int listType) {
        super(o, layouts(isFrom));
        this.isFromList = isFrom;
        this.listType = listType == 0 ? Key.LIST_TYPE_NORMAL : listType;
    }

    public AdNewsList(Object o, boolean isFrom) {
        this(o, isFrom, 0);
    }

    public AdNewsList(Object o) {
        this(o, true);
    }

    /**
     * Slot order must match the values getItemViewType returns: 0 and 6 share the plain article
     * layout, 4 and 5 share the two-picture layout, and 7, 8 and 9 hold the picture set, Q&A and
     * video layouts.
     */
    private static Integer[] layouts(boolean isFrom) {
        Integer[] layoutIds = new Integer[10];
        layoutIds[0] = R.layout.item_news_list;
        layoutIds[1] = isFrom ? R.layout.item_news_list_pic_big : R.layout.item_news_list_pic_big1;
        layoutIds[2] = R.layout.item_news_list_pic_left;
        layoutIds[3] = R.layout.item_news_list_pic_right;
        layoutIds[4] = R.layout.item_news_list_pic_2;
        layoutIds[5] = R.layout.item_news_list_pic_2;
        layoutIds[6] = R.layout.item_news_list;
        layoutIds[7] = R.layout.item_news_pic_list1;
        layoutIds[8] = R.layout.item_news_pic_list;
        layoutIds[9] = R.layout.item_news_video_list;
        return layoutIds;
    }

    @Override
    public int getItemViewType(int position) {
        Map map = (Map) getItem(position);
        // The content type comes from "type", or from "comprehensiveType" when the row has no
        // "type" key at all, even if "type" is present with value 0.
        int type = Utils.getInt(map, !map.containsKey("type") ? "comprehensiveType" : "type");
        Map modeMap = map;
        // Rows without their own imgMode are read through their nested article map, so imgMode and
        // recommend come from there.
        if (!map.containsKey("imgMode")) {
            modeMap = map.containsKey("article") ? (Map) map.get("article") : null;
        }
        int imgMode = Utils.getInt(modeMap, "imgMode");
        int recommend = Utils.getInt(modeMap, "recommend");

        // Types 2, 3 and 4 (picture set, Q&A, video) are not articles; every other type, including
        // 0, counts as an article.
        isAriticle = !(type == 2 || type == 3 || type == 4);
        // Recommended items (recommend 2) in the first three positions get type 6 before the
        // content type is checked, so even a picture set or video there uses the article layout
        // with the label shown.
        if (recommend == 2 && position <= 2) return 6;

        if (type == 2) {
            return 7;//图集
        } else if (type == 3) {
            return 8;//q and a
        } else if (type == 4) {
            return 9;//视频
        }

        // imgMode is shifted down by one to a layout index; for example imgMode 3 gives type 2
        // (picture on the left), and imgMode 0 or missing gives type 0, the plain article layout.
        return imgMode != 0 ? imgMode - 1 : 0;
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        // Padding is reset on every bind because recycled item views can come from any row.
        int padding10 = ScreenUtils.dp2px(activity, 10);
        holder.itemView.setPadding(padding10, padding10, padding10, padding10);
        Map map = (Map) getItem(position);
        int status = Utils.getInt(map, "status");
        // Rows with status 2 or 5 hide their like, comment and share controls and show a status
        // text instead.
        boolean isShowLike = !(status == 2 || status == 5); //2 审核中 5 未通过
        //文章
        Map map1 = null;
        TextView tv_desc = holder.getView(R.id.item_desc);
        if (isAriticle) {
            //有imgMode图片模式说明是直接使用的数据
            map1 = map.containsKey("imgMode") ? map : (Map) map.get("article");
            setText(holder, R.id.item_title, getText(map1, "title"));
            // The description reads as reading count, comment count and a relative time built by
            // UTime.getTimeDown from updateDate.
            setText(tv_desc, getText(map1, "readingNumber") + "阅读\t\t" + getText(map1, "commentNumber") + "评论\t\t" +
                    UTime.getTimeDown(getText(map1, "updateDate")));

            setOnClick(position, holder.getView(R.id.ivDelete));//删除
        }

        //文章0 大图1 左2 右3 组图4 5
        switch (getItemViewType(position)) {
            case 4:
            case 5:
                //多图
                String imgAddress = getText(map1, "imgAddress");
                // Every comma-separated address becomes one inner image item, so "a,b,c" gives
                // three thumbnails in a horizontal list.
                String[] strings = imgAddress.split(",");
                RecyclerView recyclerView = holder.getView(R.id.recyclerView);
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.setLayoutManager(Utils.getLinearLayoutManagerH(activity));
                // A new inner adapter is created on every bind, so a recycled view never keeps the
                // previous row's images; it gets the article map so that tapping any thumbnail
                // opens that article.
                AdNewsListItemPic adNewsListItemPic = new AdNewsListItemPic(activity, map1, isFromList);
                recyclerView.setAdapter(adNewsListItemPic);
                ArrayList<Map> arrayList = new ArrayList<>();
                int imgMode = Utils.getInt(map, "imgMode");
                // imgMode is read from the row map, so rows whose data is nested under article get
                // 0 here and are treated as 6; AdNewsListItemPic turns 5, 6 and 0 into its
                // three-column type 1.
                if (imgMode == 0) imgMode = 6;
                for (String s : strings) {
                    Map<String, Object> picItem = new HashMap<>();
                    picItem.put("pic", s);
                    picItem.put("imgMode", imgMode);
                    arrayList.add(picItem);
                }
                adNewsListItemPic.replace(arrayList);
                break;

            case 0:
                //文章
                break;
            case 1:
            case 2:
            case 3:
                // The single-picture layouts (big, left, right) show only the first address of a
                // comma-separated list and hide the image view when there is none.
                String imgAddress1 = getText(map1, "imgAddress");
                //取第一张
                if (Utils.isEmpty(imgAddress1)) {
                    holder.getView(R.id.item_pic).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.item_pic).setVisibility(View.VISIBLE);
                    if (imgAddress1.contains(",")) {
                        imgAddress1 = imgAddress1.split(",")[0];
                    }
                }
                Utils.displayImageRound(holder.getView(R.id.item_pic), imgAddress1, ScreenUtils.dp2px(activity, 5));
                break;
            case 6:
                // Type 6 is the recommended slot, which shows its label and never offers delete.
                holder.getView(R.id.item_label).setVisibility(View.VISIBLE);
                holder.getView(R.id.ivDelete).setVisibility(View.GONE);
                break;
            case 7:
                //图集
                RecyclerView rv_pic = holder.getView(R.id.recyclerView);
                TextView item_count = holder.getView(R.id.item_count);
                TextView tvCount = holder.getView(R.id.tvComment);
                TextView tvLike = holder.getView(R.id.tvLike);
                TextView tvShare = holder.getView(R.id.tvShare);
                rv_pic.setNestedScrollingEnabled(false);

                holder.getView(R.id.item_desc).setVisibility(View.GONE);

                //用户信息
                Map accountMap = (Map) map.get("account");
                //图集信息
                Map<String, Object> pictureMap = map.containsKey("picture") ? (Map<String, Object>) map.get("picture") : map;
                //逗号分割的图片地址
                imgAddress1 = getText(pictureMap, "imgAddress");
                List<String> list = new ArrayList<>();
                if (imgAddress1.contains(",")) {
                    for (String s : imgAddress1.split(",")) {
                        list.add(s);
                    }
                } else {
                    list.add(imgAddress1);
                }
                //头像
                Utils.displayImageCircle(holder.getView(R.id.item_photo), getText(accountMap, "icon"));

                //名称
                setText(holder, R.id.item_name, getText(accountMap, "nickname"));
                //时间 标题
                setText(holder, R.id.item_time, getText(pictureMap, "createDate"));
                setText(holder, R.id.item_title, getText(pictureMap, "title"));
                //设置点赞数 评论数
                setText(tvCount, "" + Utils.getInt(pictureMap, "commentNumber"));
                setText(tvLike, "" + Utils.getInt(pictureMap, "collectionNumber"));
                setText(item_count, Utils.getInt(pictureMap, "readingNumber") + "阅读");

                // The reading count is written and then hidden; the view is shown again only for
                // the status text set further down.
                item_count.setVisibility(isShowLike ? View.GONE : View.VISIBLE);

                //按图片数决定列数
                int spanCount = 3;
                if (list.size() == 1) {
                    spanCount = 1;
                } else if (list.size() == 2) {
                    spanCount = 2;
                }
                rv_pic.setLayoutManager(new FullyGridLayoutManager(activity, spanCount, RecyclerView.VERTICAL, false));
                // The old spacing decoration is removed first because recycled views keep theirs,
                // and adding another each bind would stack the gaps.
                if (rv_pic.getItemDecorationCount() > 0) rv_pic.removeItemDecorationAt(0);
                rv_pic.addItemDecoration(new GridSpaceItemDecoration(spanCount, ScreenUtils.dp2px(activity, 3), ScreenUtils.dp2px(activity, 3)));
                AdNewsContentPicList adInsidePicList = new AdNewsContentPicList(o, spanCount);
                adInsidePicList.setRound(true); //圆角
                adInsidePicList.replace(list);
                rv_pic.setAdapter(adInsidePicList);

                // Like, comment and share counters disappear for rows under review or rejected.
                Utils.setVisible(isShowLike, tvLike, tvCount, tvShare); //显示点赞评论分享
                //显示审核中 未通过
                if (status == 2) {
                    item_count.setText("审核中");
                } else if (status == 5) {
                    item_count.setText("未通过");
                }

                setOnClick(position, tvShare, holder.getView(R.id.ivDelete));//分享 删除
                break;
            case 8:
                // 问答
                Map qanda = (Map) map.get("qandA");
                Map account = (Map) map.get("account");
                // Q&A fields are read from the nested qandA map when present, otherwise from the
                // row itself.
                if (qanda == null) qanda = map;
                Utils.displayImageCircle(holder.getView(R.id.item_photo), getText(account, "icon"));
                setText(holder, R.id.item_name, getText(account, "nickname"));
                setText(holder, R.id.item_time, UTime.getTimeDown(getText(map, "updateDate")));
                TextView tvLike2 = holder.getView(R.id.tvLike);
                TextView tvReply = holder.getView(R.id.tvReply); //回复
                TextView tvComment = holder.getView(R.id.tvComment);
                TextView tvShare2 = holder.getView(R.id.tvShare);
                TextView item_label = holder.getView(R.id.tvLabel);
                tv_desc = holder.getView(R.id.item_desc);
                TextView item_title = holder.getView(R.id.item_title);
                TextView item_count2 = holder.getView(R.id.item_count);
                RecyclerView rvPic = holder.getView(R.id.recyclerView);
                rvPic.setNestedScrollingEnabled(false);
                int selfType = Utils.getInt(qanda, "qandAType"); //自己的类型（问我 和 回答我的）
                //qandAType为0时取type
                int qandAType = selfType == 0 ? Utils.getInt(qanda, "type") : selfType;
                String content = getText(qanda, "content");
                if (qandAType == 1) {
                    //提问
                    setText(item_title, getText(qanda, "title"));
                    setText(item_count2, getText(qanda, "answerNumber") + " 回答 "
                            + getText(qanda, "readingNumber") + " 阅读");

                    item_label.setText("提出了问题");
                    setText(tvComment, "" + Utils.getInt(qanda, "answerNumber"));

                    Utils.setVisible(false, tvLike2, tvShare2, tvComment, rvPic, tvReply, item_label);
                    // The reply button becomes INVISIBLE rather than GONE for pending or rejected
                    // questions, so the row keeps its height.
                    tv_desc.setVisibility(isShowLike ? View.VISIBLE : View.INVISIBLE);

                } else {
                    //回答：问题标题 和 回答内容
                    Utils.setVisible(true, tvLike2, tvShare2, tvComment, rvPic, tvReply, item_label);
                    // The answer text goes in the reply view, which is hidden when the answer has
                    // no content.
                    if (Utils.isEmpty(content)) {
                        tvReply.setVisibility(View.GONE);
                    } else {
                        tvReply.setText(content);
                        tvReply.setVisibility(View.VISIBLE);
                    }
                    setText(item_title, getText(qanda, "questionTitle"));
                    setText(item_count2, getText(qanda, "readingNumber") + " 阅读");

                    Utils.setVisible(true, tvLike2, tvShare2, tvComment);
                    tv_desc.setVisibility(View.INVISIBLE);
                    item_label.setText("回答了问题");
                    setText(tvComment, "" + Utils.getInt(qanda, "commentNumber"));

                    String imgAddress2 = getText(qanda, "imgAddress");
                    if (Utils.isEmpty(imgAddress2)) {
                        rvPic.setVisibility(View.GONE);
                    } else {
                        List<String> ary = new ArrayList<>();
                        if (imgAddress2.contains(",")) {
                            for (String s : imgAddress2.split(",")) {
                                ary.add(s);
                            }
                        } else {
                            ary.add(imgAddress2);
                        }
                        rvPic.setVisibility(View.VISIBLE);
                        // Same column rule as the picture set: one image gives one column, two
                        // give two, more give three; an empty address never gets here because the
                        // grid is hidden first.
                        int spanCount2 = 1;
                        if (ary.size() == 2) spanCount2 = 2;
                        else if (ary.size() > 2) spanCount2 = 3;
                        rvPic.setLayoutManager(new FullyGridLayoutManager(activity, spanCount2, RecyclerView.VERTICAL, false));
                        if (rvPic.getItemDecorationCount() > 0) rvPic.removeItemDecorationAt(0);
                        rvPic.addItemDecoration(new GridSpaceItemDecoration(spanCount2,
                                ScreenUtils.dp2px(activity, 3),
                                ScreenUtils.dp2px(activity, 3)));
                        AdNewsContentPicList adInsidePicList2 = new AdNewsContentPicList(this.o, spanCount2);
                        adInsidePicList2.setRound(true); //圆角
                        rvPic.setAdapter(adInsidePicList2);
                        adInsidePicList2.replace(ary);
                    }

                }
                setText(tvLike2, "" + Utils.getInt(qanda, "collectionNumber"));
                // The description view is the reply button; its click reaches onClick under
                // R.id.item_desc and opens the reply editor.
                setOnClick(holder, tv_desc);
                //隐藏标签展示
                Utils.setVisible(listType != Key.LIST_TYPE_NORMAL, item_label, item_label, holder.getView(R.id.item_name), holder.getView(R.id.item_time), holder.getView(R.id.item_photo));
                //显示审核中 未通过
                if (status == 2) {
                    item_count2.setText("审核中");
                } else if (status == 5) {
                    item_count2.setText("未通过");
                }

                setOnClick(position, tvShare2);//分享
                break;


            case 9:
                //视频
                TextView tvLike3 = holder.getView(R.id.tvLike);
                TextView item_label3 = holder.getView(R.id.item_label);
                ImageView ivShare = holder.getView(R.id.ivShare);

                // Video fields come from the nested video map when present; otherwise map1 stays
                // as set above.
                if (map.containsKey("video")) {
                    map1 = (Map) map.get("video");
                }

                setText(item_label3, getText(map1, "readingNumber") + "次播放");
                setText(holder, R.id.item_title, getText(map1, "title"));
                String resource = getText(map1, "resource").trim();
                // An empty or whitespace-only resource is shown as a fixed fallback name instead.
                setText(holder, R.id.item_name, TextUtils.isEmpty(resource) ? "校源汇" : resource);
                //点赞
                setText(tvLike3, "" + Utils.getInt(map1, "collectionNumber"));
                setText(holder, R.id.tvComment, "" + Utils.getInt(map1, "commentNumber"));
                displayImage(holder, R.id.item_pic, getText(map1, "imgAddress"));
                // The share icon bypasses setOnClick: it carries its position in the item_pos tag
                // and loses its listener while the list is in edit mode.
                ivShare.setTag(R.id.item_pos, position);
                ivShare.setOnClickListener(isEdit ? null : click);
                break;
        }

        //审核中 和 未通过 不显示删除
        if (isAriticle && !isShowLike) {
            Utils.setVisible(false, holder.getView(R.id.ivDelete));
            if (status == 2) {
                tv_desc.setText("审核中");
            } else if (status == 5) {
                tv_desc.setText("未通过");
            }
        }

        CheckBox chb = holder.getView(R.id.item_chb);
        chb.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        // In edit mode the checkbox is re-synced with the selection on every bind, because
        // recycled views would otherwise keep another row's checked state.
        if (isEdit) chb.setChecked(isSelectedListHas(map));

        switch (listType) {
            case Key.LIST_TYPE_NORMAL:
                // Only type-1 lists let articles be deleted; the delete click was already set for
                // articles earlier, and this repeats it for the same view.
                if (isAriticle) setOnClick(position, holder.getView(R.id.ivDelete));//删除
                break;
            case Key.LIST_TYPE_FAVORITES:
            case Key.LIST_TYPE_HISTORY:
            case Key.LIST_TYPE_ARTICLE_MY:
            case Key.LIST_TYPE_ALL_MY:
                //这里要隐藏删除
                if (holder.getView(R.id.ivDelete) != null)
                    holder.getView(R.id.ivDelete).setVisibility(View.GONE);
                break;
        }
        //listType不为1时都不显示标签
        if (listType != Key.LIST_TYPE_NORMAL && holder.getView(R.id.item_label) != null)
            holder.getView(R.id.item_label).setVisibility(View.GONE);

    }


    @Override
    public void onItemClick(View v, int pos) {
        super.onItemClick(v, pos);
        Map map = (Map) getItem(pos);
        // The type is recomputed here, which also refreshes isAriticle for this row before the
        // last branch reads it.
        int iType = getItemViewType(pos);
        if (iType == 7) {
            //去图片详情
            if (map.get("picture") != null) map.putAll((Map) map.get("picture"));
            activity.startActivity(ActPicDetail.getIntent(activity, map));
        } else if (iType == 8) {
            //问答
            Map qandaMap = (Map) map.get("qandA");
            if (qandaMap == null) qandaMap = map;
            int selfType = Utils.getInt(qandaMap, "qandAType"); //自己的类型（问我 和 回答我的）
            // Only qandAType 1 (question) and 2 (answer), taking type when qandAType is 0, open a
            // screen; a tap on any other value does nothing beyond the base handling.
            switch (selfType == 0 ? Utils.getInt(qandaMap, "type") : selfType) {
                case 1:
                    //问我的界面
                    startActivity(ActQADetail1.getIntent(activity, qandaMap));
                    break;
                case 2:
                    //回答我的界面
                    Map qanda = (Map) map.get("qandA");
                    String title = getText(map, "title");
                    // An empty title on the row map is filled with the nested question title,
                    // which changes the stored item.
                    map.put("title", Utils.isEmpty(title) ? getText(qanda, "questionTitle") : title);
                    startActivity(ActQAReplyDetail.getIntent(activity, qandaMap));
                    break;
            }
        } else if (iType == 9) {
            //视频
            if (map.get("video") != null) map.putAll((Map) map.get("video"));
            activity.startActivity(ActNewsVideoPlay.getIntent(activity, map));
        } else {
            // Article rows without their own imgMode get the nested article fields merged in
            // before opening, so the detail screen sees them at the top level.
            if (isAriticle && !map.containsKey("imgMode")) {
                if (map.containsKey("article")) map.putAll((Map) map.get("article"));
            }
            activity.startActivity(ActNewsDetail.getIntent(activity, map));
        }
    }

    @Override
    public void onClick(View v, int pos) {
        super.onClick(v, pos);
        switch (v.getId()) {
            case R.id.item_desc:
                //去回复
                Map map = (Map) getItem(pos);
                // Opens the reply editor with the row map exactly as stored.
                startActivity(ActQAReplyEdit.getIntent(activity, map));
                break;
            case R.id.tvShare:
            case R.id.ivShare:
                //文章..图集
                Map item = (Map) getItem(pos);
                int type = Utils.getInt(item, "type");
                if (type == 0) type = Utils.getInt(item, "comprehensiveType");
                int qandAType = Utils.getInt(item, "qandAType");
                // An answer (qandAType 2) to a Q&A item is shared as type 32; for example
                // comprehensiveType 3 with no "type" and qandAType 2 gives 32.
                if (type == WeChatShareUtils.TYPE_QA && qandAType == 2) type = WeChatShareUtils.TYPE_QA_A; //回答我的

                String shareId = getText(item, "shareId");
                if (Utils.isEmpty(shareId))
                    shareId = getText(item, "comprehensiveBussinessId");
                String title = getText(item, "title");
                String subtitle = getText(item, "content");
                String imgAddress = getText(item, "imgAddress").trim();

                // List type 4 always shares by articleId and subtitle; the type-3 branch only runs
                // for Q&A rows that were not turned into 32.
                if (listType == Key.LIST_TYPE_ARTICLE_MY) {
                    shareId = getText(item, "articleId");
                    subtitle = getText(item, "subtitle");
                } else if (type == WeChatShareUtils.TYPE_QA) {
                    shareId = getText(item, "shareId");
                    title = Utils.isEmpty(title) ? getText(item, qandAType == 2 ? "questionTitle" : "title") : title;
                    subtitle = (item.get("qandA") != null ? getText((Map) item.get("qandA"), "content") : getText(item, "content"));
                }

                //内嵌的数据
                Map inner = null;
                // The first nested map found, in the order picture, qandA, article, video,
                // overrides the subtitle and, except for qandA, the share id.
                if (item.get("picture") != null) {
                    inner = (Map) item.get("picture");
                    shareId = getText(inner, "pictureId");
                    subtitle = getText(inner, "content"); //图集有描述
                } else if (item.get("qandA") != null) {
                    inner = (Map) item.get("qandA");
                    subtitle = getText(inner, "content");
                } else if (item.get("article") != null) {
                    inner = (Map) item.get("article");
                    shareId = getText(inner, "articleId");
                    subtitle = getText(inner, "subtitle");
                } else if (item.get("video") != null) {
                    inner = (Map) item.get("video");
                    shareId = getText(inner, "videoId");
                    subtitle = getText(inner, "subtitle");
                }
                // The nested image always replaces the top-level one, but the nested title is used
                // only when the row had none.
                if (inner != null) {
                    imgAddress = getText(inner, "imgAddress");
                    title = Utils.isEmpty(title) ? getText(inner, "title") : title;
                }
                // Only the first address of a comma-separated list is used as the share thumbnail.
                if (!Utils.isEmpty(imgAddress) && imgAddress.contains(","))
                    imgAddress = imgAddress.split(",")[0];
                WeChatShareUtils.shareSmall(getFm(), type, shareId, "", title, subtitle, imgAddress);
                break;
            case R.id.ivDelete:
                // Opens a report dialog; only when it reports an item click is the row removed,
                // using the position captured when delete was tapped.
                FrgNewsReport.newInstance(new OnItemClickListenerImp() {
                    @Override
                    public void onItemClick(View v, int p) {
                        super.onItemClick(v, p);
                        AdNewsList.this.remove(pos);
                    }
                }).show(getFm(), "tag");
                break;
        }
    }
}
