/*
 * Shows the same paged answer list for one question as FrgQADetailList, but without the header
 * view or the pinned answer button. initView styles the empty state, adds dividers, sends the
 * /qAndA/load request and opens ActQAReplyDetail when a row is tapped. Answers are paged from
 * /qAndA/loadQAndAList by the data map's shareId and carry the question's fields after
 * deelListResult.
 */
package com.mirelor.schoolhui.fragment.news;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActQAReplyDetail;
import com.mirelor.schoolhui.activity.ActQAReplyEdit;
import com.mirelor.schoolhui.adapter.AdNewsContentPicList;
import com.mirelor.schoolhui.adapter.AdQADetailList;
import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.fragment.FrgList;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.OnItemClickListenerImp;
import com.mirelor.schoolhui.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：问答列表
 *
 */

public class FrgQADetailList1 extends FrgList {


      /**
       * data must be set before initData and initView read it; it is held directly, not saved in
       * arguments.
       */
      public static FrgQADetailList1 newInstance(Map data) {

        FrgQADetailList1 frg = new FrgQADetailList1();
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
        // Tries comprehensiveBussinessId, then comprehensiveId, then qandAId, keeping the first
        // non-empty value.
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
       recyclerView.addItemDecoration(Utils.getRecyclerViewLine1(act, 5));

        // Only the plain OKCallbackImp handles this reply; nothing on this screen reads it.
        doSearchDetail();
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
        // Only the text "1" counts as favorited.
        boolean isFavorite = getText(data, "isCollection").equals("1");//是否收藏
        tvFavorite.setText(isFavorite ? "已收藏" : "收藏问题");
        tvFavorite.setSelected(isFavorite);
    }
    private static final int REQ_PUBLISH_QA = 110;
    Map data;
    @Override
    public void loadListData() {
        super.loadListData();
        Map params = new HashMap();
        params.put("accountId",Key.accountId);
        params.put("publisherAccountId",Key.accountId);
        // Answers are looked up by shareId from the passed map, not by qAndAId.
        params.put("qAndAId",getText(data, "shareId"));
        params.put("pageSize",pageSize);
        params.put("pageNum",getPageIndex());
        post("/qAndA/loadQAndAList",params,new OKCallbackImp(){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The empty-state image is left as the base class sets it after a page.
                deelListResult(result);
            }
        });
    }
    //回答列表
    @Override
    public void deelListResult(String result) {
        Log.d(TAG);
        // On a code other than 200 an empty list goes to updateListData.
        Map response=Utils.getResponseMap(result);
        int code=getCode(response);
        if(code==200){
            List<Map> list=(List<Map>) response.get("data");
            for(Map answer:list){
                // qid is copied to shareId, and the question's title, pictures, favorite flag and
                // answer count are copied onto every row.
                answer.put("shareId",getText(answer,"qid"));
                answer.put("title",getText(data,"title"));
                answer.put("imgAddress",getText(data,"imgAddress"));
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
                        // The first element of the reply's data list holds the new favorite state;
                        // the message is shown whatever the code.
                        if (getCode(response) == 200) {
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
        // A result other than RESULT_OK, or any other request code, leaves the list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_PUBLISH_QA:
                    refresh(true);
                    break;
            }
        }
    }
}
