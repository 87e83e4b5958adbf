/*
 * Binds a mixed feed of articles, picture sets, Q&A posts and videos to RecyclerView rows, such as
 * the favorites list or search results. Each row is a Map whose fields sit either at the top level
 * or nested under "article", "picture", "qandA" or "video". getItemViewType picks the layout, and
 * convert fills the row and writes the count fields back into the map. onItemClick opens the
 * matching detail screen, onClick handles answer, share, favorite and report taps, and a long
 * press opens a delete dialog. getItemViewType also sets the shared isAriticle flag, which
 * onItemClick reads right after calling it.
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
import com.mirelor.schoolhui.fragment.dialog.FrgNewsMyDeleteDialog;
import com.mirelor.schoolhui.fragment.news.FrgNewsReport;
import com.mirelor.schoolhui.myui.other.FullyGridLayoutManager;
import com.mirelor.schoolhui.myui.other.GridSpaceItemDecoration;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.OnItemClickListenerImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.UTime;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.WeChatShareUtils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each item is a raw Map, read with the Utils and getText helpers, so a missing key yields an
 * empty or zero value rather than a cast failure.
 */
public class AdNewsAllList extends BaseAdapter {

    /**
     * Only 2 and 8 change behaviour here: 2 drops a row once it is un-favorited, and 8 records the
     * search click and copies comprehensiveBussinessId into the id keys the detail screens read.
     */
    int listType;           //列表类型  2:我的收藏   8: 搜索列表
    /**
     * This is overwritten on every getItemViewType call, so it only describes the item passed to
     * the most recent call.
     */
    boolean isAriticle = true;    //是否是文章

    /**
     * listType is kept for the click handlers; the five layout ids are listed in the same order as
     * the view type numbers 0 to 4 returned below.
     */
    public AdNewsAllList(Object context,int listType) {
        super(context, R.layout.item_news_my_list, R.layout.item_news_my_list_pic, R.layout.item_news_pic_list, R.layout.item_news_pic_list, R.layout.item_news_video_my_list);
        this.listType = listType;
    }

    @Override
    public int getItemViewType(int position) {
        // Search results carry "comprehensiveType" instead of "type", so the key falls back to it
        // when "type" is absent.
        Map map = (Map) getItem(position);
        int type = Utils.getInt(map, !map.containsKey("type") ? "comprehensiveType" : "type");           //综合类型 一般1 是文章 2是图集 4是视频
        // The image mode comes from the item itself when it already has "imgMode", otherwise from
        // its nested article; with neither, article is null and the helper call below is relied on
        // to give 0.
        Map article = map.containsKey("imgMode") ? map : (map.get("article") != null ? (Map) map.get("article") : null);
        int imgMode = Utils.getInt(article, "imgMode");
        isAriticle = type == 1;
        // Articles with imgMode 0 or 1 are remapped to type 0, the single-picture layout. For
        // example, type 1 with imgMode 1 returns 0, type 1 with imgMode 3 stays 1, and type 2
        // stays 2.
        if (type == 1 && (imgMode == 0 || imgMode == 1)) {
            type = 0;
        }
        return type;
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        // The 10 dp padding is reset on every bind, so recycled holders always get the same inset.
        int padding = ScreenUtils.dp2px(activity, 10);
        holder.itemView.setPadding(padding, padding, padding, padding);

        final Map map = (Map) getItem(position);

        // Status 2 and 5 mark posts that are not public yet; for those the like, comment and share
        // controls are hidden and the count line shows a status label.
        boolean isClick = Utils.getInt(map, "status")!=2 && Utils.getInt(map, "status")!=5;

        TextView tvLike = null;
        int commentNumber = 0, collectionNumber = 0, isCollection = 0;
        // tvShare is looked up once for all layouts and may be reassigned per case; the null check
        // after the switch covers layouts where it is absent.
        TextView tvShare = (TextView) holder.getView(R.id.tvShare);
        // Each case stores commentNumber, collectionNumber and isCollection in the locals so the
        // shared code after the switch can write them into the map.
        switch (getItemViewType(position)) {
            case 0:
                ImageView ivPic = (ImageView) holder.getView(R.id.item_pic);
                TextView itemDesc = (TextView) holder.getView(R.id.item_desc);
                Map article = (Map) map.get("article");
                // Only the first of a comma-separated image list is shown. When there is no image
                // at all, the picture and the description view are both hidden.
                String imgAddress = getText(article == null ? map : article, "imgAddress").trim();
                if (Utils.isEmpty(imgAddress)) {
                    ivPic.setVisibility(View.GONE);
                    itemDesc.setVisibility(View.GONE);
                } else {
                    if (imgAddress.contains(",")) {
                        imgAddress = imgAddress.split(",")[0];
                    }
                    ivPic.setVisibility(View.VISIBLE);
                    itemDesc.setVisibility(View.VISIBLE);
                    displayImage(ivPic, imgAddress);
                }
                //不 break，继续设置与 case 1 相同的公共部分
            case 1:
                // Both case 0 (by falling through) and case 1 reach this shared part, which fills
                // the author, title, counts and time.
                TextView tvCount = (TextView) holder.getView(R.id.item_count);
                TextView tvComment = (TextView) holder.getView(R.id.tvComment);
                tvLike = (TextView) holder.getView(R.id.tvLike);

                // Feed items nest the article under "article", while flat items such as search
                // results hold its fields directly, so the map itself is used as the fallback.
                Map account = (Map) map.get("account");
                article = map.get("article") != null ? (Map) map.get("article") : null;
                if (article == null) {
                    article = map;
                }

                Utils.displayImageCircle((ImageView) holder.getView(R.id.item_photo), getText(account, "icon"));
                String name = getText(account, "nickname");
                // When the account has no nickname, the article's "resource" field is shown, and a
                // fixed name is used if that is empty too.
                if (Utils.isEmpty(name)) {
                    name = getText(article, "resource");
                }
                setText(holder, R.id.item_name, Utils.isEmpty(name) ? "校源汇" : name);
                setText(holder, R.id.item_title, getText(article, "title"));

                commentNumber = Utils.getInt(article, "commentNumber");
                // A top-level "collectionNumber" wins over the nested one. After the first bind,
                // and after a favorite toggle, the top-level value is the current one.
                collectionNumber = Utils.getInt(map.containsKey("collectionNumber") ? map : article, "collectionNumber");
                isCollection = Utils.getInt(article, "isCollection");
                setText(tvComment, commentNumber + "");
                setText(tvLike, collectionNumber + "");

                setText(holder, R.id.item_time, UTime.getTimeDown(getText(article, "updateDate")));
                Utils.setVisible(isClick,tvLike,tvComment,tvShare);
                // Status 2 and 5 each show a fixed label; every other status shows the reading
                // count followed by the read suffix.
                tvCount.setText(Utils.getInt(map,"status")==2?"审核中":Utils.getInt(map,"status")==5?"未通过":getText(article, "readingNumber") + "阅读");

                // The share tap is wired again after the switch for every layout that has tvShare.
                setOnClick(holder, tvShare);
                break;
            case 2:
                RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recyclerView);
                tvCount = (TextView) holder.getView(R.id.item_count);
                tvComment = (TextView) holder.getView(R.id.tvComment);
                tvLike = (TextView) holder.getView(R.id.tvLike);
                tvShare = (TextView) holder.getView(R.id.tvShare);
                // Nested scrolling is turned off so the inner image grid does not take scroll
                // gestures from the outer list.
                recyclerView.setNestedScrollingEnabled(false);

                account = (Map) map.get("account");
                // The picture data comes from "picture" when it is present, otherwise from the
                // item itself, the same fallback used for articles.
                Map picture = map.get("picture") != null ? (Map) map.get("picture") : null;
                if (picture == null) {
                    picture = map;
                }
                imgAddress = getText(picture, "imgAddress");
                List<String> list = new ArrayList<>();
                // A comma-separated "imgAddress" becomes one grid cell per entry. An empty address
                // still adds one empty entry, because the else branch always adds it.
                if (imgAddress.contains(",")) {
                    String[] split = imgAddress.split(",");
                    for (String s : split) {
                        list.add(s);
                    }
                } else {
                    list.add(imgAddress);
                }

                Utils.displayImageCircle((ImageView) holder.getView(R.id.item_photo), getText(account, "icon"));
                setText(holder, R.id.item_name, getText(account, "nickname"));
                setText(holder, R.id.item_time, getText(picture, "createDate"));
                setText(holder, R.id.item_title, getText(picture, "title"));



                commentNumber = Utils.getInt(picture, "commentNumber");
                collectionNumber = Utils.getInt(map.containsKey("collectionNumber") ? map : picture, "collectionNumber");
                isCollection = Utils.getInt(picture, "isCollection");
                setText(tvComment, commentNumber + "");
                setText(tvLike, collectionNumber + "");

                // The column count follows the image count with a cap of three: 1 image gives 1
                // column, 2 give 2, and 5 give 3 columns in two rows.
                int size = list.size();
                int maxCount = size == 1 ? 1 : (size == 2 ? 2 : 3);
                recyclerView.setLayoutManager(new FullyGridLayoutManager(activity, maxCount, RecyclerView.VERTICAL, false));
                // Recycled RecyclerViews keep their decorations, so the old spacing is removed
                // before a new one is added; otherwise the gaps would add up on each rebind.
                if (recyclerView.getItemDecorationCount() > 0) {
                    recyclerView.removeItemDecorationAt(0);
                }
                recyclerView.addItemDecoration(new GridSpaceItemDecoration(maxCount, ScreenUtils.dp2px(activity, 3), ScreenUtils.dp2px(activity, 3)));

                // A new inner adapter is built on every bind with the same column count as the
                // grid, so it matches the layout manager set above.
                AdNewsContentPicMyList adapter = new AdNewsContentPicMyList(o, maxCount);
                adapter.setRound(false);
                adapter.replace(list);
                recyclerView.setAdapter(adapter);
                Utils.setVisible(isClick, tvLike, tvComment, tvShare);
                // Here the reading count is read as an int, so a missing value shows as 0.
                setText(tvCount, Utils.getInt(map,"status")==2?"审核中":Utils.getInt(map,"status")==5?"未通过":Utils.getInt(picture , "readingNumber") + "阅读");
                break;

            case 3:
                // Q&A items may nest their data under "qandA" or be flat; qandA falls back to the
                // item itself.
                Map qandA = map.get("qandA") != null ? (Map) map.get("qandA") : null;
                account = (Map) map.get("account");
                if (qandA == null) {
                    qandA = map;
                }

                commentNumber = Utils.getInt(qandA, "commentNumber");
                collectionNumber = Utils.getInt(map.containsKey("collectionNumber") ? map : qandA, "collectionNumber");
                isCollection = Utils.getInt(qandA, "isCollection");

                Utils.displayImageCircle((ImageView) holder.getView(R.id.item_photo), getText(account, "icon"));
                setText(holder, R.id.item_name, getText(account, "nickname"));
                setText(holder, R.id.item_time, UTime.getTimeDown(getText(map, "updateDate")));

                tvLike = (TextView) holder.getView(R.id.tvLike);
                TextView tvReply = (TextView) holder.getView(R.id.tvReply);
                tvComment = (TextView) holder.getView(R.id.tvComment);
                tvShare = (TextView) holder.getView(R.id.tvShare);
                TextView tvLabel = (TextView) holder.getView(R.id.tvLabel);
                itemDesc = (TextView) holder.getView(R.id.item_desc);
                TextView titleQuestion = (TextView) holder.getView(R.id.item_title);
                tvCount = (TextView) holder.getView(R.id.item_count);
                RecyclerView recyclerView1 = (RecyclerView) holder.getView(R.id.recyclerView);
                recyclerView1.setNestedScrollingEnabled(false);
                Utils.setVisible(true,tvLabel);

                // When "qandAType" is 0 or missing, "type" is used instead. Type 1 is a question
                // and every other value is treated as an answer.
                int qandAType = Utils.getInt(qandA, "qandAType");
                if (qandAType == 0)
                    qandAType = Utils.getInt(qandA, "type");
                switch (qandAType) {

                    // Question rows show the answer and reading counts together, hide the like,
                    // share, comment, image and reply views, and show the answer action
                    // (item_desc) only for public posts.
                    case 1:
                        setText(titleQuestion, getText(qandA, "title"));
                        setText(tvCount, getText(qandA, "answerNumber") + " 回答 " + getText(qandA, "readingNumber") + " 阅读");
                        tvLabel.setText("提出了问题");
                        setText(tvComment, Utils.getInt(qandA, "answerNumber") + "");
                        Utils.setVisible(false,tvLike,tvShare,tvComment,recyclerView1,tvReply);
                        itemDesc.setVisibility(isClick?View.VISIBLE:View.INVISIBLE);
                        break;
                    // Answer rows show the reply text under the question title, show like, share
                    // and comment, and hide the answer action.
                    default:
                        tvReply.setText(getText(qandA, "content"));
                        setText(titleQuestion, getText(qandA, "questionTitle"));
                        setText(tvCount, getText(qandA, "readingNumber") + " 阅读");
                        Utils.setVisible(true,tvLike,tvShare,tvComment);
                        itemDesc.setVisibility(View.INVISIBLE);
                        tvLabel.setText("回答了问题");
                        setText(tvComment, commentNumber + "");
                        // The answer's images use the same 1, 2 or 3 column grid and decoration
                        // reset as the picture layout.
                        String imgAddress1 = getText(qandA, "imgAddress");
                        if (Utils.isEmpty(imgAddress1)) {
                            recyclerView1.setVisibility(View.GONE);
                        } else {
                            List<String> list1 = new ArrayList<>();
                            if (imgAddress1.contains(",")) {
                                String[] split = imgAddress1.split(",");
                                for (String s : split) {
                                    list1.add(s);
                                }
                            } else {
                                list1.add(imgAddress1);
                            }

                            recyclerView1.setVisibility(View.VISIBLE);
                            int size1 = list1.size();
                            int maxCount1 = size1 == 1 ? 1 : (size1 == 2 ? 2 : 3);
                            recyclerView1.setLayoutManager(new FullyGridLayoutManager(activity, maxCount1, RecyclerView.VERTICAL, false));
                            if (recyclerView1.getItemDecorationCount() > 0) {
                                recyclerView1.removeItemDecorationAt(0);
                            }
                            recyclerView1.addItemDecoration(new GridSpaceItemDecoration(maxCount1, ScreenUtils.dp2px(activity, 3), ScreenUtils.dp2px(activity, 3)));
                            AdNewsContentPicMyList adapter1 = new AdNewsContentPicMyList(o, maxCount1);
                            adapter1.setRound(false);
                            // Here the adapter is attached before replace is called, the reverse
                            // of the picture case.
                            recyclerView1.setAdapter(adapter1);
                            adapter1.replace(list1);
                        }
                        break;
                }
                // The favorite count is set after the inner switch for both kinds of Q&A.
                // item_desc is wired so a tap reaches onClick's answer branch.
                setText(tvLike, collectionNumber + "");
                setOnClick(holder, itemDesc);

                // For Q&A the status label is applied last, overriding the count text the inner
                // switch wrote.
                if(Utils.getInt(map,"status")==2){
                    tvCount.setText("审核中");
                }else if(Utils.getInt(map,"status")==5){
                    tvCount.setText("未通过");
                }
                break;
            case 4:
                tvLike = (TextView) holder.getView(R.id.tvLike);
                TextView tvTag = (TextView) holder.getView(R.id.item_label);
                TextView tvTime = (TextView) holder.getView(R.id.tvTime);
                tvShare = (TextView) holder.getView(R.id.tvShare);

                // For videos only the "video" key is checked; when it is absent, the item itself
                // is used.
                Map video = map.get("video") != null ? (Map) map.get("video") : map;
                commentNumber = Utils.getInt(video, "commentNumber");
                collectionNumber = Utils.getInt(map.containsKey("collectionNumber") ? map : video, "collectionNumber");
                isCollection = Utils.getInt(video, "isCollection");

                setText(tvTime, UTime.getTimeDown(getText(video, "updateDate")));
                setText(tvTag, getText(video, "readingNumber") + "次播放");
                setText(holder, R.id.item_title, getText(video, "title"));
                // The display name comes only from the video's "resource", trimmed, and the fixed
                // fallback is used when it is empty.
                name = getText(video, "resource").trim();
                setText(holder, R.id.item_name, TextUtils.isEmpty(name) ? "校源汇" : name);
                setText(tvLike, collectionNumber + "");
                setText(holder, R.id.tvComment, commentNumber + "");
                displayImage(holder, R.id.item_pic, getText(video, "imgAddress"));

                // The position is stored as a tag so the shared click listener can tell which row
                // was tapped. In edit mode no listener is set here.
                tvShare.setTag(R.id.item_pos, position);
                tvShare.setOnClickListener(isEdit ? null : click);
                break;
        }
        // The checkbox appears only in edit mode, and its checked state then follows whether this
        // item is in the selected list.
        CheckBox checkBox = (CheckBox) holder.getView(R.id.item_chb);
        checkBox.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        if (isEdit) {
            checkBox.setChecked(isSelectedListHas(map));         //判断是否选中
        }

        if (tvShare != null) {
            setOnClick(holder, tvShare);
        }
        // The counts are copied to the top level only once, while the item has no top-level
        // "collectionNumber". Later binds then keep values written by a favorite toggle instead of
        // resetting them from the nested data.
        if (!map.containsKey("collectionNumber")) {
            map.put("commentNumber", commentNumber);
            map.put("collectionNumber", collectionNumber);
            map.put("isCollection", isCollection);
        }
        // The like view shows the selected state when isCollection is 1, read from the top level,
        // which the step above has filled.
        if (tvLike != null) {
            tvLike.setSelected(Utils.getInt(map, "isCollection") == 1);
            setOnClick(holder, tvLike);
        }

        // The position saved under item_data is what the long-press listener reads to find the
        // item.
        holder.itemView.setTag(R.id.item_data, position);
        holder.itemView.setOnLongClickListener(longClickListener);
    }

    @Override
    public void onItemClick(View v, int pos) {
        super.onItemClick(v, pos);

        // In the search list the tap is first sent to "/searchFind/add" with the business id,
        // type, title and account; no callback is passed, so the result is not used.
        Map map = (Map) getItem(pos);
        if (listType == Key.LIST_TYPE_SEARCH_RESULT) {        //判断是从搜索列表点击进入的详情
            map = (Map) getItem(pos);
            Map params = new HashMap();
            params.put("comprehensiveBussinessId", getText(map, "comprehensiveBussinessId"));
            params.put("comprehensiveType", getText(map, "comprehensiveType"));
            params.put("title", getText(map, "title"));
            params.put("accountId", Key.accountId);
            UtilsOKHttp1.getInstance(activity).post(new OKTask("/searchFind/add", params, null));
        }

        // getItemViewType is called again here, which also refreshes isAriticle for this item
        // before the default branch reads it.
        switch (getItemViewType(pos)) {
            case 2:
                if (listType == Key.LIST_TYPE_SEARCH_RESULT) {                              //判断是从搜索列表点击进入的详情
                    // Search items carry their id only as "comprehensiveBussinessId", so it is
                    // copied into the id key the detail screen reads.
                    map.put("pictureId", getText(map, "comprehensiveBussinessId"));
                }
                Map data = map.get("picture") != null ? (Map) map.get("picture") : null;
                if (data != null) {
                    // The nested fields are merged into the item map itself, so the detail screen
                    // gets them at the top level; this also changes the row's stored data.
                    map.putAll(data);
                }
                activity.startActivity(ActPicDetail.getIntent(activity, map));
                break;
            case 3:
                data = map.get("qandA") != null ? (Map) map.get("qandA") : null;
                // The Q&A kind is read from the nested data when it is present, taking "type" when
                // "qandAType" is 0 as convert does. Kind 1 opens the question detail, kind 2 opens
                // the reply detail, and any other kind opens nothing.
                int qandAType1 = Utils.getInt(data == null ? map : data, "qandAType");
                if (qandAType1 == 0)
                    qandAType1 = Utils.getInt(data == null ? map : data, "type");
                if (listType == Key.LIST_TYPE_SEARCH_RESULT) {                              //判断是从搜索列表点击进入的详情
                    map.put("qandAId", getText(map, "comprehensiveBussinessId"));
                    map.put("qandAType", getText(map, "qandAType"));

                    map.put("shareId", getText(map, "comprehensiveBussinessId"));          //赋值给分享id
                }
                switch (qandAType1) {
                    case 1:
                        startActivity(ActQADetail1.getIntent(activity, map));
                        break;
                    case 2:
                        // Reply detail needs a title, so a missing top-level title is replaced
                        // with the nested question's title.
                        data = map.get("qandA") != null ? (Map) map.get("qandA") : null;
                        String oldTitle = getText(map, "title");
                        map.put("title", Utils.isEmpty(oldTitle) ? getText(data, "questionTitle") : oldTitle);
                        startActivity(ActQAReplyDetail.getIntent(activity, map));
                        break;
                }
                break;
            case 4:
                if (listType == Key.LIST_TYPE_SEARCH_RESULT) {                              //判断是从搜索列表点击进入的详情
                    map.put("videoId", getText(map, "comprehensiveBussinessId"));
                }
                data = map.get("video") != null ? (Map) map.get("video") : null;
                if (data != null) {
                    map.putAll(data);
                }
                activity.startActivity(ActNewsVideoPlay.getIntent(activity, (Map) getItem(pos)));
                break;
            case 0:
            case 1:
            default:
                // Articles get the search id copied and their nested fields merged unless the item
                // is already flat (it has "imgMode"). Non-article types that reach this branch
                // open the article detail unchanged.
                if (isAriticle) {
                    if (listType == Key.LIST_TYPE_SEARCH_RESULT) {
                        map.put("articleId", getText(map, "comprehensiveBussinessId"));
                    }
                    if (!map.containsKey("imgMode") && map.get("article") != null) {
                        map.putAll((Map) map.get("article"));
                    }
                }
                activity.startActivity(ActNewsDetail.getIntent(activity, map));
                break;
        }
    }

    /**
     * Taps are routed by view id, and each branch reads the item again by position.
     */
    @Override
    public void onClick(View v, final int pos) {
        super.onClick(v, pos);
        switch (v.getId()) {
            // Only Q&A question rows wire item_desc, so this opens the reply editor for that
            // question.
            case R.id.item_desc:        //回答其他人问题
                Map map = (Map) getItem(pos);
                startActivity(ActQAReplyEdit.getIntent(activity, map));
                break;
            case R.id.ivShare:
            case R.id.tvShare:
                map = (Map) getItem(pos);
                // The share type is "type", or "comprehensiveType" when that is 0. Q&A answers are
                // sent as the special type 32.
                int type = Utils.getInt(map, "type");
                if (type == 0) {
                    type = Utils.getInt(map, "comprehensiveType");
                }

                // For example, type 3 with qandAType 2 becomes 32, so the later branches that test
                // type == 3 no longer match it.
                if (type == WeChatShareUtils.TYPE_QA && Utils.getInt(map, "qandAType") == 2) {
                    type = WeChatShareUtils.TYPE_QA_A;
                }

                String bussinessId = getText(map, "comprehensiveBussinessId");
                String title = getText(map, "title");
                String news = getText(map, "content");
                String image = getText(map, "imgAddress").trim();

                // Flat Q&A items take their id from "qandAId" and their text from the nested or
                // top-level content. Articles and videos use "subtitle" as the share text.
                if (type==WeChatShareUtils.TYPE_QA){
                    bussinessId = getText(map, "qandAId");
                    int qandAType = Utils.getInt(map, "qandAType");
                    if (Utils.isEmpty(title))
                        title = getText(map, qandAType == 2 ? "questionTitle" : "title");
                    news = map.get("qandA")!=null?getText((Map) map.get("qandA"), "content"):getText(map,"content");
                }else if (type==WeChatShareUtils.TYPE_NEWS || type==WeChatShareUtils.TYPE_VIDEO){
                    news = getText(map,"subtitle");
                }

                // Nested data, when present, overrides the id and text chosen above. Picture, Q&A
                // (or type 32), article and video are checked in that order, so only the first
                // match applies.
                Map data = null;
                if (map.get("picture") != null) {
                    data = (Map) map.get("picture");
                    bussinessId = getText(data, "pictureId");
                    news = getText(data, "content");
                } else if (map.get("qandA") != null || type==WeChatShareUtils.TYPE_QA_A) {
                    data = (Map) map.get("qandA");
                    bussinessId = getText(map, "shareId");
                    news = getText(data, "content");
                } else if (map.get("article") != null) {
                    data = (Map) map.get("article");
                    bussinessId = getText(data, "articleId");
                    news = getText(data, "subtitle");
                } else if (map.get("video") != null) {
                    data = (Map) map.get("video");
                    bussinessId = getText(data, "videoId");
                    news = getText(data, "subtitle");
                }
                // The share image always comes from the nested data when there is some, and the
                // nested title is used only when no title was found yet.
                if (data != null) {
                    image = getText(data, "imgAddress");
                    if (Utils.isEmpty(title))
                        title = getText(data, "title");
                }
                // Single-picture article rows (view type 0) share with no image; other types use
                // the first image of a comma list, for example "a.jpg,b.jpg" gives "a.jpg".
                String shareImage = getItemViewType(pos) == 0 ? "" : (!Utils.isEmpty(image) && image.contains(",") ? image.split(",")[0] : image);
                WeChatShareUtils.shareSmall(getFm(), type, bussinessId, "", title, news, shareImage);
                break;
            // The favorite toggle chooses the endpoint and id key by content type. An unknown type
            // posts to the article endpoint with only the account id.
            case R.id.tvLike:
                map = (Map) getItem(pos);
                int type1;
                String key;
                String url;
                // Unlike the share branch, "comprehensiveType" is used only when "type" is absent,
                // not when it is 0.
                if (map.containsKey("type")) {
                    type1 = Utils.getInt(map, "type");
                } else {
                    type1 = Utils.getInt(map, "comprehensiveType");
                }
                Map params = new HashMap();
                params.put("accountId", Key.accountId);
                switch (type1) {
                    case 1:
                        data = (Map) map.get("article");
                        key = data == null ? getText(map, "articleId") : getText(data, "articleId");
                        params.put("articleId", key);
                        url = "/article/collection";
                        break;
                    case 2:
                        data = (Map) map.get("picture");
                        key = data == null ? getText(map, "pictureId") : getText(data, "pictureId");
                        params.put("pictureId", key);
                        url = "/picture/collection";
                        break;
                    case 3:
                        data = (Map) map.get("qandA");
                        key = data == null ? getText(map, "qandAId") : getText(data, "qandAId");
                        // The Q&A endpoint takes the id under "qAndAId", spelled differently from
                        // the "qandAId" item field.
                        params.put("qAndAId", key);
                        url = "/qAndA/collection";
                        break;
                    case 4:
                        data = (Map) map.get("video");
                        key = data == null ? getText(map, "videoId") : getText(data, "videoId");
                        params.put("videoId", key);
                        url = "/video/collection";
                        break;
                    default:
                        url = "/article/collection";
                        break;

                }
                // The response carries the new favorite state and count; the message from the
                // response is shown as a toast whatever the code is.
                final Map likeMap = map;
                UtilsOKHttp1.getInstance(context).post(new OKTask(url, params, new OKCallbackImp() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        Map responseMap = Utils.getResponseMap(result);
                        if (Utils.getInt(responseMap, "code") == 200) {
                            Map dataMap = Utils.getResponseDataMap(responseMap);

                            int curPos = indexOfItem(likeMap);
                            int isCollect = Utils.getInt(dataMap, "isCollection");
                            // In the favorites list an item that is no longer favorited is
                            // removed. Otherwise the new state and count are written to the top
                            // level and the row is redrawn, and convert then keeps these values
                            // because "collectionNumber" is now present.
                            if(listType==Key.LIST_TYPE_FAVORITES && isCollect!=1){
                                if (curPos >= 0) {
                                    remove(curPos);
                                }
                            }else {
                                likeMap.put("isCollection", Utils.getInt(dataMap, "isCollection"));
                                likeMap.put("collectionNumber", Utils.getInt(dataMap, "collectionNumber"));

                                if (curPos >= 0) {
                                    notifyItemChanged(curPos);
                                }
                            }
                        }
                        toast(getText(responseMap, "msg"));
                    }
                }));
                break;
            // The report dialog's item callback removes the row at the position captured when the
            // tap happened.
            case R.id.ivDelete:
                FrgNewsReport.newInstance(new OnItemClickListenerImp() {
                    @Override
                    public void onItemClick(View v, int i) {
                        super.onItemClick(v, i);
                        remove(pos);
                    }
                }).show(getFm(), "tag");
                break;
        }
    }

    private int indexOfItem(Object item) {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i) == item) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A long press on any row offers deletion by the item's "comprehensiveId", and the row is
     * removed when the dialog reports success.
     */
    View.OnLongClickListener longClickListener = v -> {
        int pos = (Integer) v.getTag(R.id.item_data);

        FrgNewsMyDeleteDialog frgNewsMyDeleteDialog = FrgNewsMyDeleteDialog.newInstance(getText((Map) getItem(pos), "comprehensiveId"));
        frgNewsMyDeleteDialog.setCallBack(() -> remove(pos));
        frgNewsMyDeleteDialog.show(getFm(), "delete");
        // Returning true consumes the long press so the item click does not also fire.
        return true;
    };
}
