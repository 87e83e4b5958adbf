/*
 * Binds one comment or reply row from a server response map and handles taps on it. convert fills
 * the author name, avatar, optional picture, text, time, reply count and like count. It shows a
 * delete button on rows owned by the signed-in account and a close icon on all other rows, then
 * registers those views for clicks by position. onClick reads the same row map again and uses the
 * type given at construction to choose the delete or like endpoint and its id parameters. It posts
 * the request with the account id, and on code 200 reloads the host list. The close icon opens a
 * report dialog that removes the row locally.
 */
package com.mirelor.schoolhui.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.MyApplication;
import com.mirelor.schoolhui.fragment.dialog.FrgPicShowDialog;
import com.mirelor.schoolhui.fragment.dialog.FrgTipDialog;
import com.mirelor.schoolhui.fragment.news.FrgNewsCommentList1;
import com.mirelor.schoolhui.fragment.news.FrgNewsReport;
import com.mirelor.schoolhui.myui.other.PointerPopupWindow;
import com.mirelor.schoolhui.myui.other.WaitDialog;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.KeyBroadcast;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.OnItemClickListenerImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.util.HashMap;
import java.util.Map;

/**
 * Rows are plain Maps from the response, and type, fixed at construction, decides which endpoints
 * the delete and like actions call.
 */
public class AdNewsCommentList extends BaseAdapter {
    //文章评论回复2,视频评论3,视频评论回复4,综合评论5,美图评论回复6,问答评论回复8
    int type;
    /**
     * Only video comments (3) and comprehensive comments (5) show the reply-count label; this is
     * decided once in the constructor and applies to every row.
     */
    boolean isCanReply;

    /**
     * type must be one of the codes listed above for onClick to build a request; every row
     * inflates item_news_detail_comment_list.
     */
    public AdNewsCommentList(Object o, int type) {
        super(o, R.layout.item_news_detail_comment_list);
        this.type = type;
        isCanReply = type == 3 || type == 5;
    }

    /**
     * Runs per visible row; every view's visibility is set explicitly on both branches, so a
     * recycled holder never keeps the state of a previous row.
     */
    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        Map map = (Map) getItem(position);
        TextView itemCount = (TextView) holder.getView(R.id.item_count);
        TextView itemLabel = (TextView) holder.getView(R.id.item_label);
        TextView item_delete = (TextView) holder.getView(R.id.tvDelete);
        ImageView itemPhoto = (ImageView) holder.getView(R.id.item_photo);
        ImageView itemPic = (ImageView) holder.getView(R.id.item_pic);
        ImageView iv_close = (ImageView) holder.getView(R.id.ivClose1);

        // The author's fields come from the nested account map, not from the row map itself.
        Map account = (Map) map.get("account");
        String accountName = getText(account,"nickname");
        // Without a nickname the name is masked from the phone as its first three and last three
        // characters around ***, so 12345678 shows as 123***678; a shorter phone is kept whole on
        // each side.
        if(TextUtils.isEmpty(accountName)){
            String accountPhone = getText(account,"phone");
            String header = accountPhone.substring(0,Math.min(3,accountPhone.length()));
            String tail = accountPhone.substring(Math.max(0,accountPhone.length()-3));
            accountName = header+"***"+tail;
        }
        setText(holder, R.id.item_name, accountName);
        Utils.displayPhotoCircle(itemPhoto, getText(account,"icon"));

        // The picture view collapses with GONE when imgAddress is empty, so rows without an image
        // take no space for it.
        String imgAddress = getText(map, "imgAddress");
        if (!TextUtils.isEmpty(imgAddress)) {
            displayImage(itemPic, imgAddress);
            itemPic.setVisibility(View.VISIBLE);
        } else {
            itemPic.setVisibility(View.GONE);
        }
        // 自己的回复自己可以删除，其他的，用户可以举报
        String accountId = getText(map,"accountId");
        // Key.accountId is the signed-in account; because one view takes canDel and the other its
        // inverse, exactly one of delete and report is visible on every row.
        boolean canDel = Key.accountId.equals(accountId);
        item_delete.setVisibility(canDel?View.VISIBLE:View.GONE);
        iv_close.setVisibility(canDel?View.GONE:View.VISIBLE);

        itemLabel.setVisibility(isCanReply ? View.VISIBLE : View.GONE);
        // A positive isPoint means this account already liked the row, shown through the count
        // view's selected state.
        itemCount.setSelected(Utils.getInt(map, "isPoint") > 0);

        setText(holder, R.id.item_desc, getText(map,"content"));
        setText(holder, R.id.item_time, getText(map,"createDate"));
        setText(itemLabel, getText(map,"replyNumber") + "回复");
        setText(itemCount, getText(map,"collectionNumber"));

        // Views passed here reach onClick with this position; the reply label is not among them.
        setOnClick(position, iv_close, item_delete, itemCount, itemPic, holder.itemView);

    }

    /**
     * super.onClick runs first, then the tapped view's id picks the action.
     */
    @Override
    public void onClick(View v, int pos) {
        super.onClick(v, pos);

        // The row map is fetched again by pos, so the handlers below and their callbacks act on
        // the tapped item.
        Map map = (Map) getItem(pos);
        switch (v.getId()) {
            //删除
            case R.id.tvDelete:
                FrgTipDialog
                    .newInstance("确定要删除吗？", new FrgTipDialog.DialogBtnClickListener(){
                        @Override
                        public void onOk(View v) {
                            // The wait dialog opens before the request and is dismissed when it
                            // answers or fails.
                            WaitDialog dialog = Utils.getLoadingDialog(activity, "处理中...");
                            dialog.show();

                            Map params = new HashMap();
                            String url = "";
                            // Each type has its own delete endpoint and id key, read from the row
                            // map under the same name the request sends, except type 8.
                            switch (type){
                                //美图评论回复
                                case 6:
                                    url = "/pictureCommentReply/delete";
                                    params.put("pictureCommentReplyId", getText(map,"pictureCommentReplyId"));
                                    break;
                                //综合评论
                                case 5:
                                    url = "/comprehensiveComment/delete";
                                    params.put("comprehensiveCommentId", getText(map,"comprehensiveCommentId"));
                                    break;
                                //视频评论
                                case 3:
                                    url = "/videoComment/delete";
                                    params.put("videoCommentId", getText(map,"videoCommentId"));
                                    break;
                                case 2:
                                    url = "/articleCommentReply/delete";
                                    params.put("articleCommentReplyId", getText(map,"articleCommentReplyId"));
                                    break;
                                //问答详情中的评论件
                                case 8:
                                    url = "/qAndACommentReply/delete";
                                    // The row map spells this key qandACommentReplyId, while the
                                    // request sends it as qAndACommentReplyId.
                                    params.put("qAndACommentReplyId", getText(map,"qandACommentReplyId"));
                                    break;
                                //视频评论回复
                                case 4:
                                    url = "/videoCommentReply/delete";
                                    params.put("videoCommentReplyId", getText(map,"videoCommentReplyId"));
                                    break;
                            }
                            // Added after the switch, so every delete carries the current account
                            // whatever the type.
                            params.put("accountId", Key.accountId);

                            UtilsOKHttp1
                                .getInstance(activity)
                                .post(new OKTask(url, params, new OKCallbackImp() {

                                    @Override
                                    public void onSuccess(String json) {
                                        super.onSuccess(json);
                                        dialog.dismiss();
                                        // Code 200 means success and toasts a fixed message; any
                                        // other code toasts the server's msg field.
                                        Map map = Utils.getResponseMap(json);
                                        int code = Utils.getInt(map, "code");
                                        toast(code == 200 ? "删除成功" : getText(map,"msg"));

                                        if (code == 200) {
                                            // A FrgNewsCommentList1 host reloads its own list
                                            // directly; any other host gets message 1004 sent
                                            // through MyApplication to the current activity class.
                                            if (o instanceof FrgNewsCommentList1) {
                                                ((FrgNewsCommentList1) o).refresh(true);
                                            } else {
                                                MyApplication.getInstance().sendMessage(activity.getClass(), KeyBroadcast.UPDATE_COMMENT_LIST, null);
                                            }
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
                    })
                    .show(activity.fm, "delete");



                break;
            //点赞数
            case R.id.item_count:
                //点赞...
                Map params = new HashMap();
                String url = "";
                // For reply types 2 and 4 the like request also sends the parent comment id, so
                // those rows must carry both ids.
                switch (type){
                    //评论件
                    case 2:
                        url = "/articleCommentReply/point";
                        params.put("articleCommentReplyId", getText(map,"articleCommentReplyId"));
                        params.put("articleCommentId", getText(map,"articleCommentId"));
                        break;
                    //美图评论回复
                    case 6:
                        url = "/pictureCommentReply/point";
                        params.put("pictureCommentReplyId", getText(map,"pictureCommentReplyId"));
                        break;
                    //视频评论回复
                    case 4:
                        url = "/videoCommentReply/point";
                        params.put("videoCommentReplyId", getText(map,"videoCommentReplyId"));
                        params.put("videoCommentId", getText(map,"videoCommentId"));
                        break;
                    case 3:
                        url = "/videoComment/point";
                        params.put("videoCommentId", getText(map,"videoCommentId"));
                        break;
                    //问答详情中的评论件
                    case 8:
                        url = "/qAndACommentReply/point";
                        params.put("qAndACommentReplyId", getText(map,"qandACommentReplyId"));
                        break;
                }
                // As with delete, the account id is appended after the switch for every type.
                params.put("accountId", Key.accountId);

                UtilsOKHttp1
                    .getInstance(activity)
                    .post(new OKTask(url, params, new OKCallbackImp() {

                        @Override
                        public void onSuccess(String json) {
                            super.onSuccess(json);
                            Map map = Utils.getResponseMap(json);
                            int code = Utils.getInt(map, "code");
                            toast(code == 200 ? "操作成功" : getText(map,"msg"));
                            if (code == 200) {
                                // The view is marked selected only after the server confirms; the
                                // count text is not changed here and comes back through the
                                // refresh below.
                                v.setSelected(true);
                                if (o instanceof FrgNewsCommentList1) {
                                    ((FrgNewsCommentList1) o).refresh(true);
                                } else {
                                    MyApplication.getInstance().sendMessage(activity.getClass(), KeyBroadcast.UPDATE_COMMENT_LIST, null);
                                }
                            }
                        }
                    }));


                break;
            //照片
            case R.id.item_pic:
                // The viewer opens the same imgAddress shown in the row's thumbnail.
                FrgPicShowDialog.newInstance(getText(map, "imgAddress")).show(activity.fm, "pic");
                break;
            case R.id.ivClose1:
                // Reporting opens FrgNewsReport on the adapter's fm; picking an item in it removes
                // the row at the originally tapped pos from this adapter, with no request sent
                // from here.
                FrgNewsReport.newInstance(new OnItemClickListenerImp() {
                    @Override
                    public void onItemClick(View v, int position) {
                        super.onItemClick(v, position);
                        remove(pos);
                    }
                }).show(fm, "tag");
                break;
        }
    }


    /**
     * Builds a pointer popup 60% of the screen wide, with a centred white label half the screen
     * tall, a translucent dark background and the ic_popup_pointer arrow.
     */
    private PointerPopupWindow create() {

        // 创建指示器窗口对象，并指定显示内容的宽度
        PointerPopupWindow popup = new PointerPopupWindow(activity, (int) (ScreenUtils.getScreenWidth(activity)*0.6));

        TextView content = new TextView(activity);
        content.setHeight((int) (ScreenUtils.getScreenHeight(activity)*0.5));
        content.setGravity(Gravity.CENTER);
        content.setText("Popup");
        content.setTextSize(40);
        content.setTextColor(Color.WHITE);
        popup.setContentView(content);

        // 设置浮层的背景颜色
        popup.setBackgroundDrawable(new ColorDrawable(0xb3111213));

        // 设置指示器背景图片
        popup.setPointerImageRes(R.mipmap.ic_popup_pointer);
        return popup;
    }
}
