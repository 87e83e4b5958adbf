/*
 * Lists the user's own published articles in two layouts chosen by "imgMode". A row shows the
 * author, title, comment and favourite counts, a time from UTime.getTimeDown and the review
 * status. Rows pending or rejected by review hide their action buttons and show the status in
 * place of the reading count. A tap opens the article detail, and a long press opens a delete
 * dialog that removes the row once its callback runs. Share sends a mini-program share, and the
 * like button toggles the favourite and writes the server's values back into the item.
 */
package com.mirelor.schoolhui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActNewsDetail;
import com.mirelor.schoolhui.fragment.dialog.FrgNewsMyDeleteDialog;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.UTime;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.WeChatShareUtils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.util.HashMap;
import java.util.Map;

public class AdNewsMyList extends BaseAdapter {


    public AdNewsMyList(Object o) {
        super(o, R.layout.item_news_my_list, R.layout.item_news_my_list_pic);
    }

    @Override
    public int getItemViewType(int position) {
        // imgMode 1 gives view type 0 (item_news_my_list). Any other value, including a missing
        // one, gives 1 (the pic layout).
        return Utils.getInt((Map<String, Object>) getItem(position), "imgMode") == 1 ? 0 : 1;
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        Map<String, Object> map = (Map<String, Object>) getItem(position);
        Map<String, Object> account = (Map<String, Object>) map.get("account");

        // Only the picture layout has an image. An empty address hides both the image and the
        // description.
        if (getItemViewType(position) == 1) {
            TextView item_desc = holder.getView(R.id.item_desc);
            ImageView item_pic = holder.getView(R.id.item_pic);

            String pic = getText(map, "imgAddress").trim();
            if (Utils.isEmpty(pic)){
                item_pic.setVisibility(View.GONE);
                item_desc.setVisibility(View.GONE);
            }
            else {
                // Keeps the first of a comma-separated list. For example, "p1.png,p2.png" shows
                // "p1.png".
                if(pic.contains(",")) pic = pic.split(",")[0];
                item_pic.setVisibility(View.VISIBLE);
                item_desc.setVisibility(View.VISIBLE);
                displayImage(item_pic, pic);
            }
        }

        TextView item_count = (TextView) holder.getView(R.id.item_count);
        TextView tvComment = holder.getView(R.id.tvComment);
        TextView tvLike = holder.getView(R.id.tvLike);
        TextView tvShare = holder.getView(R.id.tvShare);

        Utils.displayImageCircle((ImageView) holder.getView(R.id.item_photo), getText(account, "icon"));
        setText(holder, R.id.item_name, getText(account, "nickname"));
        setText(holder, R.id.item_title, getText(map, "title"));
        setText(holder.getView(R.id.tvComment), "" + Utils.getInt(map, "commentNumber"));
        setText(holder.getView(R.id.tvLike), "" + Utils.getInt(map, "collectionNumber"));
        setText(holder.getView(R.id.item_time), UTime.getTimeDown(getText(map, "updateDate")));

        /*
         *   审核状态:
         *   2.等待审核
         *   5.审核未通过
         */
        int status = Utils.getInt(map,"status");

        // Like, comment and share are shown only when status is neither 2 nor 5.
        Utils.setVisible(status!= 2 && status!= 5,tvLike,tvComment,tvShare);

        // For example, status 2 or 5 shows the matching status text. Any other status with
        // readingNumber 37 shows the count followed by the reading suffix.
        item_count.setText(status==2 ? "审核中" : status==5 ? "未通过" : getText(map, "readingNumber") + "阅读");

        setOnClick(holder, tvShare, tvLike);
        // The position is stored under item_data for the long-click listener, which has no other
        // way to find the row.
        holder.itemView.setTag(R.id.item_data, position);
        holder.itemView.setOnLongClickListener(longClickListener);
        // The like button is selected only when isCollection equals 1.
        tvLike.setSelected(Utils.getInt(map, "isCollection") == 1);
    }

    public void onItemClick(View v, int pos) {
        super.onItemClick(v, pos);

        Map<String, Object> map = (Map<String, Object>) getItem(pos);
        startActivity(ActNewsDetail.getIntent(activity, map));
    }


    View.OnLongClickListener longClickListener = v -> {
        // Reads the position tagged in convert. It is captured so the dialog callback removes the
        // same row.
        final int pos = (Integer) v.getTag(R.id.item_data);
        // The delete dialog receives the item's "comprehensiveId".
        FrgNewsMyDeleteDialog dialog = FrgNewsMyDeleteDialog.newInstance(getText(((Map<String, Object>) getItem(pos)), "comprehensiveId"));
        // The row is removed through the base adapter only when the dialog calls back.
        dialog.setCallBack(() -> remove(pos));
        dialog.show(fm, "delete");
        // Returns true, so the long press is reported as consumed.
        return true;
    };

    public void onClick(View v, int pos) {
        super.onClick(v, pos);
        Map<String, Object> map;
        switch (v.getId()) {
            case R.id.tvShare:
                map = (Map<String, Object>) getItem(pos);
                String articleId = getText(map, "articleId");
                String title = getText(map, "title");
                String subtitle = getText(map, "subtitle");
                String articleCateId = getText(map, "articleCateId");
                String imgAddress = "";

                // Only picture-layout rows share an image. Other rows pass an empty string.
                if (getItemViewType(pos) == 1) {
                    imgAddress = getText(map, "imgAddress").trim();
                    if (!Utils.isEmpty(imgAddress) && imgAddress.contains(",")) {
                        imgAddress = imgAddress.split(",")[0];
                    }
                }

                // Kind 1 marks an article, with articleCateId passed as the category argument.
                WeChatShareUtils.shareSmall(getFm(), WeChatShareUtils.TYPE_NEWS, articleId, articleCateId, getText(map, "title"),
                        "", imgAddress);
                break;
            case R.id.tvLike:
                map = (Map<String, Object>) getItem(pos);
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Key.accountId);
                params.put("articleId", getText(map, "articleId"));
                // Posts the collection toggle. On code 200 the returned isCollection and count
                // replace the item's values and the row is rebound. The message is toasted in
                // every case.
                UtilsOKHttp1.getInstance(activity).post(new OKTask("/article/collection", params, new OKCallbackImp() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        Map<String, Object> map = Utils.getResponseMap(result);
                        if (Utils.getInt(map, "code") == 200) {
                            Map<String, Object> onlyData = Utils.getResponseDataMap(map);
                            Map<String, Object> item = (Map<String, Object>) getItem(pos);
                            item.put("isCollection", getText(onlyData, "isCollection"));
                            item.put("collectionNumber", Utils.getInt(onlyData, "collectionNumber"));
                            notifyItemChanged(pos);
                        }
                        toast(getText(map, "msg"));
                    }
                }));
                break;
        }
    }
}
