/*
 * Handles taps on mixed search results. Each item's comprehensiveType picks the detail screen, and
 * the generic comprehensiveBussinessId is copied under the id key that screen reads before its
 * intent is built. After navigation the tap is reported to the search history endpoint.
 */
package com.mirelor.schoolhui.adapter;

import android.view.View;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActNewsDetail;
import com.mirelor.schoolhui.activity.ActNewsVideoPlay;
import com.mirelor.schoolhui.activity.ActPicDetail;
import com.mirelor.schoolhui.activity.ActQADetail1;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.util.HashMap;
import java.util.Map;

public class AdNewSearchResultList extends BaseAdapter {

    public AdNewSearchResultList(Object o) {
        super(o, R.layout.item_pic);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {

    }

    @Override
    public void onItemClick(View v, int position) {
        super.onItemClick(v, position);
        Map<String, Object> map = (Map) getItem(position);
        // 1 opens an article, 2 a picture set, 3 a Q&A with the same id also stored as shareId,
        // and 4 a video; other values open nothing. The item map itself is modified, so the copied
        // keys stay in the adapter data.
        switch (Utils.getInt(map, "comprehensiveType")) {
            case 1:
                map.put("articleId", getText(map, "comprehensiveBussinessId"));
                startActivity(ActNewsDetail.getIntent(activity, map));
                break;

            case 2:
                map.put("pictureId", getText(map, "comprehensiveBussinessId"));
                startActivity(ActPicDetail.getIntent(activity, map));

                break;

            case 3:
                map.put("qandAId", getText(map, "comprehensiveBussinessId"));
                map.put("qandAType", getText(map, "qandAType"));

                map.put("shareId", getText(map, "comprehensiveBussinessId"));
                startActivity(ActQADetail1.getIntent(activity, map));


                break;

            case 4:

                map.put("videoId", getText(map, "comprehensiveBussinessId"));
                startActivity(ActNewsVideoPlay.getIntent(activity, map));
                break;

            default:
                break;

        }

        // Runs for every type, including unmatched ones, and sends the id, type, title and current
        // account id. The call passes no callback, so its result is not handled here.
        Map<String, Object> params = new HashMap<>();
        params.put("comprehensiveBussinessId", getText(map, "comprehensiveBussinessId"));
        params.put("comprehensiveType", getText(map, "comprehensiveType"));
        params.put("title", getText(map, "title"));
        params.put("accountId", Key.accountId);
        UtilsOKHttp1.getInstance(activity).post(new OKTask("/searchFind/add", params, null));
    }
}
