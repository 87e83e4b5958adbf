/*
 * Shows vote candidates. Each row gets the first image from the item's comma-separated imgAddress,
 * its index as a number badge, its name with an optional school, and its vote count. Two buttons
 * per row are routed to onClick: tvLeft shares the candidate through WeChatShareUtils, and tvRight
 * posts a vote and, on success, shows a dialog and asks the owning FrgVoteDetail to refresh.
 * Tapping the row opens the candidate's detail screen.
 */
package com.mirelor.schoolhui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActVotePeopleDetail1;
import com.mirelor.schoolhui.fragment.dialog.FrgVoteSucDialog;
import com.mirelor.schoolhui.fragment.vote.FrgVoteDetail;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.WeChatShareUtils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.util.HashMap;
import java.util.Map;

public class AdVoteDetailList extends BaseAdapter {

    public AdVoteDetailList(Object o) {
        super(o, R.layout.item_vote_detail_list);
    }

    @Override
    public void convert(BaseRecyclerHolder h, int position) {
        ImageView item_pic = (ImageView) h.getView(R.id.item_pic);
        Map m = (Map) getItem(position);
        String url = getText(m, "imgAddress");
        // Only the first of several comma-separated URLs is shown, e.g. a,b becomes a; if the
        // first piece is empty, as in ,b, the whole string is kept.
        if (!Utils.isEmpty(url) && url.contains(",")) {
            String[] s = url.split(",");
            if (s.length > 0) if (!Utils.isEmpty(s[0])) {
                url = s[0];
            }
        }
        Utils.displayImageRoundByWH1(item_pic, url, 15, true);
        String name = getText(m, "schoolName");
        // The badge puts 号 on a line under the index, and the school name gets a second title line
        // only when present.
        setText((TextView) h.getView(R.id.item_label), getText(m, "index") + "\n号");
        setText((TextView) h.getView(R.id.item_title), getText(m, "name") + (Utils.isEmpty(name) ? "" : "\n" + name));
        setText((TextView) h.getView(R.id.item_count), Utils.getInt(m, "pollCount") + "票");
        // Registers tvLeft and tvRight with the base adapter; onClick below switches on their ids.
        setOnClick(h, new int[]{R.id.tvLeft, R.id.tvRight});
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        startActivity(ActVotePeopleDetail1.getIntent(activity, (Map) getItem(position)));
    }

    @Override
    public void onClick(View view, int position) {
        super.onClick(view, position);
        switch (view.getId()) {
            case R.id.tvLeft:
                Map m = (Map) getItem(position);
                String url = getText(m, "imgAddress");
                // Same first-URL rule as in convert, so the shared image matches the row's
                // picture.
                if (!Utils.isEmpty(url) && url.contains(",")) {
                    String[] s = url.split(",");
                    if (s.length > 0) if (!Utils.isEmpty(s[0])) {
                        url = s[0];
                    }
                }
                WeChatShareUtils.shareSmall(getFm(), WeChatShareUtils.TYPE_VOTE_PEOPLE_DETAIL, getText(m, "playerId"), "", getText(m, "title"), "", url);
                break;
            case R.id.tvRight:
                Map m1 = (Map) getItem(position);
                Map<String, Object> parameters = new HashMap<>();
                // Key.accountId fills both accountId and publisherAccountId.
                parameters.put("accountId", Key.accountId);
                parameters.put("publisherAccountId", Key.accountId);
                parameters.put("activityId", getText(m1, "activityId"));
                parameters.put("playerId", getText(m1, "playerId"));

                UtilsOKHttp1.getInstance(activity).post(new OKTask("/vote/add", parameters, OKTask.TYPE_VOTE, new OKCallbackImp() {
                    @Override
                    public void onSuccess(String o) {
                        super.onSuccess(o);
                        Map m = Utils.getResponseMap(o);
                        // Only code 200 counts as success: dialog type 1 is shown and the
                        // adapter's owner, cast to FrgVoteDetail, is told to doUpdate, so this
                        // adapter must be created with that fragment; any other code shows dialog
                        // type 2 with the response's msg.
                        if (Utils.getInt(m, "code") == 200) {
                            FrgVoteSucDialog.newInstance(FrgVoteSucDialog.TYPE_VOTE_SUC).show(getFm(), "suc");
                            ((FrgVoteDetail)AdVoteDetailList.this.o).doUpdate();
                        } else {
                            FrgVoteSucDialog.newInstance(FrgVoteSucDialog.TYPE_VOTE_FAILED, getText(m, "msg")).show(getFm(), "suc");
                        }
                    }
                }));
                break;
        }

    }
}
