/*
 * Shows one second-hand goods listing: its seller, prices, postage, status badge, pictures and
 * top-level comments, with buttons to buy, collect and comment. initView reads the listing map
 * from the intent and then sends two independent requests. doLoadDetail replaces the shared data
 * map with the server's record, and loadCommentList fills the comment list. Tapping a comment or
 * the comment button routes through doShowInput. The dialog's callback reads the commentId field
 * when text is sent, so that field decides whether the post is a new comment or a reply. A
 * broadcast message with code 997 repeats both loads.
 */
package com.mirelor.schoolhui.buysell.a;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BAct;
import com.mirelor.schoolhui.activity.LoginActivity;
import com.mirelor.schoolhui.activity.MyApplication;
import com.mirelor.schoolhui.buysell.ad.AdBSGoodsCommentList;
import com.mirelor.schoolhui.buysell.ad.AdBSGoodsDetailPicList;
import com.mirelor.schoolhui.smallvideo.d.FrgSmallVideoCommentInputDialog;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.KeyBroadcast;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.OnItemClickListenerImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品详情
 */
public class ActBSGoodsDetail extends BAct {
    /**
     * 商品详情
     */
    public static Intent getIntent(Context context, Map data){
        // The map is cast to Serializable, so callers must pass a serializable implementation such
        // as HashMap, or the cast throws ClassCastException. It must also hold "merId", which both
        // requests on this screen read.
        Intent intent= new Intent(context, ActBSGoodsDetail.class);
        intent.putExtra("data", (Serializable) data);
        return intent;
    }


    RecyclerView recyclerViewPic;
    AdBSGoodsDetailPicList adapterPic;
    RecyclerView recyclerViewComment;
    AdBSGoodsCommentList adapterComment;

    private TextView tvNameLabel;
    private TextView tvPrice;
    private TextView tvOrginalPrice;
    private TextView tvPostage;
    private TextView tvName;
    private TextView tvSku;
    WebView tvContent;
    private TextView tvEmpty;
    private TextView tvCount;

    private TextView tvWant;
    private TextView tvComment;
    private TextView tvLike;

    private ImageView ivPhoto,ivStatus;

    /**
     * Holds the intent map until the first successful detail load replaces it with the server
     * record. Order creation, comment posting and collecting all read merId from whichever map is
     * current.
     */
    Map data;
    @Override
    public void initView() {
        super.initView();
        // This has to run before doLoadDetail and loadCommentList, because both build their
        // requests from this map's merId.
        data=(Map)getIntent().getSerializableExtra("data");

        ivStatus=(ImageView)findViewById(R.id.ivStatus);
        tvWant=(TextView)findViewById(R.id.tvWant);
        tvComment =(TextView)findViewById(R.id.tvComment);
        tvLike =(TextView)findViewById(R.id.tvLike);


        tvCount=(TextView)findViewById(R.id.tvCount);
        recyclerViewComment=(RecyclerView)findViewById(R.id.recyclerViewComment);
        recyclerViewPic=(RecyclerView)findViewById(R.id.recyclerViewPic);
        tvPostage = (TextView) findViewById(R.id.tvPostage);
        tvOrginalPrice=(TextView)findViewById(R.id.tvOrginalPrice);
        ivPhoto = (ImageView)findViewById(R.id.ivPhoto);
        tvNameLabel = (TextView) findViewById(R.id.tvNameLabel);
        tvPrice=(TextView)findViewById(R.id.tvPrice);
        tvName=(TextView)findViewById(R.id.tvName);
        tvSku=(TextView)findViewById(R.id.tvSku);
        tvContent=(WebView) findViewById(R.id.tvContent);
        tvEmpty=(TextView)findViewById(R.id.tvEmpty);


        // With nested scrolling off, the picture list and the comment list do not take part in
        // nested scrolling with their parent.
        recyclerViewPic.setNestedScrollingEnabled(false);
        recyclerViewPic.setLayoutManager(Utils.getLinearLayoutManagerV(this));
        recyclerViewPic.addItemDecoration(Utils.getRecyclerViewLine(this, -1, ScreenUtils.dp2px(this, 5)));
        adapterPic=new AdBSGoodsDetailPicList(this);
        recyclerViewPic.setAdapter(adapterPic);

        recyclerViewComment.setNestedScrollingEnabled(false);
        recyclerViewComment.setLayoutManager(Utils.getLinearLayoutManagerV(this));
        recyclerViewComment.addItemDecoration(Utils.getRecyclerViewLine(this, ScreenUtils.dp2px(this, 1)));
        adapterComment=new AdBSGoodsCommentList(this,false);
        recyclerViewComment.setAdapter(adapterComment);



        // Tapping a row stores that comment's merCommentId in commentId, so the dialog's next post
        // goes to the reply endpoint. This only happens when the adapter is not in reply mode.
        adapterComment.setOnItemClickListener(new OnItemClickListenerImp(){
            @Override
            public void onItemClick(View view, int pos) {
                super.onItemClick(view, pos);

                Map map=(Map)adapterComment.getItem(pos);
                //点击评论条目
                if(!adapterComment.isReply()){
                    commentId=getText(map,"merCommentId");
                    doShowInput();
                }
            }
        });



        // Both requests go out without waiting for each other, since each needs only merId. Their
        // responses can arrive in either order.
        doLoadDetail();

        setOnClickListener(tvLike,tvComment,tvWant);

        loadCommentList();
    }

    @Override
    public void onMessageReceived(int what, Bundle bundle) {
        super.onMessageReceived(what, bundle);
        // Message code 997 reloads both the listing and its comments.
        if(what==KeyBroadcast.NEED_REFRESH_DATA){
            doLoadDetail();
            loadCommentList();
        }
    }

    private void doLoadDetail() {
        Map req = new HashMap();
        req.put("accountId",Key.accountId);
        req.put("merId", getText(data,"merId"));
        post(new OKTask("/mer/load", req, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Map map = Utils.getResponseMap(result);
                if (getCode(map) == 200) {
                    // The whole map is replaced by the first element of the response list. Fields
                    // that were only in the intent map are not kept.
                    data = ((List<Map>) map.get("data")).get(0);
                    // The bottom action bar is visible only while status is exactly 1.
                    findViewById(R.id.rlBottom).setVisibility(Utils.getInt(data,"status")==1?View.VISIBLE:View.GONE);
                    Map account=(Map)data.get("account");
                    // With no account object, the avatar falls back to the app logo and the name
                    // falls back to a fixed string.
                    Utils.displayImageCircle(ivPhoto,account==null?R.mipmap.logo:getText(account,"icon"));
                    tvName.setText(account==null?"校源汇":getText(account,"nickname"));

                    tvLike.setSelected(Utils.getInt(data,"isCollection")>0);

                    tvPrice.setText(getText(data,"unitPrice"));
                    String oldUnitPrice = getText(data,"oldUnitPrice");
                    tvOrginalPrice.setText("¥"+ oldUnitPrice);
                    tvOrginalPrice.getPaint().setFlags(tvOrginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);/*设置删除线*/
                    // The struck-through original price is always filled in, but it is hidden when
                    // oldUnitPrice is empty.
                    tvOrginalPrice.setVisibility(Utils.isEmpty(oldUnitPrice)?View.GONE:View.VISIBLE);
                    Utils.showWebText(tvContent, getText(data,"details"));
                    Number postage = (Number)data.get("deliveryFee");
                    // A negative fee shows "到付" and zero shows "包邮". A positive value is printed
                    // as is, so 8 gives "邮费:¥8".
                    if (postage.doubleValue() < 0){
                        tvPostage.setText("到付");
                    }else if (postage.doubleValue() == 0){
                        tvPostage.setText("包邮");
                    }else{
                        tvPostage.setText("邮费:¥" + postage);
                    }


                    int status = Utils.getInt(data,"status");
                    // Status 4 shows the waiting badge and status 5 shows the not-passed badge.
                    // For any other status, ivStatus is hidden.
                    if (status == 4 || status == 5){
                        ivStatus.setVisibility(View.VISIBLE);
                        ivStatus.setImageResource(status == 4 ? R.mipmap.bs_goods_wait_orange : R.mipmap.bs_goods_un_pass);
                    }else{
                        ivStatus.setVisibility(View.GONE);
                    }

                    List<Map> list=(List<Map>)data.get("merImgList");
                    Log.e(Utils.getGson().toJson(list));
                    // The adapter's list is replaced by the listing's image list.
                    adapterPic.replace(list);
                }

            }
        }).setType(OKTask.TYPE_MARKET));
    }


    //一级评论或者回复
    String commentId;
    /**
     * The dialog is created once and reused for every later comment or reply. Its callback reads
     * commentId when the text is sent, not when the dialog is created.
     */
    FrgSmallVideoCommentInputDialog inputDialog;
    private void doShowInput(){
        if(inputDialog==null){
            inputDialog=FrgSmallVideoCommentInputDialog.newInstance(new FrgSmallVideoCommentInputDialog.CallBack(){
                @Override
                public void callBack(String comment) {
                    Map map=new HashMap();
                    map.put("merId", getText(data,"merId"));
                    map.put("accountId", Key.accountId);
                    map.put("content",comment);
                    // An empty commentId posts a top-level comment to /merComment/add with no
                    // merCommentId. A non-empty one posts a reply to /merCommentReply/add.
                    if(!Utils.isEmpty(commentId)){
                        map.put("merCommentId", commentId);//一级评论
                    }
                    post(new OKTask(Utils.isEmpty(commentId)?"/merComment/add":"/merCommentReply/add",map, new OKCallbackImp(){
                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            Map map=Utils.getResponseMap(result);
                            // After a successful post the comment list is reloaded from page 1.
                            // Otherwise the server's msg is shown as a toast.
                            if(Utils.getInt(map,"code")==200){
                                loadCommentList();
                            }else{
                                toast(getText(map,"msg"));
                            }
                        }
                    }).setType(OKTask.TYPE_MARKET));
                }
            });
        }
        inputDialog.show(fm, "input");
    }

    //加载一级评论
    private void loadCommentList(){
        Map map=new HashMap();
        map.put("accountId", Key.accountId);
        map.put("merId", getText(data,"merId"));
        // Only the first page is requested, with up to 100 comments of status 1. Comments beyond
        // that are not shown.
        map.put("pageNum",1);
        map.put("pageSize",100);
        map.put("status",1);
        post(new OKTask("/merComment/list",map, new OKCallbackImp(){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Map map=Utils.getResponseMap(result);
                if(getCode(map)==200){
                    List<Map> list=(List<Map>)map.get("data");
                    // A null list shows a count of 0 and the empty hint, and hides the list.
                    // Otherwise the count comes from the response's "count" field, so a count of 3
                    // shows "全部留言 · 3".
                    if(list==null){
                        tvCount.setText("全部留言 · 0");
                        tvEmpty.setVisibility(View.VISIBLE);
                        recyclerViewComment.setVisibility(View.GONE);
                    }else{
                        tvCount.setText("全部留言 · "+Utils.getInt(map,"count"));
                        tvEmpty.setVisibility(View.GONE);
                        adapterComment.replace(list);
                        recyclerViewComment.setVisibility(View.VISIBLE);
                    }
                }
            }
        }).setType(OKTask.TYPE_MARKET));
    }



    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.tvWant:
                // With no accountId, this sets Key.isNeedLogin, opens the login screen and returns
                // without starting an order.
                if (StringUtils.isEmpty(Key.accountId)){
                    Intent intent = new Intent(activity, LoginActivity.class);
                    Key.isNeedLogin=true;
                    startActivity(intent);
                    return;
                }
                // The order screen receives the current data map, which is the server record once
                // the detail load has finished.
                startActivity(ActBSOrderCreate.getIntent(this, data));
                break;
            case R.id.tvLike:
                //喜欢
                Map map=new HashMap();
                map.put("accountId", Key.accountId);
                map.put("merId", getText(data,"merId"));
                // The request carries no desired state. The new isCollection and collectionNumber
                // are taken from the response.
                post(new OKTask("/mer/collection",map, new OKCallbackImp(){
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        Map map=Utils.getResponseMap(result);
                        if(getCode(map)==200){
                            // On success, message 1011 is broadcast to "*" before the local map is
                            // updated.
                            MyApplication.getInstance().sendMessage("*", KeyBroadcast.UPDATE_BS_MY_COUNT,null);
                            Map data=((List<Map>)map.get("data")).get(0);
                            // isCollection is stored as text and read back through Utils.getInt to
                            // set the like button's selected state.
                            ActBSGoodsDetail.this.data.put("isCollection",getText(data,"isCollection"));//是否已收藏
                            ActBSGoodsDetail.this.data.put("collectionNumber",Utils.getInt(data,"collectionNumber"));//收藏人数
                            tvLike.setSelected(Utils.getInt(ActBSGoodsDetail.this.data,"isCollection")>0);
                        }
                        // The server's msg is shown as a toast whether the request succeeded or
                        // failed.
                        toast(getText(map,"msg"));
                    }
                }).setType(OKTask.TYPE_MARKET));

                break;
            case R.id.tvComment:
                //发表评论
                if (StringUtils.isEmpty(Key.accountId)){
                    Intent intent = new Intent(activity, LoginActivity.class);
                    Key.isNeedLogin=true;
                    startActivity(intent);
                    return;
                }
                // Clearing commentId makes the shared dialog post a top-level comment, even if the
                // last post was a reply.
                commentId="";
                doShowInput();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        // Supplies the layout that holds every view looked up in initView.
        return R.layout.act_bs_goods_detail;
    }
}
