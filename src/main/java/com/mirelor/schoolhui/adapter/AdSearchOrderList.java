/*
 * Binds one shop row per search result. Each item is a Map, and convert fills the icon, open or
 * resting badge, name with canteen, score, summary, discount labels, sales, fees, delivery time
 * and a horizontal strip of hot goods. The first one or two discounts go into fixed labels. Any
 * further fullReductionList entries are built at runtime as labels, two per row, inside
 * item_stores_list_root, which folds behind a toggle when there are four or more entries. chk_id,
 * borderLabelTextView1 and relativeLayoutParams are scratch state shared across binds. Tapping a
 * row opens the store details screen for its shopId.
 */
package com.mirelor.schoolhui.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.StoreDetailsActivity;
import com.mirelor.schoolhui.myui.other.BorderLabelTextView;
import com.mirelor.schoolhui.myui.other.RoundedImageView;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.Utils;

import java.util.List;
import java.util.Map;

public class AdSearchOrderList extends BaseAdapter {

    public AdSearchOrderList(Object o) {
        super(o, R.layout.item_stores_list);
    }
    /**
     * Scratch references reused while building the extra discount labels in convert; each label
     * gets fresh objects, so these only hold the most recent one.
     */
    BorderLabelTextView borderLabelTextView1 = null;
    RelativeLayout.LayoutParams relativeLayoutParams = null;
    /**
     * chk_id is the running base for generated view ids: each new label row adds 10 and the second
     * label in a row uses base + 1, so ids keep growing across every bind of this adapter and
     * RelativeLayout rules can point at them.
     */
    int chk_id = 4000, tyyc1 = 0;
    /**
     * Hold the hot-goods adapter and its list from the latest bind that had a non-empty merList;
     * each such bind replaces both.
     */
    AdSearchOrderHot adapter;
    List<Map> list;

    @Override
    public void convert(BaseRecyclerHolder h, final int position) {
        ImageView status_img = (ImageView) h.getView(R.id.stores_list_item_status_img);
        TextView title = (TextView) h.getView(R.id.stores_list_item_title);
        TextView score = (TextView) h.getView(R.id.stores_list_item_star);
        TextView summary = (TextView) h.getView(R.id.stores_list_summary);
        RelativeLayout item_stores_list_root = (RelativeLayout) h.getView(R.id.item_stores_list_root);
        RoundedImageView img = (RoundedImageView) h.getView(R.id.stores_list_item_img);
        TextView tag = (TextView) h.getView(R.id.stores_list_item_tag);
        TextView sell_status = (TextView) h.getView(R.id.stores_list_item_sellnum);
        TextView take = (TextView) h.getView(R.id.stores_list_item_take);
        TextView start_take = (TextView) h.getView(R.id.stores_list_item_start_take);
        TextView fullReduction = (TextView) h.getView(R.id.stores_list_an);
        TextView time = (TextView) h.getView(R.id.stores_list_item_time);
        BorderLabelTextView newCustomerReduction = (BorderLabelTextView) h.getView(R.id.newCustomerReduction);
        BorderLabelTextView fist_FullReduction = (BorderLabelTextView) h.getView(R.id.fist_FullReduction);

        RecyclerView rvHotMer = (RecyclerView) h.getView(R.id.rvHotMer);
        Map map = (Map) getItem(position);
        // The same placeholder covers both loading and load failure, so a missing or broken icon
        // URL still shows an image.
        RequestOptions options1 = new RequestOptions()
                .placeholder(R.mipmap.placeholder_img)
                .error(R.mipmap.placeholder_img);
        Glide.with(activity).load(getText(map, "icon")).apply(options1).into(img);
        // Only status 1 hides the badge; any other value shows the resting image.
        if (getInt(map, "status") == 1) {
            status_img.setVisibility(View.GONE);
        } else {
            status_img.setImageResource(R.mipmap.status_rest_img);
            status_img.setVisibility(View.VISIBLE);
        }
        // When the shop belongs to a canteen the title becomes name(canteenName), e.g. a shop in
        // canteen A shows Shop(A).
        Map canteen = (Map) map.get("canteen");
        if (canteen != null) {
            title.setText(getText(map, "name") + "(" + getText(canteen, "name") + ")");
        } else {
            title.setText(getText(map, "name"));
        }
        score.setText(getText(map, "score") + "分");
        if (!StringUtils.isEmpty(getText(map, "summary"))) {
            summary.setText(getText(map, "summary"));
            summary.setVisibility(View.VISIBLE);
        } else {
            summary.setVisibility(View.GONE);
        }
        // Reset all three discount views first because holders are recycled; the branches below
        // only turn on what this item needs.
        newCustomerReduction.setVisibility(View.GONE);
        fist_FullReduction.setVisibility(View.GONE);
        fullReduction.setVisibility(View.GONE);
        // fullReductionSize counts entries already shown in fixed labels and later serves as the
        // row counter; fullReductionSizeTemp is the index of the next fullReductionList entry
        // still to show.
        int fullReductionSize = 0;
        int fullReductionSizeTemp = 0;
        // With a new-customer discount, that label takes the first slot and only
        // fullReductionList[0] fits in the second, so one entry is consumed.
        if (getDouble(map, "newCustomerReduction") > 0) {
            fullReduction.setVisibility(View.VISIBLE);
            newCustomerReduction.setVisibility(View.VISIBLE);
            newCustomerReduction.setText("新客立减" + StringUtils.moneyFormat(getDouble(map, "newCustomerReduction")) + "元");
            if (map.get("fullReductionList") != null && ((List) map.get("fullReductionList")).size() > 0) {
                fist_FullReduction.setVisibility(View.VISIBLE);
                fist_FullReduction.setText("满" + StringUtils.moneyFormat(getDouble((Map) ((List) map.get("fullReductionList")).get(0), "fullMoney"))
                        + "减" + StringUtils.moneyFormat(getDouble((Map) ((List) map.get("fullReductionList")).get(0), "reductionMoney")) + " ");
                fullReductionSize = 1;
                fullReductionSizeTemp = 1;
            }
        } else {
            // Without a new-customer discount both fixed labels are used, for entries 0 and 1,
            // consuming up to two.
            if (map.get("fullReductionList") != null && ((List) map.get("fullReductionList")).size() > 0) {
                newCustomerReduction.setVisibility(View.VISIBLE);
                newCustomerReduction.setText("满" + StringUtils.moneyFormat(getDouble((Map) ((List) map.get("fullReductionList")).get(0), "fullMoney"))
                        + "减" + StringUtils.moneyFormat(getDouble((Map) ((List) map.get("fullReductionList")).get(0), "reductionMoney")) + " ");
                if (((List) map.get("fullReductionList")).size() > 1) {
                    fist_FullReduction.setVisibility(View.VISIBLE);
                    fist_FullReduction.setText("满" + StringUtils.moneyFormat(getDouble((Map) ((List) map.get("fullReductionList")).get(1), "fullMoney"))
                            + "减" + StringUtils.moneyFormat(getDouble((Map) ((List) map.get("fullReductionList")).get(1), "reductionMoney")) + " ");
                    fullReductionSize = 2;
                    fullReductionSizeTemp = 2;
                } else {
                    fullReductionSize = 1;
                    fullReductionSizeTemp = 1;
                }

            }
        }
        // Remaining entries, starting at index fullReductionSizeTemp, are laid out as extra labels
        // inside item_stores_list_root.
        if (map.get("fullReductionList") != null && ((List) map.get("fullReductionList")).size() > 0) {

            // With four or more entries the extra block starts hidden and each tap on
            // fullReduction flips its visibility; with fewer entries it is always shown and the
            // toggle is hidden.
            if (((List) map.get("fullReductionList")).size() >= 4) {
                item_stores_list_root.setVisibility(View.GONE);
                fullReduction.setVisibility(View.VISIBLE);
                fullReduction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item_stores_list_root.getVisibility() == View.VISIBLE) {
                            item_stores_list_root.setVisibility(View.GONE);
                        } else {
                            item_stores_list_root.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } else {
                item_stores_list_root.setVisibility(View.VISIBLE);
                fullReduction.setVisibility(View.GONE);
            }
            // Clear labels left from whatever item this recycled holder showed before.
            item_stores_list_root.removeAllViews();
            // Row counting restarts at 1 whether one or two entries were consumed, so the loop
            // runs rows 1 through size/2. Example: 5 entries and no new-customer discount: entries
            // 0 and 1 are fixed and temp is 2, so rows 1 and 2 run; row 1 shows entries 2 and 3,
            // and row 2 shows entry 4.
            if (fullReductionSize == 2) {
                fullReductionSize = 1;
            }
            for (; fullReductionSize < ((List) map.get("fullReductionList")).size() / 2 + 1; fullReductionSize++) {
                borderLabelTextView1 = new BorderLabelTextView(activity);
                // Each row's first label takes an id 10 above the previous one, leaving room for
                // the side label at id + 1.
                borderLabelTextView1.setId(chk_id += 10);
                relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                relativeLayoutParams.setMargins(0, 10, 0, 0);

                // A row counted 0 sits right of newCustomerReduction at the top; other rows align
                // left under the first label of the previous row, whose id is chk_id - 10.
                if (fullReductionSize == 0) {
                    relativeLayoutParams.addRule(RelativeLayout.RIGHT_OF, newCustomerReduction.getId());
                    relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                } else {
                    relativeLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, chk_id - 10);
                    relativeLayoutParams.addRule(RelativeLayout.BELOW, chk_id - 10);
                }
                // A row is filled only while entries remain; after each label is added, temp moves
                // past its entry.
                if (fullReductionSizeTemp < ((List) map.get("fullReductionList")).size()) {
                    borderLabelTextView1.setText("满" + StringUtils.moneyFormat(getDouble((Map) ((List) map.get("fullReductionList")).get(fullReductionSizeTemp), "fullMoney")) + "减" +
                            StringUtils.moneyFormat(getDouble((Map) ((List) map.get("fullReductionList")).get(fullReductionSizeTemp), "reductionMoney")) + " ");
                    fullReductionSizeTemp++;
                    borderLabelTextView1.setTextColor(activity.getColor(R.color.pinkText));
                    borderLabelTextView1.setFollowTextColor(true);
                    borderLabelTextView1.setTextSize(10);
                    borderLabelTextView1.setLayoutParams(relativeLayoutParams);
                    item_stores_list_root.addView(borderLabelTextView1);

                    // A second label goes beside the first only if another entry is left; the j
                    // loop runs once, giving id chk_id + 1, placed right of and top-aligned with
                    // the row's first label.
                    if (fullReductionSizeTemp < ((List) map.get("fullReductionList")).size()) {
                        for (int j = 1; j < 2; j++) {
                            borderLabelTextView1 = new BorderLabelTextView(activity);
                            borderLabelTextView1.setId(chk_id + j);
                            relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            relativeLayoutParams.addRule(RelativeLayout.RIGHT_OF, chk_id + j - 1);
                            relativeLayoutParams.setMargins(15, 0, 0, 0);
                            relativeLayoutParams.addRule(RelativeLayout.ALIGN_TOP, chk_id + j - 1);
                            borderLabelTextView1.setText("满" + StringUtils.moneyFormat(getDouble((Map) ((List) map.get("fullReductionList")).get(fullReductionSizeTemp), "fullMoney")) + "减" +
                                    StringUtils.moneyFormat(getDouble((Map) ((List) map.get("fullReductionList")).get(fullReductionSizeTemp), "reductionMoney")) + " ");
                            fullReductionSizeTemp += 1;
                            borderLabelTextView1.setTextColor(activity.getColor(R.color.pinkText));
                            borderLabelTextView1.setFollowTextColor(true);
                            borderLabelTextView1.setTextSize(10);
                            borderLabelTextView1.setLayoutParams(relativeLayoutParams);
                            item_stores_list_root.addView(borderLabelTextView1);
                        }
                    }
                }
            }
        } else {
            item_stores_list_root.removeAllViews();
            item_stores_list_root.setVisibility(View.GONE);
        }
        // Sales are shortened by size: below 10000 the raw count, then the count over 10000 via
        // StringUtils.div with 2 or 1 as its last argument plus 万, and from 1000000 plain integer
        // division, e.g. 1234567 / 10000 = 123 gives 销量 123万. The catch is needed because a call
        // here declares the checked IllegalAccessException; on failure the sales text keeps its
        // previous value.
        try {
            if (getInt(map, "saleNumber") < 10000) {
                sell_status.setText("销量 " + getInt(map, "saleNumber"));
            } else if (getInt(map, "saleNumber") >= 10000 && getInt(map, "saleNumber") < 100000) {
                sell_status.setText("销量 " + StringUtils.div(getInt(map, "saleNumber"), 10000, 2) + "万");
            } else if (getInt(map, "saleNumber") >= 100000 && getInt(map, "saleNumber") < 1000000) {
                sell_status.setText("销量 " + StringUtils.div(getInt(map, "saleNumber"), 10000, 1) + "万");
            } else if (getInt(map, "saleNumber") >= 1000000) {
                sell_status.setText("销量 " + getInt(map, "saleNumber") / 10000 + "万");
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if (StringUtils.isEmpty(getText(map, "tag"))) {
            tag.setVisibility(View.GONE);
        } else {
            tag.setVisibility(View.VISIBLE);
            tag.setText(getText(map, "tag"));
        }
        take.setText("配送: ￥" + StringUtils.moneyFormat(getDouble(map, "deliveryFee")));
        start_take.setText("起送: ￥" + StringUtils.moneyFormat(getDouble(map, "startPrice")));
        // Delivery time falls back to 30 minutes when distributionInfoConfig is missing or its
        // distributionTime is empty.
        if (map.get("distributionInfoConfig") != null) {
            if (!StringUtils.isEmpty(getText((Map) map.get("distributionInfoConfig"), "distributionTime"))) {
                time.setText("配送：" + getText((Map) map.get("distributionInfoConfig"), "distributionTime") + "分钟");
            } else {
                time.setText("配送：30分钟");
            }
        } else {
            time.setText("配送：30分钟");
        }
        // Only items with a non-empty merList set up the nested horizontal list; each such bind
        // creates a new AdSearchOrderHot and fills it via replace.
        if (map.get("merList") != null && ((List) map.get("merList")).size() > 0) {
            rvHotMer.setVisibility(View.VISIBLE);
            if (rvHotMer.getItemDecorationCount() == 0) {
                rvHotMer.addItemDecoration(Utils.getRecyclerViewLine(activity));
            }
            rvHotMer.setLayoutManager(Utils.getLinearLayoutManagerH(activity));
            adapter = new AdSearchOrderHot(activity);
            rvHotMer.setAdapter(adapter);
            list = ((List) map.get("merList"));
            adapter.replace(list);
        } else {
            rvHotMer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        Map map = (Map) getItem(position);
        // shopId is passed as a String extra to StoreDetailsActivity after the base click handling
        // runs.
        startActivity(new Intent(activity, StoreDetailsActivity.class).putExtra("shopId", getText(map, "shopId")));
    }
}
