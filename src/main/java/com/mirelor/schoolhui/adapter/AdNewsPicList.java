/*
 * Binds picture posts to list rows. Each row reads the author from the item's nested account map,
 * plus counters and a comma-separated image list shown in a nested grid whose column count follows
 * the image count. Posts with status 2 or 5 hide the like, comment and share controls and replace
 * the read count with a review label. A like tap posts to the server and writes the returned flag
 * and count back into the same item map before redrawing that row. Share runs on a worker thread,
 * a row tap opens the detail screen, and a long press offers deletion and removes the row when the
 * dialog calls back.
 */
package com.mirelor.schoolhui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActPicDetail;
import com.mirelor.schoolhui.fragment.dialog.FrgNewsMyDeleteDialog;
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

/**图片
 */
public class AdNewsPicList extends BaseAdapter{

    /**
     * When true, the asker and reply views are shown as well; it is set once in the constructor.
     */
    private boolean isQA;

    public AdNewsPicList(Object o) {
        // Defaults to the plain picture layout, with the asker and reply views hidden.
        this(o, false);
    }

    public AdNewsPicList(Object o, boolean isQA) {
        super(o, R.layout.item_news_pic_list);

        this.isQA = isQA;
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        // Padding is reapplied on every bind: 10dp on each side, converted to pixels for the
        // current screen.
        int padding = ScreenUtils.dp2px(activity,10);
        holder.itemView.setPadding(padding,padding,padding,padding);

        RecyclerView recyclerView = holder.getView(R.id.recyclerView);
        View itemDesc = holder.getView(R.id.item_desc);//提问者
        View tvReply = holder.getView(R.id.tvReply);//回复数量
        TextView readingNumber = holder.getView(R.id.item_count);//阅读
        TextView commentNumber = holder.getView(R.id.tvComment);//评论数量

        TextView collectionNumber = holder.getView(R.id.tvLike);//点赞数量

        TextView tvShare = holder.getView(R.id.tvShare);//分享

        // Rows are backed by raw maps read by key, so the shape of the server response decides
        // what is shown.
        Map map = (Map) getItem(position);

        int status = Utils.getInt(map,"status");//2审核中;5未通过
        Map account = (Map) map.get("account");
        String imgAddress = getText(map, "imgAddress");//图片

        // Splits imgAddress on commas into one URL per image, so "a.jpg,b.jpg" gives two entries;
        // a value without commas becomes a single entry.
        List<String> list = new ArrayList<>();
        if(imgAddress.contains(",")){
            String[] split = imgAddress.split(",");
            for(String url:split){
                list.add(url);
            }
        }else{
            list.add(imgAddress);
        }

        Utils.displayImageCircle((ImageView) holder.getView(R.id.item_photo),getText(account,"icon"));
        setText(holder, R.id.item_name,getText(account,"nickname"));
        setText(holder, R.id.item_time,UTime.getTimeDown(getText(map,"createDate")));
        setText(holder,R.id.item_title,getText(map,"title"));

        setText(commentNumber,""+Utils.getInt(map,"commentNumber"));
        setText(collectionNumber,""+Utils.getInt(map, "collectionNumber"));

        setText(readingNumber,Utils.getInt(map,"readingNumber")+"阅读");

        // INVISIBLE keeps the asker view's space in the layout, while GONE lets the reply view
        // collapse entirely.
        itemDesc.setVisibility(isQA ? View.VISIBLE : View.INVISIBLE);
        tvReply.setVisibility(isQA ? View.VISIBLE : View.GONE);

        int size = list.size();
        // One image fills a single column, two sit side by side, and three or more wrap in rows of
        // three, so five images give a row of three then a row of two.
        int spanCount = size ==1 ? 1 : (size==2 ? 2 : 3);
        recyclerView.setLayoutManager(new FullyGridLayoutManager(activity, spanCount, GridLayoutManager.VERTICAL, false));
        // Rows are recycled, so a decoration added by an earlier bind has to be removed first;
        // otherwise the 3dp spacing would add up each time the row is rebound.
        if(recyclerView.getItemDecorationCount()>0){
            recyclerView.removeItemDecorationAt(0);
        }
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(spanCount,
                ScreenUtils.dp2px(activity, 3), ScreenUtils.dp2px(activity, 3)));

        // A new child adapter is built on every bind with the span count just chosen; nested
        // scrolling is off so the outer list handles scrolling.
        AdNewsContentPicMyList adapter = new AdNewsContentPicMyList(o,spanCount);
        adapter.setRound(false);
        adapter.replace(list);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);

        collectionNumber.setSelected(Utils.getInt(map,"isCollection")==1);//是否已收藏

        //审核中或未通过，就不显示点赞数量/评论数量/分享按钮
        Utils.setVisible(status != 2 && status != 5,collectionNumber,commentNumber,tvShare);
        // For these two statuses the read count text set above is overwritten with the review
        // label; all other statuses keep the count.
        if(status == 2){
            readingNumber.setText("审核中");
        }else if(status == 5){
            readingNumber.setText("未通过");
        }

        // Only the share and like views are wired here; their taps reach onClick with this
        // position.
        setOnClick(position, tvShare,collectionNumber);

        // The position is stored on the row view because one long-click listener is shared by
        // every row and reads it back from this tag.
        holder.itemView.setTag(R.id.item_data,position);
        holder.itemView.setOnLongClickListener(longClickListener);

    }

    @Override
    public void onClick(View v, int position) {
        super.onClick(v, position);
        switch (v.getId()){
            case R.id.tvLike://点赞/取消点赞
                Map map = (Map) getItem(position);
                Map<String,Object> params = new HashMap<>();
                params.put("accountId", Key.accountId);
                params.put("pictureId",getText(map,"pictureId"));
                UtilsOKHttp1.getInstance(activity).post(new OKTask("/picture/collection",params,new OKCallbackImp(){
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        Map responseMap = Utils.getResponseMap(result);
                        int code = Utils.getInt(responseMap,"code");
                        // On code 200 the item map is updated in place from the response data and
                        // only this row is redrawn, so counts change without reloading the list;
                        // the server message is shown in either case.
                        if(code == 200){
                            Map data = Utils.getResponseDataMap(responseMap);
                            // The item tapped is updated directly, and its current position is
                            // found again when the response arrives.
                            Map item = map;
                            item.put("isCollection",getText(data,"isCollection"));
                            item.put("collectionNumber", Utils.getInt(data, "collectionNumber"));
                            int index = indexOfItem(item);
                            if(index >= 0){
                                notifyItemChanged(index);
                            }
                        }
                        toast(getText(responseMap,"msg"));
                    }
                }));
                break;
            case R.id.tvShare://分享
                // Sharing goes no further unless the WeChat install check passes.
                if(!(WeChatShareUtils.isWXAppInstalled(activity, "YOUR_WECHAT_APP_ID"))){
                    return;
                }
                new Thread(()->{
                    Map item = (Map) getItem(position);
                    String imgAddress = getText(item, "imgAddress").trim();//图片
                    // Only the first URL of a comma-separated list is used as the share image, so
                    // "a.jpg,b.jpg" gives "a.jpg"; a single URL is used as is.
                    String imgUrl = (!TextUtils.isEmpty(imgAddress) && imgAddress.contains(",")) ? imgAddress.split(",")[0] : imgAddress;
                    WeChatShareUtils.shareSmall(getFm(),WeChatShareUtils.TYPE_PIC,getText(item,"pictureId"),"",getText(item,"title"),"",imgUrl);
                }).start();

                break;
        }
    }

    private int indexOfItem(Object item){
        for(int i = 0; i < getItemCount(); i++){
            if(getItem(i) == item){
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onItemClick(View v, int position) {
        super.onItemClick(v, position);
        Map map = (Map) getItem(position);
        // The whole item map is handed to the detail screen's intent factory.
        startActivity(ActPicDetail.getIntent(activity, map));
    }

    /**
     * Reads the position from the row tag set in convert and passes that item's comprehensiveId to
     * the delete dialog; the row is removed locally only when the dialog calls back.
     */
    View.OnLongClickListener longClickListener = v->{
        int position = (int) v.getTag(R.id.item_data);
        FrgNewsMyDeleteDialog deleteDialog = FrgNewsMyDeleteDialog.newInstance(getText((Map) getItem(position),"comprehensiveId"));
        deleteDialog.setCallBack(()->remove(position));
        deleteDialog.show(fm,"delete");
        return true;
    };

}
