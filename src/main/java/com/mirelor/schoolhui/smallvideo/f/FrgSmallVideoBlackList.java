/*
 * Shows the current account's block list. Each load posts accountId, the page index, the page size
 * and type 2 to /relation/list, and passes the JSON reply to deelListResult. The list uses its own
 * empty-state image.
 */
package com.mirelor.schoolhui.smallvideo.f;

import android.view.View;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.fragment.FrgList;
import com.mirelor.schoolhui.smallvideo.ad.AdSmallVideoBlackList;
import com.mirelor.schoolhui.smallvideo.u.USmallVideo;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.OnItemClickListenerImp;
import com.mirelor.schoolhui.util.okhttp.OKTask;

import java.util.HashMap;
import java.util.Map;

public class FrgSmallVideoBlackList extends FrgList {

    public BaseRecyclerViewAdater getAdapter() {
        return new AdSmallVideoBlackList(this);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("黑名单管理");
        setEmptyImg(R.mipmap.empty_small_video_list);
        adapter.setOnItemClickListener(new OnItemClickListenerImp() {

            @Override
            public void onItemClick(View convertView, int position) {
                super.onItemClick(convertView, position);
                Map m = (Map) adapter.getItem(position);
            }
        });
    }

    @Override
    public void loadListData() {
        super.loadListData();
        Map p = new HashMap();
        // The list always belongs to the signed-in account in Key.accountId, not to an account
        // passed in.
        p.put("accountId", Key.accountId);
        p.put("pageNum", getPageIndex());
        p.put("pageSize", pageSize);
        // Type 2 picks this list; the fans list posts type 1 to the same endpoint.
        p.put("type", USmallVideo.RELATIONSHIP_TYPE_BLACK);
        post(new OKTask("/relation/list", p, new OKCallbackImp() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                deelListResult(json);
            }
        }).setType(OKTask.TYPE_SMALL_VIDEO));
    }

}
