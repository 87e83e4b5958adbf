/*
 * Binds Q&A answer rows and handles their report, favorite and share actions. convert fills each
 * row from a map item, with the author in the nested "account" map. It sets up a collapsible body
 * text once the view has been measured and registers the three action views, and onClick
 * dispatches on the view id. Favoriting posts to /qAndA/collection, writes the returned state and
 * count back into the item, then rebinds that row. Sharing hands the item's title, content and
 * first image to WeChatShareUtils.
 */
package com.mirelor.schoolhui.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.LoginActivity;
import com.mirelor.schoolhui.fragment.news.FrgNewsReport;
import com.mirelor.schoolhui.myui.other.ExpandableTextView;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.OnItemClickListenerImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.UTime;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.WeChatShareUtils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.util.HashMap;
import java.util.Map;

public class AdQADetailList extends BaseAdapter {


    public AdQADetailList(Object o) {
        super(o, R.layout.item_qa_detail_list);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int i) {
        TextView name = (TextView) holder.getView(R.id.item_name);
        final ExpandableTextView tvTitle = (ExpandableTextView) holder.getView(R.id.item_title);
        TextView comment = (TextView) holder.getView(R.id.tvComment);
        TextView favorite = (TextView) holder.getView(R.id.tvFavorite);
        TextView share = (TextView) holder.getView(R.id.tvShare);
        ImageView ivDelete = (ImageView) holder.getView(R.id.ivDelete);

        final Map data = (Map) getItem(i);
        Map map = (Map) data.get("account");

        // The report icon is hidden on the current user's own answers.
        ivDelete.setVisibility(Key.accountId.equals(getText(map, "accountId")) ? View.GONE : View.VISIBLE);

        Utils.displayImageCircle((ImageView) holder.getView(R.id.item_photo), getText(map, "icon"));
        setText(name, getText(map, "nickname"));
        setText(holder, R.id.item_time, UTime.getTimeDown(getText(data, "updateDate")));

        //布局完成后按实际宽度初始化可展开/收起的正文
        tvTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener right away makes this setup run once per bind; otherwise
                // every later layout pass would fire it again and reset the text.
                tvTitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Width is only known after layout, so it is read here, minus 20dp; at 2x density
                // 20dp is 40px, so a 360px-wide view wraps at 320px.
                final int containerWidth = tvTitle.getWidth() - ScreenUtils.dp2px(activity, 20);
                tvTitle.initWidth(containerWidth);
                // Bodies longer than three lines are cut off, with a " 全文" suffix to expand and a
                // " 收起" suffix to collapse, both in the same link colour.
                tvTitle.setMaxLines(3);
                tvTitle.setHasAnimation(true);
                tvTitle.setCloseInNewLine(false);
                tvTitle.setOpenSuffix(" 全文");
                tvTitle.setCloseSuffix(" 收起");
                tvTitle.setOpenSuffixColor(Color.parseColor("#4676B4"));
                tvTitle.setCloseSuffixColor(Color.parseColor("#4676B4"));
                // The original text is set last, after the width, line limit and suffixes it is
                // laid out with.
                tvTitle.setOriginalText(getText(data, "content"));
            }
        });

        setText(comment, "" + Utils.getInt(data, "commentNumber"));
        setText(favorite, "" + Utils.getInt(data, "collectionNumber"));
        // Favorite shows as selected only when isCollection is exactly 1.
        favorite.setSelected(Utils.getInt(data, "isCollection") == 1);

        // Only the report, share and favorite views get click handling; the comment count is
        // display-only.
        setOnClick(holder, ivDelete, share, favorite);
    }

    @Override
    public void onClick(View view, int pos) {
        super.onClick(view, pos);
        switch (view.getId()) {
            case R.id.ivDelete:
                FrgNewsReport.newInstance(new OnItemClickListenerImp() {
                    @Override
                    public void onItemClick(View view, int i) {
                        super.onItemClick(view, i);
                        remove(pos);
                    }
                }).show(fm, "tag");
                break;
            case R.id.tvFavorite: {
                Map map = new HashMap();
                map.put("accountId", Key.accountId);
                // The id is read from the item's qandAId key and sent under the qAndAId key.
                map.put("qAndAId", getText((Map) getItem(pos), "qandAId"));
                UtilsOKHttp1.getInstance(context).post(new OKTask("/qAndA/collection", map, new OKCallbackImp() {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        Map map1 = Utils.getResponseMap(s);
                        // Code 200 copies the new isCollection and collectionNumber into the row's
                        // map and rebinds the row, so the count and selected state refresh. Code
                        // 40004 sets Key.isNeedLogin and opens LoginActivity. Any other code shows
                        // the server's msg.
                        if (Utils.getInt(map1, "code") == 200) {
                            Map responseDataMap = Utils.getResponseDataMap(map1);
                            Map map2 = (Map) getItem(pos);
                            map2.put("isCollection", getText(responseDataMap, "isCollection"));
                            map2.put("collectionNumber", Utils.getInt(responseDataMap, "collectionNumber"));
                            notifyItemChanged(pos);
                        } else if (Utils.getInt(map1, "code") == 40004) {
                            Intent intent = new Intent(activity, LoginActivity.class);
                            Key.isNeedLogin = true;
                            startActivity(intent);
                        } else {
                            toast(getText(map1, "msg"));
                        }
                    }
                }));
                break;
            }
            case R.id.tvShare:
                Map item = (Map) getItem(pos);
                String imgAddress = getText(item, "imgAddress");
                // imgAddress may hold several comma-separated addresses, and only the first is
                // shared: "a.jpg,b.jpg" becomes "a.jpg", while a single address passes through
                // unchanged.
                if (!Utils.isEmpty(imgAddress) && imgAddress.contains(",")) {
                    String[] split = imgAddress.split(",");
                    if (split != null && split.length > 0) {
                        imgAddress = split[0];
                    }
                }
                WeChatShareUtils.shareSmall(getFm(), WeChatShareUtils.TYPE_QA, getText(item, "shareId"), "",
                        getText(item, "title"), getText(item, "content"), imgAddress);
                break;
        }
    }
}
