/*
 * Lets the user rate, comment on and attach up to three pictures to each item of a mall order,
 * then sends all item comments in one request. initView reads the order id and item list from the
 * intent, builds one picture adapter and one picture list per item, and wires adapter callbacks
 * that write anonymity, score and text back into mList. Picture results arrive through
 * onMessageReceived and replace the list of the item last tapped. On submit, if any picture has a
 * path, loadOSSinfo fetches upload parameters and uploads every picture; only after all uploads
 * succeed does it call submitComment, which otherwise runs directly.
 */
package com.mirelor.schoolhui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.AdNewsPicItemList;
import com.mirelor.schoolhui.adapter.MallOrderScoreAdapter;
import com.mirelor.schoolhui.fragment.dialog.FrgPicSelectDialog;
import com.mirelor.schoolhui.myui.other.WaitDialog;
import com.mirelor.schoolhui.pojo.OrderListBean;
import com.mirelor.schoolhui.util.AliyunUploadFile;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.eventbug.MessageWrap;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城订单商品评论
 */
public class ActMallOrderScore extends BAct {
    private MallOrderScoreAdapter mMallOrderScoreAdapter;
    private RecyclerView mall_order_score_rv;
    private WaitDialog mWaitDialog;
    /**
     * Order items from the intent; the adapter callbacks change their anonymous, score and content
     * values, and submitComment reads them, so index i here, in mPicAdapter, allSelectList and
     * allOssImgList always refers to the same item.
     */
    private List<OrderListBean.DataBean.OrderDetailListBean> mList;
    private String orderId;
    private SharedPreferences sharedPreferences;
    /**
     * One picture grid adapter per order item, handed to MallOrderScoreAdapter and refreshed with
     * replace() when a selection comes back.
     */
    private List<AdNewsPicItemList> mPicAdapter;
    //每个商品最多可选图片数
    private int maxSelectNum = 3;
    /**
     * Selected media per item; an entry with an empty path is the trailing "add" cell, appended
     * while fewer than maxSelectNum pictures are chosen.
     */
    private List<List<LocalMedia>>  allSelectList;
    private List<LocalMedia> selectList;
    /**
     * Filled from the /tool/img/addOss response in loadOSSinfo; endpoint, bucket, dir and the key
     * values are passed to AliyunUploadFile.UploadFile1 for every picture.
     */
    private String AccessKeyId;
    private String AccessKeySecret;
    private String SecurityToken;
    private String RequestId;
    private String endpoint;
    private String bucket;
    private String dir;
    private String expire;
    /**
     * selectFlag is the number of pictures to upload and commentFlag the number of successful
     * upload callbacks; submitComment runs when they are equal.
     */
    private int selectFlag;
    /**
     * Index of the item whose picture grid was tapped last; onMessageReceived uses it to know
     * which item's list the result belongs to.
     */
    private int clickInt;
    /**
     * Uploaded URLs in completion order, which need not match upload order, so they are matched
     * back to pictures by the UUID they contain.
     */
    private List<String> aliyunImg;
    private int commentFlag;
    private List<String> ossImgList;
    /**
     * Per item, first the UUID names given to its pictures, then, once every upload has succeeded,
     * the matching URLs at the same positions.
     */
    private List<List<String>>  allOssImgList;
    /**
     * Form fields for the comment request; loadOSSinfo builds its own local map with the same
     * name.
     */
    private HashMap<String,String> paramMap ;



    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initView() {
        super.initView();
        // The "Cookie" preferences supply accountId and the cookie sent in submitComment.
        sharedPreferences = getSharedPreferences("Cookie", MODE_PRIVATE);
        orderId= getIntent().getStringExtra("orderId");
        mList=(List<OrderListBean.DataBean.OrderDetailListBean>) getIntent().getSerializableExtra("orderDetailList");
        setTitle("商品评论");
        setRightMallBtnText("提交");
        mWaitDialog = new WaitDialog(this);
        ossImgList =new ArrayList<>();
        paramMap=new HashMap<>();

        if(mList!=null||mList.size()>0){
            mPicAdapter = new ArrayList();
            allSelectList=new ArrayList<>();
            for (int i = 0; i < mList.size(); i++) {
                selectList = new ArrayList();
                // Each item starts at 2, which the check box handler treats as the checked state.
                mList.get(i).setAnonymous(2);

                AdNewsPicItemList adNewsPicItemList = new AdNewsPicItemList(this);

                // The loop index is copied so the lambda can record which item's grid was tapped.
                final int index = i;
                adNewsPicItemList.setOnItemClickListener((view, position) -> {
                    clickInt = index;
                    // A tap on the empty-path "add" cell opens the picker with the item's current
                    // list, a limit of 3 and request code 9541, matched in onMessageReceived; a
                    // tap on a real picture previews it instead.
                    if (Utils.isEmpty(allSelectList.get(clickInt).get(position).getPath())) {
                        FrgPicSelectDialog.newInstance(allSelectList.get(clickInt), ActMallOrderScore.class, 9541, tag)
                                .setMax(maxSelectNum)
                                .show(fm, "pic");
                    } else {
                        List<LocalMedia> previewList = Utils.getPreviewList(allSelectList.get(clickInt));
                        PictureSelector.create(ActMallOrderScore.this).externalPicturePreview(position, previewList, 0);
                    }
                });
                mPicAdapter.add(adNewsPicItemList);

                // The new list is always empty here, so every item starts with exactly one "add"
                // cell.
                if (selectList.size() < maxSelectNum) {
                    selectList.add(new LocalMedia());
                }
                mPicAdapter.get(i).replace(selectList);
                allSelectList.add(selectList);

            }
        }

        mall_order_score_rv = findViewById(R.id.mall_order_score_rv);
        mMallOrderScoreAdapter = new MallOrderScoreAdapter(this,this, mList,mPicAdapter);
        mMallOrderScoreAdapter.setOnItemClickListener(new MallOrderScoreAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                switch (view.getId()) {
                    case R.id.item_anonymous_chb:
                        CheckBox box = (CheckBox) view;
                        Log.i("tyyd",box.isChecked()+"");
                        if (box.isChecked()){
                            mList.get(position).setAnonymous(2);
                        }else {
                            mList.get(position).setAnonymous(1);
                        }
                        Log.i("tyyd",mList.get(position).getAnonymous()+"//////");
                        //选中为2，未选中为1
                        break;
                    case R.id.item_recyclerView:
                        //点击图片方式
                        Log.i("tyy0709","position="+position);
                        break;
                }
            }
        });
        mMallOrderScoreAdapter.setOnItemRatingChangeListener(new MallOrderScoreAdapter.OnItemRatingChangeListener() {
            @Override
            public void onItemRatingChange(View view, int position, float rating) {
                Log.i("tyy0709","position="+position+"  rating="+rating);
                // The rating is stored as given; submitComment sends "5" for any score below 1, so
                // an untouched rating of 0 is sent as 5.
                mList.get(position).setScore(rating);
            }
        });
        mMallOrderScoreAdapter.setAddTextChangedListener(new MallOrderScoreAdapter.AddTextChangedListener() {
            @Override
            public void onItemAddTextChanged(EditText editText, String content, int position) {
                Log.i("tyy0709","position="+position+"  内容="+content);
                mList.get(position).setContent(content);
            }
        });
        mall_order_score_rv.setLayoutManager(Utils.getLinearLayoutManagerV(this));
        mall_order_score_rv.setAdapter(mMallOrderScoreAdapter);
    }

    @Override
    public void onMessageReceived(int requestCode, Bundle data) {
        super.onMessageReceived(requestCode, data);
        if (requestCode == 9541) {
            //Bundle参数携带可选多张或者单张图片
            List<LocalMedia> list = (List<LocalMedia>) data.getSerializable("data");
            boolean isCamera = data.getBoolean("isCamera");
            // A camera result carries one photo: the last entry of the current list (normally the
            // "add" cell) is dropped and the photo appended, so [A, add] becomes [A, photo]. A
            // picker result instead brings the whole new list.
            if (isCamera) {
                List<LocalMedia> mediaList = allSelectList.get(clickInt);
                if (mediaList.size() > 1) {
                    mediaList.remove(mediaList.get(mediaList.size() - 1));
                } else if (mediaList.size() == 1) {
                    mediaList.remove(0);
                }

                mediaList.add(list.get(0));
                list = mediaList;
            }

            // A null or empty result becomes a new empty list, so the item keeps only its "add"
            // cell and its grid is refreshed below.
            if (list == null || list.isEmpty()) {
                list = new ArrayList<>();
            }
            allSelectList.set(clickInt, list);

            // The "add" cell is put back while under the limit: two pictures give three entries,
            // three pictures give no "add" cell.
            if (list.size() < maxSelectNum) {
                list.add(new LocalMedia());
            }
            //刷新图片显示
            mPicAdapter.get(clickInt).replace(list);
            mMallOrderScoreAdapter.notifyItemChanged(mList.size());
            mMallOrderScoreAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.comment_submit: //提交
            case R.id.tvRightMallBtn:
                // The wait dialog is dismissed only by the submit callbacks, by a failed
                // upload-parameter request or by an upload failure.
                mWaitDialog.show();
                //有图片时先上传图片，否则直接提交评论
                for (int i=0;i<allSelectList.size();i++){
                    for (int j = 0; j < allSelectList.get(i).size(); j++) {

                        if (!StringUtils.isEmpty(allSelectList.get(i).get(j).getPath())){
                            loadOSSinfo();
                            return;
                        }

                    }
                }
                submitComment();
                break;
        }
    }

    private void loadOSSinfo(){
        HashMap<String,String>  paramMap =new HashMap<>();
        paramMap.put("type","2");
        UtilsOKHttp.getInstance(this).post("/tool/img/addOss", paramMap, new OKCallbackImp() {
            @Override
            public void onSuccess(String Json) {

                JsonObject jsonObject = new JsonParser().parse(Json).getAsJsonObject();

                AccessKeyId= jsonObject.get("AccessKeyId").getAsString();
                AccessKeySecret=jsonObject.get("AccessKeySecret").getAsString();
                SecurityToken=jsonObject.get("SecurityToken").getAsString();
                RequestId=jsonObject.get("RequestId").getAsString();
                endpoint=jsonObject.get("endpoint").getAsString();
                bucket=jsonObject.get("bucket").getAsString();
                dir=jsonObject.get("dir").getAsString();
                expire=jsonObject.get("expire").getAsString();

                // Counters and the URL list are reset on each submission, so a retry after a
                // failed upload starts over.
                selectFlag=0;
                commentFlag=0;
                aliyunImg=new ArrayList<>();
                // Counts every picture that has a path across all items; the success callback
                // compares against this total.
                for (int i=0;i<allSelectList.size();i++){
                    for (int j = 0; j < allSelectList.get(i).size(); j++) {

                        if (!StringUtils.isEmpty(allSelectList.get(i).get(j).getPath())&&allSelectList.get(i).size()>0){
                            selectFlag++;
                        }
                    }
                }


                AliyunUploadFile file = new AliyunUploadFile(new AliyunUploadFile.AliyunUploadView() {
                    @Override
                    public void UploadSuccess(String url) {
                        Log.i("tyyd","url="+url);
                        commentFlag++;
                        aliyunImg.add(url);
                        Log.i("tyyd","selectFlag="+selectFlag+"   commentFlag="+commentFlag);

                        // When all uploads have reported success, each picture's UUID in
                        // allOssImgList is replaced by the returned URL that contains it, then the
                        // comment is sent.
                        if (selectFlag==commentFlag&&selectFlag==aliyunImg.size()){
                            for (int i=0;i<allSelectList.size();i++){
                                for (int j = 0; j < allSelectList.get(i).size(); j++) {

                                    if (!StringUtils.isEmpty(allSelectList.get(i).get(j).getPath())&&allSelectList.get(i).size()>0){
                                        //aliyunImg在当前index列里的索引
                                        for (int k=0;k<aliyunImg.size();k++){
                                            if (aliyunImg.get(k).contains(allOssImgList.get(i).get(j))){
                                                allOssImgList.get(i).set(j,aliyunImg.get(k));
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            submitComment();
                        }

                    }

                    @Override
                    public void Uploaddefeated(String err) {
                        Log.i("tyyd","Uploaddefeated"+err);
                        toast("图片上传失败");
                        // On any upload failure the names are dropped and the dialog dismissed;
                        // nothing is submitted.
                        allOssImgList.clear();
                        mWaitDialog.dismiss();
                    }
                });
                // Created before the thread starts; the thread appends one list per item, empty
                // for items without pictures, so item indexes line up with allSelectList.
                allOssImgList=new ArrayList<>();
                new Thread(() -> {
                    for (int j=0;j<allSelectList.size();j++){
                        ossImgList = new ArrayList();
                        for (int k = 0; k < allSelectList.get(j).size(); k++) {

                            if (!StringUtils.isEmpty(allSelectList.get(j).get(k).getPath())&&allSelectList.get(j).size()>0){
                                Log.i("tyyd",allSelectList.get(j).get(k).getPath()+"");
                                UUID uuid = UUID.randomUUID();
                                ossImgList.add(uuid.toString());
                                Log.i("tyyd","uuid="+uuid);
                                // The object name is dir, then the UUID, then the file's extension;
                                // a path ending in "photo.jpg" gives dir followed by the UUID and
                                // ".jpg".
                                file.UploadFile1(ActMallOrderScore.this, AccessKeyId, AccessKeySecret, SecurityToken, endpoint, bucket, dir +uuid+Utils.extension(allSelectList.get(j).get(k), allSelectList.get(j).get(k).getPath()), allSelectList.get(j).get(k).getPath(), allSelectList.size()*maxSelectNum, allSelectList.size()*maxSelectNum);
                            }

                        }
                        allOssImgList.add(ossImgList);
                    }

                }).start();

            }

            @Override
            public void onFail(String err) {
                super.onFail(err);
                mWaitDialog.dismiss();
            }
        });


    }

    private void submitComment(){
        paramMap.put("accountId",sharedPreferences.getString("accountId",""));
        paramMap.put("orderId", orderId);

        JSONArray jsonarry=new JSONArray();
        JSONObject jsonobj=null;
        // One JSON object per order item, in the same order as mList.
        for (int i=0;i<mList.size();i++){
            try {
                jsonobj=new JSONObject();
                // merId is sent as a number, so it must parse as a Long.
                jsonobj.put("merId", Long.valueOf(mList.get(i).getMerId()));
                jsonobj.put("anonymous", mList.get(i).getAnonymous());
                if (mList.get(i).getScore()>=1){
                    jsonobj.put("score", mList.get(i).getScore());

                }else {
                    jsonobj.put("score", "5");
                }
                jsonobj.put("content", mList.get(i).getContent());

                // A list longer than one holds at least one real picture, since a single entry is
                // only the "add" cell. Real pictures come before the "add" cell, so position 0
                // always has a path and takes no leading comma: [A, B, add] gives "urlA,urlB".
                if (allSelectList.get(i)!=null&&allSelectList.get(i).size()>1){
                    StringBuffer sb = new StringBuffer();
                    for (int j=0;j<allOssImgList.get(i).size();j++){
                        if (!StringUtils.isEmpty(allSelectList.get(i).get(j).getPath())){
                            if (j==0){
                                sb.append(allOssImgList.get(i).get(j));
                            }else {
                                sb.append(","+allOssImgList.get(i).get(j));
                            }

                        }
                    }
                    jsonobj.put("icons", sb.toString());
                }


            }catch (JSONException e) {
                e.printStackTrace();
            }
            // The object is appended even if a put failed, keeping positions aligned with mList.
            jsonarry.put(jsonobj);
        }
        paramMap.put("commentInfo",jsonarry.toString());

        Log.i("tyyddd","========jsonarry==="+jsonarry.toString());
        UtilsOKHttp.getInstance(this).postCookie(sharedPreferences.getString("cookie",""), "/mall/orderComment/merComment", paramMap, new OKCallbackImp() {
            @Override
            public void onSuccess(String Json) {
                JsonObject jsonObject = new JsonParser().parse(Json).getAsJsonObject();
                int code = jsonObject.get("code").getAsInt();
                // On code 200 two EventBus messages are posted to refresh the order lists, result
                // 295 is set and the screen closes; any other code shows the server's msg. The
                // dialog is dismissed in both cases.
                if (code == 200) {
                    toast("评论成功");
                    EventBus.getDefault().post(MessageWrap.getInstance("update_order_mall_comment"));
                    EventBus.getDefault().post(MessageWrap.getInstance("update_order_mall_all"));
                    Log.i("tyy0612","send comment");
                    setResult(295);
                    finish();
                } else {
                    String msg = jsonObject.get("msg").getAsString();
                    toast(msg);
                }
                mWaitDialog.dismiss();
            }

            @Override
            public void onFail(String err) {
                super.onFail(err);
                mWaitDialog.dismiss();
            }
        });
    }

    @Override
    public int getLayoutId(){
        return R.layout.act_mall_order_score;
    }
}
