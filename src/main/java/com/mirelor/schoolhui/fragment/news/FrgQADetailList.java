/*
 * Shows one question above a paged list of its answers. initView builds a header from the data map
 * given to newInstance: asker, title, content, answer and read counts, favorite state and a
 * picture grid. It also pins an answer button at the bottom, and FrgList pages answers from
 * /qAndA/loadQAndAList. deelListResult copies the question's fields onto each answer row, so the
 * detail screen opened on a tap has them. The favorite button posts /qAndA/collection, and a
 * successful answer edit returns through onActivityResult and refreshes the list. Every request
 * uses the map's shareId as the question id.
 */
package com.mirelor.schoolhui.fragment.news;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActQAReplyDetail;
import com.mirelor.schoolhui.activity.ActQAReplyEdit;
import com.mirelor.schoolhui.adapter.AdNewsContentPicList;
import com.mirelor.schoolhui.adapter.AdQADetailList;
import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.fragment.FrgList;
import com.mirelor.schoolhui.myui.other.FullyGridLayoutManager;
import com.mirelor.schoolhui.myui.other.GridSpaceItemDecoration;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.OnItemClickListenerImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：问答列表
 *
 */

public class FrgQADetailList extends FrgList {


      /**
       * data must be set before initData and initView, which both read it; the map is held
       * directly and is not saved in arguments.
       */
      public static FrgQADetailList newInstance(Map data) {

        FrgQADetailList frg = new FrgQADetailList();
        frg.data = data;

        return frg;
    }

    @Override
    public BaseRecyclerViewAdater getAdapter() {
        return new AdQADetailList(this);
    }


    @Override
    protected void initData() {
        super.initData();
        // The id falls back through three keys in order: if comprehensiveBussinessId is empty and
        // comprehensiveId is "12", qAndAId becomes "12" and qandAId is never read.
        qAndAId = getText(data, "comprehensiveBussinessId");
        qAndAId=Utils.isEmpty(qAndAId)?getText(data, "comprehensiveId"):qAndAId;
        qAndAId=Utils.isEmpty(qAndAId)?getText(data, "qandAId"):qAndAId;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("问答");
        setEmptyTextColor(R.color.c_news_empty_text);
        setEmptyImg(R.mipmap.empty_news_list);
        setEmptyText("暂无回答哦，等待你的回答~");
        View viewMy = LayoutInflater.from(act).inflate(R.layout.act_qa_detail, null);//内容页面
        View viewBottom = LayoutInflater.from(act).inflate(R.layout.qa_add, null);//底部垂直布局
        View tvAdd=viewBottom.findViewById(R.id.tvAdd);
        tvName = viewMy.findViewById(R.id.tvName);
        ivPhoto = viewMy.findViewById(R.id.ivPhoto);
        tvLabel = viewMy.findViewById(R.id.tvLabel);
        tvDesc = viewMy.findViewById(R.id.tvDesc);
        tvCount = viewMy.findViewById(R.id.tvCount);
        tvFavorite = viewMy.findViewById(R.id.tvFavorite);
        recyclerView1=viewMy.findViewById(R.id.recyclerView);
        adapterPic=new AdNewsContentPicList(this,true);
        adapterPic.setRound(true);
        // The pictures use a three-column vertical grid inside the header.
        recyclerView1.setLayoutManager(new FullyGridLayoutManager(act,3,LinearLayoutManager.VERTICAL,false));
        recyclerView1.addItemDecoration(new GridSpaceItemDecoration(3,ScreenUtils.dp2px(act,3),ScreenUtils.dp2px(act,3)));
        recyclerView1.setAdapter(adapterPic);
        recyclerView.addItemDecoration(Utils.getRecyclerViewLine1(act, 5));
        addTopView(viewMy);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // The bottom button is added to the base content view, which must be a RelativeLayout or
        // this cast throws; the rules centre the button at the bottom over the list.
        RelativeLayout rlt=(RelativeLayout) contentView;
        rlt.addView(viewBottom,lp);
        //提问者信息
        Map account=(Map) data.get("account");
        tvName.setText(getText(account, "nickname"));
        Utils.displayImageCircle(ivPhoto, getText(account, "icon"));

        //问答标题
        tvDesc.setText(getText(data,"title"));
        //问答内容
        String content=getText(data,"content");
        tvLabel.setText(content);
        tvLabel.setVisibility(Utils.isEmpty(content)?View.GONE:View.VISIBLE);
        //问答答案数目 和浏览 数目
        int allCount=Utils.getInt(data,"answerNumber");
        // With answerNumber 3 and readingNumber "10" the text is "3 回答 10 阅读"; 0 or a missing
        // count gives "暂无回答 10 阅读".
        tvCount.setText((allCount>0?allCount+" ":"暂无")+"回答 "+getText(data, "readingNumber")+" 阅读");
        //是否收藏
        updateFavorite(data);
        //qa图片
        String img_adds=getText(data,"imgAddress");
        // "a.jpg,b.jpg" yields two grid items and a value without a comma yields one; an empty
        // value skips this block and leaves the grid's visibility as inflated.
        if(!Utils.isEmpty(img_adds)) {
            List<String> pic_list = new ArrayList<>();
            if(img_adds.contains(",")){
                String[] adds=img_adds.split(",");
                for(String s:adds){
                    pic_list.add(s);
                }
            }else{
                pic_list.add(img_adds);
            }
            adapterPic.replace(pic_list);
            recyclerView1.setVisibility(pic_list.isEmpty()?View.GONE: View.VISIBLE);
        }


        // The reply to this request is handled only by the plain OKCallbackImp, so the header
        // keeps showing the passed-in map.
        doSearchDetail();
        //点击事件
        this.setOnClickListener(tvFavorite, tvAdd);
        adapter.setOnItemClickListener(new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                super.onItemClick(view, position);
                //查看详情
                Map map = (Map) adapter.getItem(position);
                map.put("title",getText(data, "title"));
                startActivity(ActQAReplyDetail.getIntent(act, map));
            }
        });

    }

    //问答详情
    private void doSearchDetail() {
        Map params = new HashMap();
        params.put("accountId", Key.accountId);
        params.put("qAndAId",getText( this.data,"shareId"));
        post("/qAndA/load", params, new OKCallbackImp());
    }

    String qAndAId;
    ImageView ivPhoto;
    TextView tvName, tvDesc, tvCount, tvFavorite;
    AdNewsContentPicList adapterPic;
    RecyclerView recyclerView1;
    TextView tvLabel, tvAdd;


    private void updateFavorite(Map data) {
        // Only the text "1" counts as favorited; a missing or any other value shows the
        // not-favorited state.
        boolean isFavorite = getText(data, "isCollection").equals("1");//是否收藏
        tvFavorite.setText(isFavorite ? "已收藏" : "收藏问题");
        tvFavorite.setSelected(isFavorite);
    }
    /**
     * Request code that matches the answer editor's result to the refresh in onActivityResult.
     */
    private static final int REQ_PUBLISH_QA = 110;
    Map data;
    @Override
    public void loadListData() {
        super.loadListData();
        Map params = new HashMap();
        params.put("accountId",Key.accountId);
        params.put("publisherAccountId",Key.accountId);
        params.put("qAndAId",getText(data, "shareId"));
        params.put("pageSize",pageSize);
        params.put("pageNum",getPageIndex());
        post("/qAndA/loadQAndAList",params,new OKCallbackImp(){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                deelListResult(result);
                // The empty-state image is hidden after every page, even when no answers came
                // back.
                ivEmpty.setVisibility(View.GONE);
            }
        });
    }
    //回答列表
    @Override
    public void deelListResult(String result) {
        Log.d(TAG);
        // A code of 200 decorates and shows the rows; any other code passes updateListData an
        // empty list.
        Map response=Utils.getResponseMap(result);
        int code=getCode(response);
        if(code==200){
            List<Map> list=(List<Map>) response.get("data");
            for(Map answer:list){
                // The answer's qid is copied to shareId so each row map uses the same id key as
                // the question map.
                answer.put("shareId",getText(answer,"qid"));
                answer.put("title",getText(data,"title"));
                answer.put("imgAddress",getText(data,"imgAddress"));
                // Favorite state and answer count come from the question map, so every row carries
                // the same values.
                answer.put("isCollection",Utils.getInt(data,"isCollection"));
                //回答总数
                answer.put("answerNumber",Utils.getInt(data,"answerNumber"));
            }
            updateListData(list);
        }else{
            updateListData(new ArrayList<Map>());
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.tvAdd://回答问题
                startActivityForResult(ActQAReplyEdit.getIntent(act,this.data), REQ_PUBLISH_QA);
                break;
            case R.id.tvFavorite://收藏问题
                Map map = new HashMap();
                map.put("accountId", Key.accountId);
                map.put("qAndAId", getText(data, "shareId"));
                post("/qAndA/collection", map, new OKCallbackImp() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        Map response=Utils.getResponseMap(result);
                        if (getCode(response) == 200) {
                            // The first item of the reply's data list redraws the favorite button;
                            // the server message is shown whatever the code.
                            updateFavorite((Map) ((List) response.get("data")).get(0));
                        }
                        toast(getText(response,"msg"));
                    }
                });
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the answer editor refreshes; a cancelled edit leaves the list as it
        // is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_PUBLISH_QA:
                    refresh(true);
                    break;
            }
        }
    }
}
