/*
 * Binds one row of a question-and-answer feed, where each row map is either a question (qandAType
 * 1) or a reply (any other type), and then routes the row's taps. convert reads the optional
 * nested "qandA" map, falling back to the row itself, and uses it for counts, text and images,
 * while the nested "account" map supplies the avatar and nickname. A review status of 2 or 5
 * overrides the count text and hides the edit control on questions. The like, share and edit views
 * call onClick, which either shares on a background thread or posts a collection toggle and writes
 * the server's reply back into the row map before rebinding. A long press uses the row position
 * stored in the item view's tag to open a delete dialog.
 */
package com.mirelor.schoolhui.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActQADetail1;
import com.mirelor.schoolhui.activity.ActQAReplyDetail;
import com.mirelor.schoolhui.activity.ActQAReplyEdit;
import com.mirelor.schoolhui.fragment.dialog.FrgNewsMyDeleteDialog;
import com.mirelor.schoolhui.myui.other.ExpandableTextView;
import com.mirelor.schoolhui.myui.other.FullyGridLayoutManager;
import com.mirelor.schoolhui.myui.other.GridSpaceItemDecoration;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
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

public class AdQAList extends BaseAdapter {
    /**
     * Passed by the two-argument constructor and stored, but convert and the click handlers never
     * read it.
     */
    boolean isHistory;

    public AdQAList(Object object, boolean isHistory) {
        super(object, R.layout.item_news_pic_list);
        this.isHistory = isHistory;
    }

    public AdQAList(Object object) {
        this(object, false);
    }

    @Override
    public void convert(BaseRecyclerHolder rholder, int rposition) {
        // Rows are raw maps, so every lookup below goes through getText or Utils.getInt on string
        // keys.
        Map map = (Map) getItem(rposition);
        setText(rholder, R.id.item_title, getText(map, "title"));
        Map qandA = (Map) map.get("qandA");
        Map account = (Map) map.get("account");
        // A reply row carries its question fields inside "qandA", while a question row holds them
        // directly, so data points at whichever map is present.
        Map data = qandA == null ? map : qandA;
        //Q&A 类型 1提问 2回复
        Utils.displayImageCircle(((ImageView) rholder.getView(R.id.item_photo)), getText(account, "icon"));
        setText(rholder, R.id.item_name, getText(account, "nickname"));
        setText(rholder, R.id.item_time, UTime.getTimeDown(getText(map, "updateDate")));

        TextView tvLike = ((TextView) rholder.getView(R.id.tvLike));
        ExpandableTextView tvReply = ((ExpandableTextView) rholder.getView(R.id.tvReply));
        TextView tvComment = ((TextView) rholder.getView(R.id.tvComment));
        TextView tvShare = ((TextView) rholder.getView(R.id.tvShare));
        TextView tvLabel = ((TextView) rholder.getView(R.id.tvLabel));
        TextView item_desc = ((TextView) rholder.getView(R.id.item_desc));
        TextView item_title = ((TextView) rholder.getView(R.id.item_title));
        TextView item_count = ((TextView) rholder.getView(R.id.item_count));

        RecyclerView recyclerView = ((RecyclerView) rholder.getView(R.id.recyclerView));
        int status = Utils.getInt(map, "status"); //审核状态  2、审核中 5、未通过
        // Rows with status 2 or 5 are treated alike: the edit entry is hidden for questions, and
        // the switch further down replaces the count text with the status label.
        boolean isShenghe = status == 2 || status == 5;
        // Both views are reset to visible on every bind because holders are recycled, and the
        // question branch hides tvReply again.
        Utils.setVisible(true, tvReply, tvLabel);

        int qandAType = Utils.getInt(map, "qandAType");
        String content = getText(data, "content");

        if (qandAType == 1) {
            setText(item_title, getText(data, "title"));
            // For example, answerNumber 3 and readingNumber 40 give "3 回答 40 阅读", unless the
            // status switch overwrites it.
            setText(item_count, getText(data, "answerNumber") + " 回答 " + getText(data, "readingNumber") + " 阅读");
            tvLabel.setText("提出了问题");

            setText(tvComment, Utils.getInt(data, "answerNumber") + "");
            Utils.setVisible(false, tvLike, tvShare, tvComment, recyclerView, tvReply);
            // INVISIBLE rather than GONE keeps the row height the same whether or not the edit
            // entry is offered.
            item_desc.setVisibility(!isShenghe ? View.VISIBLE : View.INVISIBLE);
            setText(tvLike, getText(data, "collectionNumber"));
        } else {
            setText(tvLike, getText(data, "collectionNumber"));
            setText(tvComment, getText(data, "commentNumber"));
            setText(item_title, getText(data, "questionTitle"));
            setText(item_count, getText((qandA == null ? map : qandA), "readingNumber") + " 阅读");

            Utils.setVisible(true, tvLike, tvShare, tvComment);
            item_desc.setVisibility(View.INVISIBLE);
            tvLabel.setText("回答了问题");

            // tvReply has no width until layout, so its setup waits for a global layout pass and
            // returns early while the reply view is not visible.
            item_title.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (tvReply.getVisibility() != View.VISIBLE) {
                        return;
                    }
                    // Runs once: after the first pass in which tvReply is visible, the listener
                    // removes itself so later layouts do not reapply the text.
                    tvReply.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int dp20 = ScreenUtils.dp2px(activity, 20.0F);
                    // The usable width is the measured width minus 20dp, for example 340px minus
                    // 60px on a 3x screen, leaving 280px for the three-line collapsed text.
                    int maxWidth = tvReply.getWidth() - dp20;
                    tvReply.initWidth(maxWidth); //设置最大宽度
                    tvReply.setMaxLines(3);
                    tvReply.setHasAnimation(true);
                    tvReply.setOpenSuffix(" 全文");
                    tvReply.setCloseSuffix(" 收起");
                    tvReply.setCloseInNewLine(false);
                    tvReply.setOpenSuffixColor(Color.parseColor("#4676B4"));
                    tvReply.setCloseSuffixColor(Color.parseColor("#4676B4"));
                    // The text is set last, after the width, line limit and suffixes it depends
                    // on.
                    tvReply.setOriginalText(content);
                }
            });

            String imgAddress = getText(data, "imgAddress");
            if (Utils.isEmpty(imgAddress)) {
                recyclerView.setVisibility(View.GONE);
            } else {
                List pics = new ArrayList();
                // A comma-separated address list becomes one picture per entry, and a single
                // address becomes a one-element list.
                if (imgAddress.contains(",")) {
                    for (String s : imgAddress.split(",")) {
                        pics.add(s);
                    }
                } else {
                    pics.add(imgAddress);
                }
                recyclerView.setVisibility(View.VISIBLE);
                // The column count follows the number of pictures, capped at 3: 1 picture gives 1
                // column, 2 give 2, and 4 or more still give 3.
                int spanCount;
                int size = pics.size();
                if (size == 1) {
                    spanCount = 1;
                } else if (size == 2) {
                    spanCount = 2;
                } else {
                    spanCount = 3;
                }
                recyclerView.setLayoutManager(new FullyGridLayoutManager(activity, spanCount, RecyclerView.VERTICAL, false));
                // A recycled holder already has the spacing decoration from an earlier bind, so
                // the old one is dropped before a new one is added. Otherwise the gaps would grow
                // each time.
                if (recyclerView.getItemDecorationCount() > 0)
                    recyclerView.removeItemDecorationAt(0);
                recyclerView.addItemDecoration(new GridSpaceItemDecoration(spanCount, ScreenUtils.dp2px(activity, 5.0F), ScreenUtils.dp2px(activity, 5.0F)));
                // A new picture adapter is created on every bind so that it matches this row's
                // span count.
                AdMallOrderCommentPicList picAdapter = new AdMallOrderCommentPicList(o, spanCount);
                picAdapter.setRound(false);
                recyclerView.setAdapter(picAdapter);
                picAdapter.replace(pics);
            }
            recyclerView.setNestedScrollingEnabled(false);
        }

        // Runs after both branches, so the review label always wins over the answer and reading
        // counts.
        switch (status) { //审核状态  2、审核中 5、未通过
            case 2:
                item_count.setText("审核中");
                break;
            case 5:
                item_count.setText("未通过");
                break;
        }
        // The selected state drives the like icon, and it is refreshed from the row map after a
        // collection toggle.
        tvLike.setSelected(Utils.getInt(map, "isCollection") == 1);
        setOnClick(rholder, item_desc, tvReply, tvShare, tvLike);
        // The row's position is stored in the tag so the shared long-press listener can find its
        // data.
        rholder.itemView.setTag(R.id.item_data, rposition);
        rholder.itemView.setOnLongClickListener(longClickListener);
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        Map map = (Map) getItem(position);
        int qandAType = Utils.getInt(map, "qandAType");
        switch (qandAType) {
            case 1:
                startActivity(ActQADetail1.getIntent(activity, map));
                break;
            case 2:
                String title = getText(map, "title");
                // The row map is changed in place: a reply with no title gets its question title
                // copied into "title" before it is handed to the detail screen.
                map.put("title", (Utils.isEmpty(title) ? getText(map, "questionTitle") : title));
                startActivity(ActQAReplyDetail.getIntent(activity, map));
                break;
        }
    }

    @Override
    public void onClick(View view, int pos) {
        super.onClick(view, pos);
        switch (view.getId()) {
            case R.id.item_desc: //编辑
                startActivity(ActQAReplyEdit.getIntent(activity, (Map) getItem(pos)));
                break;
            case R.id.tvShare:
                // Sharing stops silently when the check fails, and no message is shown.
                if (!WeChatShareUtils.isWXAppInstalled(activity, "YOUR_WECHAT_APP_ID")) {
                    return;
                }
                // The share runs on a plain background thread, and the row is read from inside
                // that thread.
                new Thread(() -> {
                    Map item = (Map) getItem(pos);
                    String imgAddress = getText(item, "imgAddress").trim();
                    // Only the first address of a comma-separated list is used as the share image,
                    // for example "a.jpg,b.jpg" gives "a.jpg".
                    String path = !Utils.isEmpty(imgAddress) && imgAddress.contains(",") ?
                            imgAddress.split(",")[0] : imgAddress;

//                    类型 1提问 2回复
                    int qandAType = Utils.getInt(item, "qandAType");
                    // A reply (type 2) shares its parent question's id and title under "qid" and
                    // "questionTitle", while other rows use "qandAId" and "title".
                    WeChatShareUtils.shareSmall(getFm(), WeChatShareUtils.TYPE_QA, getText(item, qandAType == 2 ? "qid" : "qandAId"), "",
                            getText(item, qandAType == 2 ? "questionTitle" : "title"), getText(item, "content"), path);
                }).start();
                break;
            case R.id.tvLike: //收藏
                Map map = new HashMap();
                map.put("accountId", Key.accountId);
                // The request key is spelled "qAndAId", but its value is read from the row's
                // "qandAId".
                map.put("qAndAId", getText((Map) getItem(pos), "qandAId"));
                UtilsOKHttp1.getInstance(context).post(new OKTask("/qAndA/collection", map, new OKCallbackImp() {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        Map map = Utils.getResponseMap(response);
                        // Only a code 200 reply updates the row. The server's msg is shown as a
                        // toast either way.
                        if (Utils.getInt(map, "code") == 200) {
                            Map data = Utils.getResponseDataMap(map);
                            Map item = (Map) getItem(pos);
                            // The new collected flag and count come from the response rather than
                            // being toggled locally. notifyItemChanged then rebinds the row so
                            // tvLike's selected state and number match.
                            item.put("isCollection", getText(data, "isCollection"));
                            item.put("collectionNumber", Utils.getInt(data, "collectionNumber"));
                            notifyItemChanged(pos);
                        }
                        toast(getText(map, "msg"));
                    }
                }));
                break;
        }
    }

    View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // The position is the one stored during the last bind of this view.
            int position = (int) v.getTag(R.id.item_data);
            Map map = (Map) getItem(position);
            FrgNewsMyDeleteDialog frg = FrgNewsMyDeleteDialog.newInstance(getText(map, "comprehensiveId"));
            // When the dialog confirms, the row at that captured position is removed from the
            // adapter.
            frg.setCallBack(() -> AdQAList.this.remove(position));
            frg.show(fm, "delete");
            // Returning true consumes the long press so the item click does not also fire.
            return true;
        }
    };

}
