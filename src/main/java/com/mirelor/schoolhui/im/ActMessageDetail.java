/*
 * Shows a one-to-one chat screen: it works out the other party's account from the launch extras,
 * asks the server for the shared chat room, then pages that room's history into a flipped
 * RecyclerView and appends new rows as they are sent or pushed. Text goes out through sendMessage.
 * Images are picked, uploaded with temporary storage credentials fetched by loadOSSinfo, and their
 * URL is then sent through sendMessage. Gifts are chosen from a grid filled by loadGiftList and
 * sent through sendGift. Every path appends to the shared messageList and hands it to
 * adapter.replace, and the push listener registered in initView is removed in onDestroy.
 */
package com.mirelor.schoolhui.im;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.farsunset.cim.sdk.android.CIMEventListener;
import com.farsunset.cim.sdk.android.CIMListenerManager;
import com.farsunset.cim.sdk.android.CIMPushManager;
import com.farsunset.cim.sdk.android.model.Message;
import com.farsunset.cim.sdk.android.model.ReplyBody;
import com.farsunset.cim.sdk.android.model.SentBody;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BAct;
import com.mirelor.schoolhui.im.ad.AdGift;
import com.mirelor.schoolhui.im.ad.AdMessageList;
import com.mirelor.schoolhui.im.finance.f.FrgImSendGiftDialog;
import com.mirelor.schoolhui.im.finance.f.FrgImTaskDialog;
import com.mirelor.schoolhui.myui.other.MyLinearLayoutManager;
import com.mirelor.schoolhui.myui.other.WaitDialog;
import com.mirelor.schoolhui.util.AliyunUploadFile;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.OnItemClickListenerImp;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.mykeyboard.BaseSwitchKeyboardUtil;
import com.mirelor.schoolhui.util.mykeyboard.MenuModeView;
import com.mirelor.schoolhui.util.mykeyboard.SwitchKeyboardUtil;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.impl.ScrollBoundaryDeciderAdapter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActMessageDetail extends BAct implements CIMEventListener {
    RecyclerView            recyclerView;
    AdMessageList           adapter;
    private RefreshLayout   refreshLayout;
    private ClassicsFooter  footer;
    EditText                edtContent;
    TextView                tvSendGift;
    TextView                tvSendTask;

    RelativeLayout          rlMenu,ll_gift;

    /**
     * Backing list for the chat adapter, oldest row first; loadMessage may swap it for the list
     * parsed from the server, so code must read the field each time rather than keep a reference.
     */
    List<Map>               messageList;
    List<Map>               giftList;
    /**
     * Set from the first room returned by searchChatRoom and stays null until that request
     * succeeds.
     */
    String                  chatRoomId;
    /**
     * True for a first load that clears messageList; the load-more handler sets it to false before
     * each older page.
     */
    private boolean         refreshType;
    /**
     * Next page number to request; initMessage resets it to 1 and each successful load adds one.
     */
    private int             page;
    private int             newListSize;

    /**
     * Images returned by the picker; its size is the number of uploads loadOSSinfo waits for
     * before sending, and it is passed back to the picker as preselection.
     */
    private List<LocalMedia> selectList;      //选择回来的图片
    /**
     * URLs of uploaded images for the current selection; cleared before each new pick and on any
     * upload failure.
     */
    private List<String>                ossImgList;
    /**
     * These temporary storage credentials and target location are filled from the addOss response
     * and handed to each upload call.
     */
    private String              AccessKeyId;
    private String              AccessKeySecret;
    private String              SecurityToken;
    private String              RequestId;
    private String              endpoint;
    private String              bucket;
    private String              dir;   //资源文件存放oss的上级文件夹名称
    private String              expire;
    private WaitDialog          mWaitDialog;
    /**
     * Conversation extras from the launching Intent; with source "Box" it holds a lastMessage map,
     * with "Talk" it holds the other account's fields directly.
     */
    Map                         data;
    /**
     * How many rows the last page added; the load-more handler stops paging once this drops below
     * the page size of 20.
     */
    private int                 addListSize;
    /**
     * Row count before the current load, subtracted from the new count to get addListSize.
     */
    private int                 oldListSize;

    RecyclerView            recyclerViewGift;
    AdGift                  adapterGift;
    private String source;
    /**
     * Account id of the other party, sent as the gift receiver and passed to the task dialog.
     */
    String otherId;
    SwitchKeyboardUtil switchKeyboardUtil;

    /**
     * Builds the launch Intent; data is cast to Serializable before putExtra, so the map given
     * must be serializable, and source decides how initView reads it.
     */
    public static Intent getIntent(Context context, Map data, String source) {
        Intent intent = new Intent(context, ActMessageDetail.class);
        intent.putExtra("data", (Serializable) data);
        intent.putExtra("source", source);
        return intent;
    }

    @Override
    public void initView() {
        super.initView();
        data = (Map)getIntent().getSerializableExtra("data");
        source = getIntent().getStringExtra("source");
        // For "Box", the other party is whichever side of lastMessage is not the current account:
        // with receiver A equal to Key.accountId and sender B, otherId becomes B; otherwise it
        // becomes the receiver.
        if (source.equals("Box")){
            if (getText((Map)((Map)getIntent().getSerializableExtra("data")).get("lastMessage"), "receiver").equals(Key.accountId)){
                otherId = getText((Map)((Map)getIntent().getSerializableExtra("data")).get("lastMessage"), "sender");
            }else {
                otherId = getText((Map)((Map)getIntent().getSerializableExtra("data")).get("lastMessage"), "receiver");
            }
        }else if (source.equals("Talk")){
            otherId = getText((Map) getIntent().getSerializableExtra("data"), "accountId");
        }

        messageList     = new ArrayList<>();
        giftList        = new ArrayList<>();
        mWaitDialog     = new WaitDialog(activity);
        // A "Talk" launch carries a nickname, a "Box" launch carries a name, so the title key
        // follows the source.
        if (source.equals("Talk")){
            setTitle(getText(data, "nickname"));
        }else{
            setTitle(getText(data, "name"));
        }

        ossImgList      = new ArrayList<>();
        selectList      = new ArrayList<>();

        rlMenu              = findViewById(R.id.rlMenu);
        ll_gift             = findViewById(R.id.ll_gift);
        tvSendGift          = findViewById(R.id.tvSendGift);
        tvSendTask          = findViewById(R.id.tvSendTask);
        edtContent          = findViewById(R.id.edtContent);

        recyclerView        = findViewById(R.id.recyclerView);
        recyclerViewGift    = findViewById(R.id.recyclerViewGift);
        refreshLayout       = findViewById(R.id.refreshLayout);
        MyLinearLayoutManager layoutManager1   = new MyLinearLayoutManager(this, MyLinearLayoutManager.VERTICAL, false);
        // Stacking from the end makes the list fill from its bottom edge, which together with the
        // flip set in initMessage keeps the newest rows nearest the input box.
        layoutManager1.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager1);
        adapter             = new AdMessageList(this);
        adapter.setOnItemClickListener(new OnItemClickListenerImp(){
            @Override
            public void onItemClick(View itemView, int position) {
                super.onItemClick(itemView,position);
                Map data = messageList.get(position);

            }
        });
        recyclerView.setAdapter(adapter);


        // Gifts are laid out in four columns.
        StaggeredGridLayoutManager layoutManager   =  new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        recyclerViewGift.setLayoutManager(layoutManager);
        adapterGift         = new AdGift(this);
        recyclerViewGift.setAdapter(adapterGift);
        adapterGift.setOnItemClickListener(new OnItemClickListenerImp(){
            @Override
            public void onItemClick(View itemView, int position) {
                super.onItemClick(itemView,position);
                // The item is captured as final so the dialog's onJump callback can later read its
                // id, image and name when it sends.
                final Map item =(Map)adapterGift.getItem(position);
                // Menu and keyboard are closed first so the gift dialog is not shown over the open
                // panel.
                switchKeyboardUtil.hideMenuAndKeyboard();
                    FrgImSendGiftDialog.newInstance(getText(item,"giftId"),new FrgImSendGiftDialog.DialogBtnClickListener(){
                        @Override
                        public void onJump(int number,FrgImSendGiftDialog dialog) {
                            mWaitDialog.show();
                            // The wait dialog shown here is closed by sendGift's callback on both
                            // success and server error.
                            sendGift(getText(item, "giftId"), number, getText(item, "imgAddress"), getText(item, "name"),dialog);
                        }
                        @Override
                        public void onClose(View v) {
                        }
                    }).show(fm, "tag");
            }
        });


        // The helper switches between the soft keyboard and the gift panel: rlMenu is the panel
        // container, and tvSendGift toggles ll_gift inside it.
        switchKeyboardUtil = new SwitchKeyboardUtil(activity);
        switchKeyboardUtil.setMenuViewHeightEqualKeyboard(false);
        switchKeyboardUtil.setUseSwitchAnim(true);
        switchKeyboardUtil.setUseMenuUpAnim(true);
        switchKeyboardUtil.attachLifecycle(this);

        switchKeyboardUtil.setInputEditText(edtContent);
        switchKeyboardUtil.setMenuViewContainer(rlMenu);
        switchKeyboardUtil.setToggleMenuViews(new MenuModeView(tvSendGift, ll_gift));
        // Each callback here only writes a log line; nothing else on this screen reacts to
        // keyboard or panel changes.
        switchKeyboardUtil.setOnKeyboardMenuListener(new BaseSwitchKeyboardUtil.OnKeyboardMenuListener(){
            @Override
            public void onScrollToBottom() {
                Log.e("onScrollToBottom");
            }

            @Override
            public void onCallShowKeyboard() {
                Log.e("onCallShowKeyboard");
            }

            @Override
            public void onCallHideKeyboard() {
                Log.e("onCallHideKeyboard");
            }

            @Override
            public void onKeyboardHide(int height) {
                Log.e("onKeyboardHide");
            }

            @Override
            public void onKeyboardShow(int height) {

                Log.e("onKeyboardShow");
            }

            @Override
            public void onShowMenuLayout(View menuView) {
                Log.e("onShowMenuLayout");

            }

            @Override
            public void onHideMenuViewContainer() {
                Log.e("onHideMenuViewContainer");
            }
        });

        //获取或创建房间
        if (source.equals("Talk")){
            searchChatRoom(Key.accountId, getText(data,"accountId"));

        }else{
            searchChatRoom(getText((Map)((Map)getIntent().getSerializableExtra("data")).get("lastMessage"), "receiver"),
                    getText((Map)((Map)getIntent().getSerializableExtra("data")).get("lastMessage"), "sender"));
        }

        // The gift grid loads independently of the room lookup.
        loadGiftList();
        setOnClickListener(new int[]{R.id.tvSend,R.id.tvSendImg,R.id.tvSendGift,R.id.tvSendTask});

        // Registration pairs with the removal in onDestroy, so pushes reach this screen only while
        // it exists.
        CIMListenerManager.registerMessageListener(this);

    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvSend:
                // Text sends use action "21", for which sendMessage rejects blank input.
                sendMessage(edtContent.getText().toString(), "21");
                break;
            case R.id.tvSendImg:
                // Storage permission is requested on every tap, and only a grant opens the popup
                // that chooses gallery or camera.
                RxPermissions rxPermissions1 = new RxPermissions(activity);
                rxPermissions1.requestEach("android.permission.WRITE_EXTERNAL_STORAGE")
                        .subscribe(permission -> {
                            if (permission.granted) {
                                showPop();
                            } else {
                                toast("拒绝");
                            }
                        });
                break;
            case R.id.tvSendTask:
                // The task dialog gets the other party's id; when it reports onJumpLink the panel
                // is toggled and the keyboard hidden.
                FrgImTaskDialog.newInstance(otherId,new FrgImTaskDialog.DialogBtnClickListener(){
                    @Override
                    public void onJumpLink(int position) {
                        switchKeyboardUtil.toggleMoreView();
                        switchKeyboardUtil.hideKeyboard();
                    }
                }).show(fm, "tag");
                break;

        }
    }

    /**
     * Posts one message and, only after a 200 reply, appends a local copy to messageList so the
     * screen shows what the server accepted. businessId is the other party's account, picked the
     * same way initView picks otherId.
     */
    private void sendMessage(String content,String action) {
        HashMap <String,String>hashMap =new HashMap<String,String>();
        if (source.equals("Talk")){
            hashMap.put("businessId", getText(data, "accountId"));
        }else{
            if (getText((Map)((Map)getIntent().getSerializableExtra("data")).get("lastMessage"), "receiver").equals(Key.accountId)){
                hashMap.put("businessId", getText((Map)((Map)getIntent().getSerializableExtra("data")).get("lastMessage"), "sender"));
            }else{
                hashMap.put("businessId", getText((Map)((Map)getIntent().getSerializableExtra("data")).get("lastMessage"), "receiver"));
            }
        }

        hashMap.put("sender", Key.accountId);
        hashMap.put("action", action);
        hashMap.put("content", content);
        hashMap.put("title", "聊天消息");

        // The blank check reads the edit box, not content, and applies only to action "21", so
        // image sends with action "22" pass even when the box is empty.
        if (action.equals("21")){
            if(StringUtils.isEmpty(edtContent.getText().toString().trim())){
                toast("请勿发送空消息");
                return;
            }
        }
        UtilsOKHttp.getInstance(activity).postCookie(Key.cookie,"/friend/message/sendMessage", hashMap, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                Map data = Utils.getResponseMap(result);
                if ( getCode(data) == 200 ) {

                    // The local row copies the request fields, so it carries no server id or time,
                    // only sender, businessId, content, title and action.
                    Map map = new HashMap();
                    map.put("sender",hashMap.get("sender"));
                    map.put("businessId",hashMap.get("businessId"));
                    map.put("content",hashMap.get("content"));
                    map.put("title",hashMap.get("title"));
                    map.put("action",hashMap.get("action"));

                    if(messageList != null){
                        messageList.add(map);
                        adapter.replace(messageList);
                        // Scrolling to the last index brings the just-sent row into view.
                        recyclerView.scrollToPosition(messageList.size() - 1);
                        edtContent.setText("");
                    }
                    // After an image send succeeds the selection is cleared, so the next picker
                    // opens with nothing preselected.
                    if (action.equals("22")) {
                        selectList.clear();//清除上次选择的图片信息
                    }
                }else{
                    toast(getText(data,"msg"));
                }
                // The wait dialog is closed on success and on server error alike, whichever image
                // flow showed it; text sends never show it, so the check skips them.
                if(mWaitDialog.isShowing()){
                    mWaitDialog.dismiss();
                }
            }
        });
    }

    /**
     * Asks for rooms of type "1" that hold both accounts, joined with a comma, and treats the
     * first result as this conversation; ids "A" and "B" send accountIds "A,B".
     */
    public void searchChatRoom(String id, String id1){
        HashMap hashMap = new HashMap();
        hashMap.put("accountIds",id + "," + id1);
        hashMap.put("type","1");
        UtilsOKHttp.getInstance(activity).postCookie(Key.cookie,"/friend/chatRoom/list", hashMap, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                Map data = Utils.getResponseMap(result);
                if ( getCode(data) == 200 ) {
                    //获取的房间信息
                    Map  map = (Map)((List)data.get("data")).get(0);

                    chatRoomId = getText(map, "chatRoomId");
                    initMessage(getText(map, "chatRoomId"));
                    footer.setVisibility(View.VISIBLE);
                }else{
                    // footer may still be null here, because only initMessage assigns it.
                    if (footer != null) {
                        footer.setVisibility(View.GONE);
                    }
                }

            }
        });

    }


    /**
     * Resets paging, fires the first page load, then sets up the refresh layout for an upside-down
     * chat: the list, the layout and one footer child are mirrored with scaleY -1, so pulling for
     * more at the visual top loads older messages.
     */
    private void initMessage(String charRoomId) {

        refreshType = true;
        page = 1;
        // The load is sent before the listeners are set up; its reply arrives asynchronously, by
        // which time footer is assigned, and refreshType true makes it clear messageList first.
        loadMessage(charRoomId);
        // Clearing the no-more-data state lets paging start again when a room is loaded anew.
        refreshLayout.resetNoMoreData();//重置没有更多数据的状态

        footer = root.findViewById(R.id.message_foot);
        footer.findViewById(2).setScaleY(-1);
        recyclerView.setScaleY(-1f);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableNestedScroll(false);
        refreshLayout.setEnableScrollContentWhenLoaded(true);  //设置加载更多完成时，是否滚动内容显示新数据
        refreshLayout.getLayout().setScaleY(-1);
        // Load-more is allowed when the default refresh boundary test passes, which matches the
        // mirrored content.
        refreshLayout.setScrollBoundaryDecider(new ScrollBoundaryDeciderAdapter() {
            @Override
            public boolean canLoadMore(View content) {
                return super.canRefresh(content);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // After a one-second delay the handler reads addListSize from the previous load:
                // under 20 means history is exhausted and paging stops for good, otherwise the
                // next page is requested. With pages of 20, 20 and then 7, the pull after the 7
                // ends paging.
                refreshLayout.getLayout().postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        refreshType = false;
                        if (addListSize < 20){
                            refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                            return;
                        }
                        loadMessage(charRoomId);
                        refreshLayout.setEnableLoadMore(true);
                        // The spinner is finished right after the request is sent, before its
                        // reply arrives.
                        refreshLayout.finishLoadMore();
                    }
                },1000);
            }
        });
        refreshLayout.autoRefresh();
        refreshLayout.autoRefresh();
    }

    /**
     * 获取消息
     */
    public void loadMessage(String chatRoomId){
        // A first load clears the list and counts from zero; a paging load records the current
        // size so the growth can be measured. With 20 rows shown and a page of 20 returned,
        // newListSize is 40, oldListSize 20 and addListSize 20.
        if(refreshType && messageList != null){
            messageList.clear();
            oldListSize = 0;
        }else{
            oldListSize = messageList.size();
        }
        HashMap hashMap = new HashMap();
        hashMap.put("accountId",Key.accountId);
        // With no room id the method returns before any request, leaving page as it is, though the
        // list may already have been cleared above.
        if (StringUtils.isEmpty(chatRoomId)) return;
        hashMap.put("businessId",chatRoomId);
        hashMap.put("pageNum",page + "");
        // This page size matches the 20 the load-more handler compares addListSize with, so
        // changing one means changing the other.
        hashMap.put("pageSize","20");

        UtilsOKHttp.getInstance(activity).postCookie(Key.cookie,"/friend/message/list", hashMap, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                Map data = Utils.getResponseMap(result);
                if ( getCode(data) == 200 ) {
                    List  list = (List)data.get("data");
                    // Each page is reversed, and any later page is placed in front of the rows
                    // already held, so page 2 ends up above page 1 in the list.
                    Collections.reverse(list);
                    // When the list is empty the parsed list itself becomes messageList, so the
                    // field may point to a new object after this.
                    if(messageList.size() <= 0){
                        messageList = list;
                    }else{
                        messageList.addAll(0,list);
                    }
                    newListSize = messageList.size();
                    addListSize = newListSize - oldListSize;
                    adapter.replace(messageList);
                    // page grows only on success, so a failed load leaves the same page to be
                    // asked for again.
                    page++;
                    footer.setVisibility(View.VISIBLE);
                }else{
                    // The footer is hidden only when the first page fails; a failed older page
                    // leaves it visible.
                    if(page == 1){
                        footer.setVisibility(View.GONE);
                    }
                    toast(getText(data,"msg"));
                }
            }
        });

    }

    /**
     * 获取礼物列表
     */
    public void loadGiftList(){
        // Up to 1000 gifts with status "1" are requested in a single page; gifts are not paged.
        HashMap<String,String >hashMap =new HashMap<String,String>();
        hashMap.put("status", "1");
        hashMap.put("pageNum", "1");
        hashMap.put("pageSize", "1000");

        UtilsOKHttp.getInstance(activity).postCookie(Key.cookie,"/friend/gift/list", hashMap, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                Map data = Utils.getResponseMap(result);
                if ( getCode(data) == 200 ) {

                    // The adapter takes the server list as it is; on a non-200 reply the grid
                    // keeps what it had.
                    adapterGift.replace((List)data.get("data"));
                }
            }
        });

    }

    /**
     * 送礼物
     */
    private void sendGift(String id, int number, String imgAddress, String name, FrgImSendGiftDialog dialog) {

        // The gift order goes as a JSON array string holding one object; id "12" with number 3
        // gives giftList [{"giftId":12,"number":3}], with the id parsed to a long.
        HashMap<String,String >hashMap =new HashMap<String,String>();
        hashMap.put("receiveAccountId", otherId);
        hashMap.put("accountId", Key.accountId);
        JSONArray jsonArray = new JSONArray();
        JSONObject giftJson = new JSONObject();

        try {
            giftJson.put("giftId", Long.valueOf(id));//礼物id
            giftJson.put("number", number);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonArray.put(giftJson);
        hashMap.put("giftList",jsonArray.toString());
        UtilsOKHttp.getInstance(activity).postCookie(Key.cookie,"/friend/gift/giveGift", hashMap, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                Map data = Utils.getResponseMap(result);
                if ( getCode(data) == 200 ) {

                    // The local row has action "31", the gift image as content and a title built
                    // from name and count; name Rose with number 3 gives "送出RoseX3".
                    Map map = new HashMap();
                    map.put("sender",Key.accountId);
                    map.put("content",imgAddress);
                    map.put("title","送出"+name+"X"+number);
                    map.put("action","31");
                    if(messageList != null){
                        messageList.add(map);
                        adapter.replace(messageList);
                        recyclerView.scrollToPosition(messageList.size() - 1);
                        edtContent.setText("");
                    }
                    // The gift dialog closes only on success, so on a server error it stays open
                    // for another try.
                    if(dialog != null){
                        dialog.dismiss();
                    }
                    mWaitDialog.dismiss();
                }else{
                    toast(getText(data, "msg"));
                    mWaitDialog.dismiss();
                }
            }
        });
    }

    /**
     * 获取图片上传OSS的账号等信息
     */
    private void loadOSSinfo(){
        // Fetches temporary upload credentials, then uploads every selected image on a background
        // thread; the send is made from the upload callback once the count of uploaded URLs
        // reaches selectList's size.
        HashMap<String,String> hashMap =new HashMap();
        hashMap.put("type", "2");

        UtilsOKHttp.getInstance(this).post("/tool/img/addOss", hashMap, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                // The reply is read as a flat JSON object; Gson returns null for a missing key, so
                // each of these keys must be present for getAsString to succeed.
                JsonObject jo =new JsonParser().parse(result).getAsJsonObject();
                AccessKeyId     =jo.get("AccessKeyId").getAsString();  
                AccessKeySecret =jo.get("AccessKeySecret").getAsString();
                SecurityToken   =jo.get("SecurityToken").getAsString();
                RequestId       =jo.get("RequestId").getAsString();
                endpoint        =jo.get("endpoint").getAsString();
                bucket          =jo.get("bucket").getAsString();
                dir             =jo.get("dir").getAsString();
                expire          =jo.get("expire").getAsString();

                 AliyunUploadFile aliyunUploadFile =new AliyunUploadFile(new AliyunUploadFile.AliyunUploadView(){

                            @Override
                            public void UploadSuccess(String url) {
                                ossImgList.add(url);
                                // Only the upload that completes the set sends, and it sends its
                                // own URL; with one image selected, the first success makes both
                                // sizes 1 and sends it.
                                if (selectList.size() == ossImgList.size()){
                                    sendMessage(url,"22");
                                }
                            }

                            @Override
                            public void Uploaddefeated(String reason) {
                                mWaitDialog.dismiss();
                                toast("图片上传失败");
                                // Clearing the URLs on failure means later successes from the same
                                // batch can no longer reach the send count.
                                ossImgList.clear();
                            }
                        });

                // Each object key is dir, then a random UUID, then the picture's extension, so
                // "/x/a.jpg" gives dir plus UUID plus ".jpg".
                new Thread(()-> {
                    for ( int i = 0; i < selectList.size(); i++){
                        aliyunUploadFile.UploadFile(activity, AccessKeyId, AccessKeySecret, SecurityToken, endpoint, bucket, dir +
                                UUID.randomUUID() + Utils.extension(selectList.get(i), selectList.get(i).getPath())
                                , selectList.get(i).getPath());
                    }
                }).start();
            }
        });
    }
    @Override
    public void finish() {
        super.finish();
    }
    /*聊天*/
    @Override
    public void onMessageReceived(Message msg) {
        // The pushed Message is turned into JSON and read back as a Map so it has the same map
        // form as server rows; its extra field is parsed again as JSON.
        Log.j(Utils.getGson().toJson(msg));
        Map hashMap = Utils.getResponseMap(Utils.getGson().toJson(msg));
        // Only pushes whose extra carries a chatRoomId and whose action is not "1" are appended;
        // the room id must equal this screen's chatRoomId.
        Map extra =Utils.getResponseMap(getText(hashMap, "extra"));
        //添加带有聊天房间号的消息
        if(extra != null && !StringUtils.isEmpty(getText(extra,"chatRoomId"))
                && getText(extra,"chatRoomId").equals(chatRoomId)
                && messageList != null && !hashMap.get("action").equals("1")){
            messageList.add(hashMap);
            adapter.replace(messageList);
            recyclerView.scrollToPosition(messageList.size() - 1);
        }
    }

    @Override
    public void onReplyReceived(ReplyBody replyBody) {
        Log.e("onConnectionClosed:    ");
        Log.j(Utils.getGson().toJson(replyBody));
        if(replyBody.getKey().equals("client_bind")){//收到绑定成功的通知
        }
    }

    @Override
    public void onSendFinished(SentBody sentBody) {
        Log.e("onSendFinished:    ");
        Log.j(Utils.getGson().toJson(sentBody));
    }

    @Override
    public void onNetworkChanged(NetworkInfo networkInfo) {
        Log.e("onNetworkChanged:    ");
        Log.j(Utils.getGson().toJson(networkInfo));
    }

    @Override
    public void onConnectFinished(boolean online) {
        Log.e("onConnectFinished:" + "hasAutoBind   " + online);
        // Every finished connection binds the push channel to the current account again.
        CIMPushManager.bind(this, Key.accountId);
    }

    @Override
    public void onConnectionClosed() {
        Log.e("onConnectionClosed:");
    }

    @Override
    public void onConnectFailed() {
        Log.e("onConnectFailed:" + "连接失败! 请检查Host和Port是否正确，");
    }

    @Override
    public int getEventDispatchOrder() {
        // This listener returns dispatch order 0 to the push library.
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_message_detail;
    }
    @Override
    public void onDestroy() {
        // Removing the listener pairs with the registration at the end of initView.
        super.onDestroy();
        // 移除聊天监听
        CIMListenerManager.removeMessageListener(this);

    }
    /**
     * The picker popup currently shown; closePopupWindow sets it to null after dismissing it.
     */
    private PopupWindow pop;
    // 图片选中的方式
    private void showPop() {
        // 加载popupWindow的布局文件
        View contentView = View.inflate(this, R.layout.layout_bottom_dialog, null);
        TextView tv_album = (TextView) contentView.findViewById(R.id.tv_album);/**相册*/
        TextView tv_camera = (TextView) contentView.findViewById(R.id.tv_camera);/**拍照*/
        TextView tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);/**取消*/

        pop = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        //设置透明度
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The whole activity window is dimmed to half opacity while the popup shows, and the
        // dismiss listener sets it back to 1, so every way of closing restores it.
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        //添加pop窗口关闭事件
        pop.setOnDismissListener(() -> {
            WindowManager.LayoutParams params1 = getWindow().getAttributes();
            params1.alpha = 1f;
            getWindow().setAttributes(params1);
        });
        pop.setAnimationStyle(R.style.main_menu_photo_anim);
        pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        View.OnClickListener onClickListener = v -> {
            switch (v.getId()) {
                case R.id.tv_album: //相册
                    // Gallery picking allows exactly one image and passes selectList in as
                    // preselection; both gallery and camera return through onActivityResult.
                    PictureSelector.create(activity)
                            .openGallery(PictureMimeType.ofImage())
                            .maxSelectNum(1)
                            .minSelectNum(1)
                            .imageSpanCount(4)
                            .enableCrop(false)// 是否裁剪
                            .compress(false)// 是否压缩
                            .selectionMedia(selectList)// 是否传入已选图片
                            .previewEggs(true)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                            .selectionMode(PictureConfig.MULTIPLE)//多选
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                    break;
                case R.id.tv_camera:
                    PictureSelector.create(activity)
                            .openCamera(PictureMimeType.ofImage())//拍照选择
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                    break;
                case R.id.tv_cancel:
                    break;
            }
            // Every option, cancel included, closes the popup after it is handled.
            closePopupWindow();//关闭窗口
        };

        tv_album.setOnClickListener(onClickListener);
        tv_camera.setOnClickListener(onClickListener);
        tv_cancel.setOnClickListener(onClickListener);
    }

    public void closePopupWindow() {
        // The null and showing checks make a second call, or a call after outside-touch dismissal,
        // do nothing.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            pop = null;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a successful pick starts an upload: the result replaces selectList, old URLs are
        // cleared, and the wait dialog stays up until the send or an upload failure closes it.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    ossImgList.clear();
                    mWaitDialog.show();
                    loadOSSinfo();  //获取上传信息
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
