/*
 * Binds a mixed list of news rows (view type 0) and comment rows (view type 1), each backed by a
 * Map whose "viewType" entry picks one of the two layouts handed to BaseAdapter in that order.
 * convert fills each row and registers its clickable views with setOnClick, which routes taps back
 * to onClick along with the row position. onClick dispatches on the tapped view id: it previews a
 * comment photo, likes a comment, deletes or reports it, or opens a news detail or a comment's
 * reply list. Server calls are UtilsOKHttp1 posts that act only when the response "code" is 200,
 * and then ask the hosting ActNewsDetail to reload its comment list.
 */
package com.mirelor.schoolhui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActNewsDetail;
import com.mirelor.schoolhui.activity.BaseActivity;
import com.mirelor.schoolhui.fragment.dialog.FrgPicShowDialog;
import com.mirelor.schoolhui.fragment.dialog.FrgTipDialog;
import com.mirelor.schoolhui.fragment.news.FrgNewsCommentList1;
import com.mirelor.schoolhui.fragment.news.FrgNewsReport;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.OnItemClickListenerImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.util.HashMap;
import java.util.Map;

public class AdNewsDetailNewsAndCommet extends BaseAdapter {

    /**
     * o is the host. Later actions treat it as an ActNewsDetail, a Fragment or a BaseActivity. The
     * layouts are listed in view-type order, news first and comment second.
     */
    public AdNewsDetailNewsAndCommet(Object o) {
        super(o, R.layout.item_news_detail_news, R.layout.item_news_detail_comment);
    }

    @Override
    public int getItemViewType(int position) {
        // The type is read straight from the item's own "viewType" entry. convert treats 0 as a
        // news row and any other value as a comment row.
        return Utils.getInt((Map) getItem(position), "viewType");
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        Map data = (Map) getItem(position);
        if (getItemViewType(position) == 0) {
            ImageView iv = holder.getView(R.id.item_pic);
            TextView playTV = holder.getView(R.id.tvPlay);
            TextView bottomTV = holder.getView(R.id.item_count);
            setText(holder.getView(R.id.item_title), getText(data, "title"));
            Map account = (Map) data.get("account");
            // The source label prefers "resource", then the account nickname, and falls back to a
            // fixed name when both are empty.
            String accountStr = getText(data, "resource");
            if (Utils.isEmpty(accountStr)) {
                accountStr = getText(account, "nickname");
            }
            setText(holder.getView(R.id.item_name), (Utils.isEmpty(accountStr) ? "校源汇" : accountStr));
            setText(bottomTV, getText(data, "commentNumber") + "评论");
            String photo_url = getText(data, "imgAddress");
            if (!TextUtils.isEmpty(photo_url)) {
                // Only the first image of a comma-separated list is shown, so "a.jpg,b.jpg"
                // displays a.jpg.
                if (photo_url.contains(",")) {//如果有多张图，就显示集合中的第一张
                    String[] imgUrl_arr = photo_url.split(",");
                    if (imgUrl_arr != null && imgUrl_arr.length > 0) {
                        photo_url = photo_url.split(",")[0];
                    }
                }
                displayImage(iv, photo_url);
                iv.setVisibility(View.VISIBLE);
            } else {
                // The view is hidden explicitly because holders are recycled, and a previous row's
                // image would otherwise stay visible.
                iv.setVisibility(View.GONE);
            }
            // tvPlay is registered, but its onClick case does nothing. A tap anywhere else on the
            // row reaches the default branch and opens the news detail.
            setOnClick(position, playTV, holder.itemView);
        } else {
            TextView bottomTV = holder.getView(R.id.item_count), labelTV = holder.getView(R.id.item_label);
            TextView btnDelete = holder.getView(R.id.tvDelete);
            ImageView ivAvatar = holder.getView(R.id.item_pic), ivDelete = holder.getView(R.id.ivDelete), item_photo = holder.getView(R.id.item_photo);

            String url = getText(data, "imgAddress");
            if (!TextUtils.isEmpty(url)) {
                displayImage(item_photo, url);
                item_photo.setVisibility(View.VISIBLE);
            } else {
                item_photo.setVisibility(View.GONE);
            }

            Map account = (Map) data.get("account");
            String name = getText(account, "nickname");
            String phone_num = getText(account, "phone");
            // When there is no nickname, the phone is masked to its first and last three
            // characters, so "13812345678" shows as "138***678".
            setText(holder, R.id.item_name, TextUtils.isEmpty(name) ? phone_num.substring(0, Math.min(3, phone_num.length())) + "***" + phone_num.substring(Math.max(0, phone_num.length() - 3)) : name);
            Utils.displayPhotoCircle(ivAvatar, (getText(account, "icon")));

            // Comments posted by the current account (accountId equal to Key.accountId) show the
            // delete button. All others show the report icon in its place.
            boolean isMyAdd = Key.accountId.equals(getText(data, "accountId"));
            btnDelete.setVisibility(isMyAdd ? View.VISIBLE : View.GONE);
            ivDelete.setVisibility(isMyAdd ? View.GONE : View.VISIBLE);
            setText(holder, R.id.item_desc, getText(data, "content"));
            setText(holder, R.id.item_time, getText(data, "updateDate"));
            setText(labelTV, getText(data, "replyNumber") + "回复");
            setText(bottomTV, getText(data, "collectionNumber"));
            // The like count doubles as the like toggle, and it is drawn selected when "isPoint"
            // is above zero.
            bottomTV.setSelected(Utils.getInt(data, "isPoint") > 0);
            // item_photo is registered even when hidden, so its tap opens the full-size preview
            // only when an image exists.
            setOnClick(position, btnDelete, ivDelete, bottomTV, item_photo, holder.itemView);
        }

    }

    @Override
    public void onClick(View v, int pos) {
        super.onClick(v, pos);
        Map data = (Map) getItem(pos);
        int viewType = getItemViewType(pos);
        switch (v.getId()) {
            case R.id.item_photo://显示大图
                FrgPicShowDialog.newInstance(getText(data, "imgAddress")).show(activity.fm, "pic");
                break;
            case R.id.item_count://点赞
                Map params = new HashMap();
                params.put("accountId", Key.accountId);
                params.put("articleCommentId", getText(data, "articleCommentId"));
                UtilsOKHttp1.getInstance(activity).post(new OKTask("/articleComment/point", params, new OKCallbackImp() {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        Map map = Utils.getResponseMap(response);
                        int code = Utils.getInt(map, "code");
                        toast(code == 200 ? "操作成功" : getText(map, "msg"));
                        if (code == 200) {
                            // v is the tapped item_count view captured from onClick, so it is
                            // marked liked before the comment list reloads.
                            v.setSelected(true);
                            // The reload is requested only when the host is an ActNewsDetail, and
                            // the like stays local otherwise.
                            if (o instanceof ActNewsDetail) ((ActNewsDetail) o).doRefreshCommentList();
                        }
                    }
                }));
                break;
            case R.id.tvDelete://删除评论
                // The delete request is sent only from the confirmation's onOk, and cancelling
                // does nothing.
                FrgTipDialog.newInstance("确定要删除吗？", new FrgTipDialog.DialogBtnClickListener() {
                    @Override
                    public void onOk(View v) {
                        Map map = new HashMap();
                        map.put("accountId", Key.accountId);
                        map.put("articleCommentId", getText(data, "articleCommentId"));
                        UtilsOKHttp1.getInstance(activity).post(new OKTask("/articleComment/delete", map, new OKCallbackImp() {
                            @Override
                            public void onSuccess(String response) {
                                super.onSuccess(response);
                                Map map = Utils.getResponseMap(response);
                                int code = Utils.getInt(map, "code");
                                toast(code == 200 ? "删除成功" : getText(map, "msg"));
                                // On success the whole comment list is reloaded from the host
                                // rather than removing just this row.
                                if (code == 200) {
                                    ((ActNewsDetail)o).doRefreshCommentList();
                                }
                            }
                        }));
                    }

                    @Override
                    public void onCancel(View v) {
                    }
                }).show(activity.fm, "delete");
                break;
            case R.id.ivDelete://举报
                // Reporting makes no request here. When the report dialog reports an item click,
                // the row at pos is removed locally.
                FrgNewsReport.newInstance(new OnItemClickListenerImp() {
                    @Override
                    public void onItemClick(View view, int i) {
                        super.onItemClick(view, i);
                        remove(pos);
                    }
                }).show((o instanceof Fragment) ? ((Fragment) o).getChildFragmentManager() : ((BaseActivity) o).getSupportFragmentManager(), "tag");
                break;
            case R.id.tvPlay:
                break;
            default:
                // Taps that match none of the ids above fall back to the row's view type.
                switch (viewType) {
                    case 0:
                        activity.startActivity(ActNewsDetail.getIntent(activity, (Map) getItem(pos)));
                        break;
                    case 1:
                        // The comment map receives "isCollection" from the detail screen's frg
                        // data, so the reply list can show the article's collection state. This
                        // cast needs the activity to be an ActNewsDetail.
                        data.put("isCollection", ((ActNewsDetail)activity).frg.data.get("isCollection"));
                        FrgNewsCommentList1.newInstance(2, data, new OnItemClickListenerImp() {
                            @Override
                            public void onItemClick(View view, int i) {
                                super.onItemClick(view, i);
                                // When the reply list reports an item click, the comment row that
                                // opened it is removed from this adapter.
                                remove(pos);
                            }
                        }).show(activity.fm, "comment");
                        break;
                }
                break;
        }
    }

}
