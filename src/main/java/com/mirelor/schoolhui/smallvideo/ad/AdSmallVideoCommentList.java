/*
 * Binds comment rows and, inside each top-level comment, a nested list of its replies that uses a
 * second instance of this adapter. type, fixed at construction, picks the row layout, which author
 * flag is read, whether replies are nested, and which like endpoint a tap on the count calls. A
 * tap posts a like request and, on code 200, copies the returned isPoint and collectionNumber into
 * the row and redraws it.
 */
package com.mirelor.schoolhui.smallvideo.ad;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.UTime;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdSmallVideoCommentList extends BaseAdapter {

    public int type;

    public AdSmallVideoCommentList(Object context, int type) {
        // Only TYPE_COMMENT uses the layout with a reply list; the other types use the second
        // layout.
        super(context, type == TYPE_COMMENT ? R.layout.item_small_video_comment_list : R.layout.item_small_video_comment_list1);
        this.type = type;
    }

    /**
     * The values are 1, 2 and 3. TYPE_COMMENT_REPLY_REPLY equals the other two or-ed together, but
     * the code only ever compares them for equality.
     */
    public static final int TYPE_COMMENT = 0x1;
    public static final int TYPE_COMMENT_REPLY = 0x1 << 1;
    public static final int TYPE_COMMENT_REPLY_REPLY = 0x3;

    @Override
    public void replace(List newData) {
        // Stamps every item with this adapter's type under adType before handing the list to the
        // base adapter; the maps are changed in place.
        for (Map<String, Object> map : ((List<Map<String, Object>>) newData)) {
            map.put("adType", type);
        }
        super.replace(newData);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        Map item = (Map) getItem(position);
        Map map = (Map) item.get("account");
        TextView item_count = holder.getView(R.id.item_count);
        setText(holder, R.id.item_name, getText(map, "nickname"));
        setText(holder, R.id.item_title, getText(item, "content"));
        setText(holder, R.id.item_time, UTime.getTimeDown(getText(item, "createDate")));
        setText(item_count, Utils.getInt(item, "collectionNumber") + "");
        Utils.displayImageCircle((ImageView) holder.getView(R.id.item_photo), getText(map, "icon"));
        // collectionNumber is shown as the like count, and an isPoint above 0 marks it as liked.
        item_count.setSelected(Utils.getInt(item, "isPoint") > 0);
        if (type == TYPE_COMMENT) {
            // Top-level comments read authorIsComment for the author tag, and replies read
            // authorIsCommentReply.
            holder.getView(R.id.tvAuthor).setVisibility(Utils.getInt(item, "authorIsComment") > 0 ? View.VISIBLE : View.GONE);
            TextView tvReplyCount = holder.getView(R.id.tvReplyCount);
            RecyclerView rv = holder.getView(R.id.recyclerView);
            rv.setLayoutManager(Utils.getLinearLayoutManagerV(this.activity));
            rv.setNestedScrollingEnabled(false);
            List list = (List) item.get("shortVideoCommentReplyList");
            if (list != null && !list.isEmpty()) {
                // A new reply adapter is made on each bind, so the nested list always shows the
                // current item's shortVideoCommentReplyList.
                AdSmallVideoCommentList adapter = new AdSmallVideoCommentList(activity, TYPE_COMMENT_REPLY);
                rv.setAdapter(adapter);
                adapter.replace(list);
                rv.setVisibility(View.VISIBLE);
                Utils.setVisible(true, rv, tvReplyCount);
                // The label shows the list size; for example, three replies give ----展开3条回复.
                tvReplyCount.setText("----展开" + list.size() + "条回复");
            } else {
                // With no replies, both the nested list and its count label are hidden.
                Utils.setVisible(false, rv, tvReplyCount);
            }
        } else {
            holder.getView(R.id.tvAuthor).setVisibility(Utils.getInt(item, "authorIsCommentReply") > 0 ? View.VISIBLE : View.GONE);
        }
        setOnClick(holder, new int[]{R.id.item_count});
    }

    @Override
    public void onClick(View v, int pos) {
        super.onClick(v, pos);
        if (v.getId() == R.id.item_count) {
            Map data = (Map) getItem(pos);
            Map params = new HashMap();
            params.put("accountId", Key.accountId);
            String url = "/shortVideoComment/point";
            // Comments post their id to the comment endpoint, and replies post theirs to the reply
            // endpoint.
            switch (type) {
                case TYPE_COMMENT:
                    params.put("shortVideoCommentId", getText(data, "shortVideoCommentId"));
                    break;
                case TYPE_COMMENT_REPLY:
                    params.put("shortVideoCommentReplyId", getText(data, "shortVideoCommentReplyId"));
                    url = "/shortVideoCommentReply/point";
                    break;
                case TYPE_COMMENT_REPLY_REPLY:
                    break;
            }
            UtilsOKHttp1.getInstance(activity).post(new OKTask(url, params, new OKCallbackImp() {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    Map resultMap = Utils.getResponseMap(s);
                    if (Utils.getInt(resultMap, "code") == 200) {
                        // Reads the new like state and count from the first entry of the reply's
                        // data list, so the shown count follows the server instead of being
                        // changed locally.
                        Map firstData = ((List<Map>) resultMap.get("data")).get(0);
                        data.put("isPoint", Utils.getInt(firstData, "isPoint"));
                        data.put("collectionNumber", Utils.getInt(firstData, "collectionNumber"));
                        notifyItemChanged(pos);
                    }
                }
            }).setType(OKTask.TYPE_SMALL_VIDEO));
        }
    }
}
