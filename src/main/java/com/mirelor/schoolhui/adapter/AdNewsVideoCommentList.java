/*
 * Binds video comments or replies to rows. The kind, fixed at construction, chooses the delete
 * endpoint and decides whether a row tap opens a reply list. Each row shows the author from the
 * nested account map, an optional picture and the like state. Your own comments get a delete
 * button and other people's get a report button. After a successful delete or like, the adapter
 * does not edit the row; it asks its owner to reload, calling refresh on a FrgNewsCommentList1
 * owner or refreshList on an ActNewsVideoPlay owner.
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
import com.mirelor.schoolhui.activity.ActNewsVideoPlay;
import com.mirelor.schoolhui.fragment.dialog.FrgPicShowDialog;
import com.mirelor.schoolhui.fragment.dialog.FrgTipDialog;
import com.mirelor.schoolhui.fragment.news.FrgNewsCommentList1;
import com.mirelor.schoolhui.fragment.news.FrgNewsReport;
import com.mirelor.schoolhui.myui.other.PointerPopupWindow;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.OnItemClickListenerImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.util.HashMap;
import java.util.Map;

/**评论列表
 */
public class AdNewsVideoCommentList extends BaseAdapter{

    public static final int TYPE_NEWS_VIDEO_COMMENT = 1;//视频的评论列表
    public static final int TYPE_NEWS_VIDEO_COMMENT_COMMENT = 2;//视频的评论回复列表

    /**
     * Either TYPE_NEWS_VIDEO_COMMENT or TYPE_NEWS_VIDEO_COMMENT_COMMENT, set only in the
     * constructor.
     */
    int type;

    public AdNewsVideoCommentList(Object o,int type){
        super(o, R.layout.item_news_detail_comment_list);
        this.type = type;
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        Map map = (Map) getItem(position);
        TextView itemCount = holder.getView(R.id.item_count);
        TextView itemLabel = holder.getView(R.id.item_label);
        TextView deleteBtn = holder.getView(R.id.tvDelete);
        ImageView itemPhoto = holder.getView(R.id.item_photo);

        Map map1 = (Map) map.get("account");
        String nickname = getText(map1,"nickname");//昵称
        String phone = getText(map1,"phone");//手机号
        // Without a nickname, the phone is masked to its first three and last three characters, so
        // 12345678901 becomes 123***901.
        setText(holder, R.id.item_name, TextUtils.isEmpty(nickname) ? (TextUtils.isEmpty(phone) ? "" : phone.length() < 3 ? phone : phone.substring(0, 3) + "***" + phone.substring(phone.length() - 3)) : nickname);

        Utils.displayPhotoCircle(itemPhoto, getText(map1,"icon"));

        String imgAddress = getText(map,"imgAddress");//评论的图片
        ImageView itemPic = holder.getView(R.id.item_pic);
        ImageView close1 = holder.getView(R.id.ivClose1);
        // The picture view is made visible again when there is an image, because a recycled row
        // may have hidden it.
        if(!TextUtils.isEmpty(imgAddress)){
            displayImage(itemPic,imgAddress);
            itemPic.setVisibility(View.VISIBLE);
        }else{
            itemPic.setVisibility(View.GONE);
        }

        // Ownership compares the logged-in account id with the comment's accountId, and exactly
        // one of delete and report is shown.
        boolean meComment = Key.accountId.equals(getText(map, "accountId"));//是不是我发的
        deleteBtn.setVisibility(meComment ? View.VISIBLE : View.GONE);
        close1.setVisibility(meComment ? View.GONE : View.VISIBLE);

        setText(holder, R.id.item_desc,getText(map,"content"));//评论内容
        setText(holder, R.id.item_time,getText(map,"createDate"));//评论时间
        setText(itemLabel,getText(map,"replyNumber")+"回复");//回复


        // The like state is on when isPoint is positive, while the number shown comes from
        // collectionNumber.
        itemCount.setSelected(Utils.getInt(map, "isPoint") > 0);
        setText(itemCount,getText(map,"collectionNumber"));//点赞

        // The whole row is registered as well, so taps outside the listed controls fall into the
        // default branch of onClick.
        setOnClick(position, close1,deleteBtn,itemCount,itemPic,holder.itemView);
    }

    @Override
    public void onClick(View v, int position) {
        super.onClick(v, position);
        // The item map is read once here and captured by the dialog and request callbacks below.
        Map data = (Map) getItem(position);
        Map<String,String> map;
        switch (v.getId()){
            case R.id.ivClose1://举报
                //点击了右上角关闭
                FrgNewsReport.newInstance(new OnItemClickListenerImp() {
                    @Override
                    public void onItemClick(View view, int i) {
                        super.onItemClick(view, i);
                        remove(position);
                    }
                }).show(fm,"tag");
                break;
            case R.id.tvDelete://删除
                FrgTipDialog.newInstance("确定要删除吗？", new FrgTipDialog.DialogBtnClickListener() {
                    @Override
                    public void onOk(View view) {
                        String url = "";
                        Map<String,String> map = new HashMap<>();
                        map.put("accountId", Key.accountId);
                        // Both kinds send the id under videoCommentId and differ only in the
                        // endpoint.
                        switch (type){
                            case TYPE_NEWS_VIDEO_COMMENT:
                                map.put("videoCommentId",getText(data,"videoCommentId"));
                                url = "/videoComment/delete";
                                break;
                            case TYPE_NEWS_VIDEO_COMMENT_COMMENT:
                                map.put("videoCommentId",getText(data,"videoCommentId"));
                                url = "/videoCommentReply/delete";
                                break;
                        }
                        UtilsOKHttp1.getInstance(activity).post(new OKTask(url, map, new OKCallbackImp() {
                            @Override
                            public void onSuccess(String result) {
                                super.onSuccess(result);
                                Map map1 = Utils.getResponseMap(result);
                                int code = Utils.getInt(map1, "code");
                                // On 200 the toast shows a fixed success text; otherwise it shows
                                // the server message.
                                toast(code == 200 ? "删除成功" : getText(map1, "msg"));
                                if(code == 200){
                                    // An owner of any other type leaves the list as it is.
                                    if(o instanceof FrgNewsCommentList1){
                                        ((FrgNewsCommentList1)o).refresh(true);
                                    }else if(o instanceof ActNewsVideoPlay){
                                        ((ActNewsVideoPlay)o).refreshList();
                                    }
                                }
                            }
                        }));
                    }
                    @Override
                    public void onCancel(View view) {
                    }
                }).show(activity.fm,"delete");
                break;
            case R.id.item_count://点赞
                // On success the tapped view is marked selected at once, and then the owner
                // reloads the list.
                map = new HashMap<>();
                map.put("accountId",Key.accountId);
                map.put("videoCommentId",getText(data,"videoCommentId"));
                UtilsOKHttp1.getInstance(activity).post(new OKTask("/videoComment/point", map, new OKCallbackImp() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        Map map = Utils.getResponseMap(result);
                        int code = Utils.getInt(map, "code");
                        toast(code == 200 ? "操作成功" : getText(map, "msg"));
                        if (code == 200) {
                            v.setSelected(true);
                            if(o instanceof FrgNewsCommentList1){
                                ((FrgNewsCommentList1)o).refresh(true);
                            }else if(o instanceof ActNewsVideoPlay){
                                ((ActNewsVideoPlay)o).refreshList();
                            }
                        }
                    }
                }));
                break;
            case R.id.item_label://回复
                break;
            case R.id.item_pic:
                // Hands the comment's imgAddress to a picture dialog.
                FrgPicShowDialog.newInstance(getText(data,"imgAddress")).show(activity.fm,"pic");
                break;
            // Only the comment kind opens a reply list; for replies a row tap does nothing.
            default://点击整条评论，打开回复列表
                switch (type){
                    case TYPE_NEWS_VIDEO_COMMENT:
                        // Copies the video's isCollection into the comment map so the reply list
                        // receives it. This cast requires the host to be ActNewsVideoPlay.
                        data.put("isCollection", ((ActNewsVideoPlay)activity).frg.data.get("isCollection"));
                        // A video key holding null is dropped from the map before the map is
                        // passed on.
                        if(data.get("video") == null){
                            data.remove("video");
                        }
                        // The reply list calls back to remove this comment row from the list.
                        FrgNewsCommentList1.newInstance(Key.TYPE_COMMENT_VIDEO_COMMENT,data,new OnItemClickListenerImp(){
                            @Override
                            public void onItemClick(View view, int i) {
                                super.onItemClick(view, i);
                                remove(position);
                            }
                        }).show(fm,"comment");
                        break;
                }
                break;
        }
    }


    private PointerPopupWindow create() {
        PointerPopupWindow popupWindow = new PointerPopupWindow(activity, (int) (0.6 * ScreenUtils.getScreenWidth(activity)));
        TextView contentView = new TextView(activity);
        contentView.setHeight((int) (0.5 * ScreenUtils.getScreenHeight(activity)));
        contentView.setGravity(Gravity.CENTER);
        contentView.setText("Popup");
        contentView.setTextSize(40);
        contentView.setTextColor(Color.WHITE);
        popupWindow.setContentView(contentView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xb3111213));
        popupWindow.setPointerImageRes(R.mipmap.ic_popup_pointer);
        return popupWindow;
    }
}
