/*
 * Drives three kinds of search-screen list. The kind is fixed at construction and returned as the
 * view type for every row, so one instance never mixes layouts. History rows show saved keywords;
 * in edit mode a tap deletes the keyword both here and through the hosting search activity, and
 * otherwise the keyword is copied into that activity's search box. Find and result rows first log
 * the tap to the server, then open the article, picture, Q&A or video screen chosen by
 * comprehensiveType.
 */
package com.mirelor.schoolhui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActNewsDetail;
import com.mirelor.schoolhui.activity.ActNewsSearch;
import com.mirelor.schoolhui.activity.ActNewsVideoPlay;
import com.mirelor.schoolhui.activity.ActPicDetail;
import com.mirelor.schoolhui.activity.ActQADetail1;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.util.HashMap;
import java.util.Map;

/**新闻搜索历史记录列表
 * @see ActNewsSearch
 */
public class AdNewsSearchHistoryList extends BaseAdapter{

    /**
     * The constants follow the order of the layout array in the constructor: history and find
     * share one layout, and results use another.
     */
    public static final int TYPE_HISTORY = 0;//搜索历史关键字
    public static final int TYPE_FIND = 1;//发现（热门搜索）
    public static final int TYPE_SEARCH_RESULT = 2;//搜索结果

    int type;

    public AdNewsSearchHistoryList(Object o,int type) {
        super(o, new Integer[]{R.layout.item_news_search_history_list,R.layout.item_news_search_history_list,R.layout.item_news_search_result_list});
        this.type = type;
    }

    @Override
    public int getItemViewType(int position) {
        return type;
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        Map map = (Map) getItem(position);

        switch (type){
            case TYPE_HISTORY:
                TextView tvTitle = holder.getView(R.id.tvTitle);
                ImageView ivDelete = holder.getView(R.id.ivDelete);
                ImageView ivLabel = holder.getView(R.id.ivLabel);
                View line = holder.getView(R.id.line);

                setText(tvTitle, getText(map,"content"));
                ivLabel.setVisibility(View.GONE);
                // isEdit comes from the base adapter and turns the delete icon on or off for all
                // history rows at once.
                ivDelete.setVisibility(isEdit ? View.VISIBLE : View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivDelete.getLayoutParams();
                // Even positions get a 10dp right margin on the delete icon and odd positions get
                // none. Both cases are set on every bind because recycled rows keep the old
                // params.
                params.rightMargin = (position%2 == 0 ? ScreenUtils.dp2px(activity,10) : 0);

                // The divider shows only at odd positions, so it appears at 1 and 3 but not at 0
                // or 2.
                line.setVisibility(position%2 == 1 ? View.VISIBLE : View.GONE);
                setOnClick(holder,ivDelete);
                break;
            case TYPE_FIND:
                TextView tvTitle1 = holder.getView(R.id.tvTitle);
                View line1 = holder.getView(R.id.line);
                setText(tvTitle1, getText(map,"title"));
                line1.setVisibility(position%2 == 1 ? View.VISIBLE : View.GONE);

                ImageView ivLabel1 = holder.getView(R.id.ivLabel);
                break;
            case TYPE_SEARCH_RESULT:
                setText((TextView) holder.getView(R.id.tvTitle), getText(map,"title"));
                break;
        }

    }

    @Override
    public void onClick(View v, int position) {
        super.onClick(v, position);
        switch (v.getId()){
            case R.id.ivDelete:
                doRemove(position);
                break;
        }
    }

    /**
     * Reads the item before removing it, so the map passed on is the deleted one. The cast means
     * this adapter must be hosted by ActNewsSearch.
     */
    private void doRemove(int position){
        Map map = (Map) getItem(position);
        remove(position);
        ((ActNewsSearch)activity).doDeleteHistory(map);
    }

    @Override
    public void onItemClick(View v, int position) {
        super.onItemClick(v, position);
        switch (type){
            case TYPE_HISTORY:
                // In edit mode a tap anywhere on a history row deletes it, just like the icon.
                // Otherwise the row's visible title text is copied into the activity's search
                // field.
                if(isEdit){
                    doRemove(position);
                }else{
                    ((ActNewsSearch)activity).edt.setText(((TextView)v.findViewById(R.id.tvTitle)).getText().toString());
                }
                break;
            case TYPE_FIND:
            case TYPE_SEARCH_RESULT:
                Map map = (Map) getItem(position);
                // Records the tap with the server. Because no callback is passed, the result is
                // never checked and navigation goes ahead straight away.
                Map<String,String> map1 = new HashMap<>();
                map1.put("comprehensiveBussinessId",getText(map,"comprehensiveBussinessId"));
                map1.put("comprehensiveType",getText(map,"comprehensiveType"));
                map1.put("title",getText(map,"title"));
                map1.put("accountId", Key.accountId);
                UtilsOKHttp1.getInstance(activity).post(new OKTask("/searchFind/add",map1,null));

                // The business id is copied into the key each screen reads, articleId for articles,
                // pictureId for pictures and Q&A, videoId for videos. This writes into the item map
                // itself, and an unmatched type opens nothing.
                int itemType = Utils.getInt(map,"comprehensiveType");
                switch (itemType){
                    case 1://文章
                        map.put("articleId",getText(map,"comprehensiveBussinessId"));
                        startActivity(ActNewsDetail.getIntent(activity,map));
                        break;
                    case 2://图片
                        map.put("pictureId",getText(map,"comprehensiveBussinessId"));
                        startActivity(ActPicDetail.getIntent(activity,map));
                        break;
                    case 3://问答
                        map.put("pictureId",getText(map,"comprehensiveBussinessId"));
                        startActivity(ActQADetail1.getIntent(activity, map));
                        break;
                    case 4://视频
                        map.put("videoId",getText(map,"comprehensiveBussinessId"));
                        startActivity(ActNewsVideoPlay.getIntent(activity,map));
                        break;
                }
                break;
        }
    }
}
