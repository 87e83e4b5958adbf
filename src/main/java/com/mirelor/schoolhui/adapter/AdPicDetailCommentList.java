/*
 * Binds the comment rows shown under a picture or Q&A detail screen and handles taps on them.
 * convert fills each row from a map item, with the commenter in the nested "account" map, and
 * registers the row's controls; onClick then dispatches on the tapped view's id. Likes and
 * deletions post to the server through UtilsOKHttp1 and, on code 200, send message 1004 to the
 * host activity class through MyApplication. Reporting a comment or opening its reply list uses
 * dialogs that remove the row afterwards. The host must be ActQAReplyDetail or ActPicDetail,
 * because the default branch casts to one of them.
 */
package com.mirelor.schoolhui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActPicDetail;
import com.mirelor.schoolhui.activity.ActQAReplyDetail;
import com.mirelor.schoolhui.activity.MyApplication;
import com.mirelor.schoolhui.fragment.dialog.FrgPicShowDialog;
import com.mirelor.schoolhui.fragment.dialog.FrgTipDialog;
import com.mirelor.schoolhui.fragment.news.FrgNewsCommentList1;
import com.mirelor.schoolhui.fragment.news.FrgNewsReport;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.KeyBroadcast;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.OnItemClickListenerImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.util.HashMap;
import java.util.Map;

public class AdPicDetailCommentList extends BaseAdapter {

    boolean isQA = false;

    public AdPicDetailCommentList(Object o) {
        super(o, R.layout.item_news_detail_comment);
        // Fixed once, from the host activity's type; it picks the like endpoint, the id key and
        // which activity class receives message 1004.
        isQA = activity instanceof ActQAReplyDetail;
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int i) {
        TextView count = (TextView) holder.getView(R.id.item_count);
        TextView label = (TextView) holder.getView(R.id.item_label);
        TextView tvDelete = (TextView) holder.getView(R.id.tvDelete);
        ImageView pic = (ImageView) holder.getView(R.id.item_pic);
        ImageView ivDelete = (ImageView) holder.getView(R.id.ivDelete);
        ImageView photo = (ImageView) holder.getView(R.id.item_photo);
        ImageView ivClose = (ImageView) holder.getView(R.id.ivClose1);

        Map item = (Map) getItem(i);
        String imgAddress = getText(item, "imgAddress");
        // Rows with no attached image hide the photo view with GONE, so it takes no space in the
        // row.
        if (!TextUtils.isEmpty(imgAddress)) {
            displayImage(photo, imgAddress);
            photo.setVisibility(View.VISIBLE);
        } else {
            photo.setVisibility(View.GONE);
        }
        Map account = (Map) item.get("account");
        String nickname = getText(account, "nickname");
        String phone = getText(account, "phone");
        // With no nickname, the name falls back to the phone with only its first and last three
        // digits kept, e.g. 12345678901 becomes 123***901; with no phone either, a fixed
        // placeholder name is shown.
        if (TextUtils.isEmpty(nickname)) {
            if (Utils.isEmpty(phone)) {
                nickname = "未命名";
            } else {
                nickname = phone.substring(0, 3) + "***" + phone.substring(phone.length() - 3);
            }
        }
        setText(holder, R.id.item_name, nickname);
        Utils.displayPhotoCircle(pic, getText(account, "icon"));
        // This icon opens the report dialog in onClick, so it is hidden on the user's own comments
        // by comparing the comment's accountId with Key.accountId.
        ivDelete.setVisibility(Key.accountId.equals(getText(account, "accountId")) ? View.GONE : View.VISIBLE);
        setText(holder, R.id.item_desc, getText(item, "content"));
        setText(holder, R.id.item_time, getText(item, "updateDate"));
        setText(label, getText(item, "replyNumber") + "回复");
        setText(count, getText(item, "collectionNumber"));
        // Selected marks that the current user already liked this comment; any isPoint above zero
        // counts as liked.
        count.setSelected(Utils.getInt(item, "isPoint") > 0);

        // Any tapped view without one of the ids listed in onClick, such as the row itself, lands
        // in the default branch.
        setOnClick(i, tvDelete, ivDelete, count, photo, holder.itemView);
    }

    @Override
    public void onClick(View view, int pos) {
        super.onClick(view, pos);
        switch (view.getId()) {
            case R.id.item_photo:{
                Map item = (Map) getItem(pos);
                FrgPicShowDialog.newInstance(getText(item, "imgAddress")).show(activity.fm, "pic");
                break;
            }
            case R.id.item_count: {
                Map item = (Map) getItem(pos);
                Map map = new HashMap();
                String base;
                // Q&A and picture comments use different endpoints and different key names for the
                // same commentId value.
                if (isQA) {
                    base = "/qAndAComment/point";
                } else {
                    base = "/pictureComment/point";
                }
                map.put("accountId", Key.accountId);
                if (isQA) {
                    map.put("qAndACommentId", getText(item, "commentId"));
                } else {
                    map.put("pictureCommentId", getText(item, "commentId"));
                }
                UtilsOKHttp1.getInstance(activity).post(new OKTask(base, map, new OKCallbackImp() {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        Map map = Utils.getResponseMap(response);
                        int code = Utils.getInt(map, "code");
                        toast(code == 200 ? "操作成功" : getText(map, "msg"));
                        // Only code 200 marks the tapped view as selected and notifies the host;
                        // any other code only shows the server's msg.
                        if (code == 200){
                            view.setSelected(true);
                            MyApplication.getInstance().sendMessage(isQA ? ActQAReplyDetail.class : ActPicDetail.class, KeyBroadcast.UPDATE_COMMENT_LIST, null);
                        }
                    }
                }));
                break;
            }
            case R.id.tvDelete: {
                Map data = (Map) getItem(pos);
                // Deletion runs only after the user confirms in the tip dialog, and cancel does
                // nothing. Unlike likes, it always uses the comprehensiveComment endpoint and id,
                // whichever host is showing.
                FrgTipDialog.newInstance("确定要删除吗？", new FrgTipDialog.DialogBtnClickListener() {
                    @Override
                    public void onOk(View view) {
                        Map map = new HashMap();
                        map.put("accountId", Key.accountId);
                        map.put("comprehensiveCommentId", getText(data, "comprehensiveCommentId"));
                        UtilsOKHttp1.getInstance(activity).post(new OKTask("/comprehensiveComment/delete", map, new OKCallbackImp() {
                            @Override
                            public void onSuccess(String s) {
                                super.onSuccess(s);
                                Map map = Utils.getResponseMap(s);
                                int code = Utils.getInt(map, "code");
                                toast(code == 200 ? "删除成功" : getText(map, "msg"));
                                if (code == 200) {
                                    MyApplication.getInstance().sendMessage(isQA ? ActQAReplyDetail.class : ActPicDetail.class, KeyBroadcast.UPDATE_COMMENT_LIST, null);
                                }
                            }
                        }));
                    }

                    @Override
                    public void onCancel(View view) {

                    }
                }).show(fm, "delete");
                break;
            }
            // Once the report dialog reports an item click, the row is removed from this list
            // locally, with no reload.
            case R.id.ivDelete: {
                FrgNewsReport.newInstance(new OnItemClickListenerImp() {
                    @Override
                    public void onItemClick(View view, int i) {
                        super.onItemClick(view, i);
                        remove(pos);
                    }
                }).show(fm, "tag");
                break;
            }
            // The item map itself gains the host's isCollection flag and pictureId before the
            // reply list opens, so these keys stay on the adapter's item afterwards.
            default: {
                Map item = (Map) getItem(pos);
                if (activity instanceof ActQAReplyDetail) {
                    item.put("isCollection", ((ActQAReplyDetail) activity).frg.data.get("isCollection"));
                    item.put("pictureId", getText(((ActQAReplyDetail) activity).data, "pictureId"));
                } else {
                    item.put("isCollection", ((ActPicDetail) activity).frg.data.get("isCollection"));
                    item.put("pictureId", getText(((ActPicDetail) activity).data, "pictureId"));
                }

                // The first argument is 8 for Q&A comments and 6 for picture comments; an item
                // click reported by the reply dialog removes the row at pos.
                FrgNewsCommentList1.newInstance(isQA ? Key.TYPE_COMMENT_QA_COMMENT : Key.TYPE_COMMENT_PIC_COMMENT, item, new OnItemClickListenerImp() {
                    @Override
                    public void onItemClick(View view, int i) {
                        super.onItemClick(view, i);
                        remove(pos);
                    }
                }).show(fm, "comment");
            }
        }
    }
}
