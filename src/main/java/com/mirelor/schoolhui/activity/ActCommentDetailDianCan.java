/*
 * Shows one review the user left on an order and lets the user delete it. The review shows the
 * text, time, star score with a word label, pictures and the first merchant reply, plus a separate
 * satisfied/unsatisfied score. Callers build the intent with getIntent, passing a list of maps.
 * initView takes the entry of type 1 as data and the entry of type 2 as dataQ; a later entry of
 * the same type replaces an earlier one. Delete asks for confirmation, posts data's orderCommentId
 * to /orderComment/delete and closes the screen on code 200.
 */
package com.mirelor.schoolhui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.AdMallOrderCommentPicList;
import com.mirelor.schoolhui.fragment.dialog.FrgTipDialog;
import com.mirelor.schoolhui.myui.other.FullyGridLayoutManager;
import com.mirelor.schoolhui.myui.other.GridSpaceItemDecoration;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import per.wsj.library.AndRatingBar;

public class ActCommentDetailDianCan extends BAct {
    TextView tvLabel;
    View ll;
    TextView tvReply;
    TextView tvReplyLabel;
    RecyclerView recyclerView;
    AndRatingBar ratingBar;
    TextView tvComment;
    TextView tvTime;
    TextView tvName;
    ImageView ivQ;
    TextView tvLabelQ;
    TextView tvLabelQ1;
    TextView tvEmpty;
    TextView tvDelete;

    /**
     * Raw entries from the "data" extra; data and dataQ point at entries of this list.
     */
    List<Map> list;
    Map data;
    Map dataQ;

    /**
     * The list is put in as a Serializable, so it must be a serializable list at runtime, such as
     * an ArrayList of HashMaps.
     */
    public static Intent getIntent(Context context, List<Map> list) {
        Intent intent = new Intent(context, ActCommentDetailDianCan.class);
        intent.putExtra("data", (Serializable) list);
        return intent;
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("商品评价");
        tvLabel = findViewById(R.id.item_label);
        ll = findViewById(R.id.ll);
        tvReply = findViewById(R.id.tvReply);
        tvReplyLabel = findViewById(R.id.tvReplyLabel);
        recyclerView = findViewById(R.id.recyclerView);
        ratingBar = findViewById(R.id.ratingBar);
        tvComment = findViewById(R.id.item_desc);
        tvTime = findViewById(R.id.item_time);
        tvName = findViewById(R.id.item_name);
        ivQ = findViewById(R.id.ivQ);
        tvLabelQ = findViewById(R.id.tvLabelQ);
        tvLabelQ1 = findViewById(R.id.tvLabelQ1);
        tvEmpty = findViewById(R.id.tvEmpty);
        tvDelete = findViewById(R.id.tvDelete);
        // Picks data (type 1) and dataQ (type 2); an entry of any other type is ignored.
        list = (List<Map>) getIntent().getSerializableExtra("data");
        if (list != null && !list.isEmpty()) {
            for (Map map : list) {
                if (Utils.getInt(map, "type") == 1) {
                    data = map;
                } else if (Utils.getInt(map, "type") == 2) {
                    dataQ = map;
                }
            }
        }
        tvComment.setText(getText(data, "content"));
        tvTime.setText(getText(data, "createDate"));
        int anonymous = Utils.getInt(data, "anonymous");
        // The name shown is always Key.nickname; an anonymous value of 2 adds the anonymous
        // suffix.
        tvName.setText(anonymous == 2 ? Key.nickname + "(匿名)" : Key.nickname);
        // Scores 5 to 1 map to labels from very satisfied to very poor; any other score, such as
        // 0, leaves the label empty.
        int star = Utils.getInt(data, "score");
        ratingBar.setRating(star);
        String label;
        switch (star) {
            case 5:
                label = "非常满意";
                break;
            case 4:
                label = "满意";
                break;
            case 3:
                label = "一般";
                break;
            case 2:
                label = "差";
                break;
            case 1:
                label = "非常差";
                break;
            default:
                label = "";
                break;
        }
        tvLabel.setText(label);

        // icons holds comma-separated picture addresses. For example, "a,b" gives two pictures and
        // "a" gives one. An empty value hides the picture grid.
        String icons = getText(data, "icons");
        boolean isNoImg = TextUtils.isEmpty(icons);
        recyclerView.setVisibility(isNoImg ? View.GONE : View.VISIBLE);
        if (!isNoImg) {
            List<String> listPic = new ArrayList<>();
            if (icons.contains(",")) {
                String[] split = icons.split(",");
                for (String addres : split) {
                    listPic.add(addres);
                }
            } else {
                listPic.add(icons);
            }

            // Three-column grid with 8 dp gaps both ways.
            FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(this, 3, androidx.recyclerview.widget.GridLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new GridSpaceItemDecoration(3, ScreenUtils.dp2px(this, 8), ScreenUtils.dp2px(this, 8)));
            AdMallOrderCommentPicList adapterPic = new AdMallOrderCommentPicList(this);
            adapterPic.replace(listPic);
            recyclerView.setAdapter(adapterPic);
        }

        // Only the first merchant reply is shown; the reply block ll stays hidden when there is
        // none.
        Map replyMap = null;
        if (list != null && data != null) {
            List<Map> replyList = (List<Map>) data.get("orderCommentReplyList");
            if (replyList != null && !replyList.isEmpty()) {
                replyMap = replyList.get(0);
                tvReplyLabel.setText("商家回复（" + getText(replyMap, "createDate") + "）");
                tvReply.setText(getText(replyMap, "content"));
            }
        }

        Utils.setVisible(replyMap != null, ll);

        Utils.setVisible(dataQ != null, ivQ, tvLabelQ, tvLabelQ1);
        if (dataQ != null) {
            int starQ = Utils.getInt(dataQ, "score");
            // A score above 2 (3 to 5) shows the satisfied icon and label; 2 or below shows
            // unsatisfied.
            ivQ.setImageResource(starQ > 2 ? R.mipmap.distributionscore_5_select : R.mipmap.distributionscore_1_select);
            tvLabelQ1.setText(starQ > 2 ? "满意" : "不满意");
        }

        // The empty hint appears when there are no entries, or when only the type-2 entry exists.
        tvEmpty.setVisibility(list == null || list.isEmpty() || (data == null && dataQ != null) ? View.VISIBLE : View.GONE);


        // Registers tvDelete so its clicks reach onClick below.
        setOnClickListener(new int[]{R.id.tvDelete});
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.tvDelete) {
            FrgTipDialog.newInstance("确认删除评价？", new FrgTipDialog.DialogBtnClickListener() {
                @Override
                public void onOk(View view) {
                    // The delete request sends the account id and the review's orderCommentId.
                    Map map = new HashMap();
                    map.put("accountId", Key.accountId);
                    map.put("orderCommentId", getText(data, "orderCommentId"));

                    UtilsOKHttp1.getInstance(activity).post(new OKTask("/orderComment/delete", map, new OKCallbackImp() {
                        @Override
                        public void onSuccess(String json) {
                            super.onSuccess(json);
                            Map mapJson = Utils.getResponseMap(json);
                            int code = getCode(mapJson);
                            // On 200 the screen closes after a toast; otherwise the server's msg
                            // is shown and the screen stays open.
                            if (code == 200) {
                                toast("删除成功");
                                finish();
                            } else {
                                toast(getText(mapJson, "msg"));
                            }
                        }

                        @Override
                        public void onFail(String s) {
                            super.onFail(s);
                        }
                    }).setType(OKTask.TYPE_CORE));
                }

                @Override
                public void onCancel(View view) {

                }
            }).setGravityTip(Gravity.CENTER).setTextOk("确认删除").show(fm, "tip");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_comment_detail_dian_can;
    }
}
