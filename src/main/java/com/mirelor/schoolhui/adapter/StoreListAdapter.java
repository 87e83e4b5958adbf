/*
 * Binds store entries to rows of a RecyclerView: the store image loads through Glide, and the
 * status badge, title, score, summary, sales, tag, fees and delivery time are set from each entry.
 * Full-reduction tiers first fill two fixed label slots. The remaining tiers are built at bind
 * time as BorderLabelTextView children of item_stores_list_root, chained to each other by
 * generated ids, at most two per row. getItemViewType returns the position, so a holder is only
 * reused for the same position. Item clicks reach the listener only if setItemClikListener was
 * called before the row was bound.
 */
package com.mirelor.schoolhui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.myui.other.BorderLabelTextView;
import com.mirelor.schoolhui.myui.other.RoundImageView;
import com.mirelor.schoolhui.myui.other.RoundedImageView;
import com.mirelor.schoolhui.pojo.StoreListBean;
import com.mirelor.schoolhui.util.StringUtils;

import java.util.List;

public class StoreListAdapter extends RecyclerView.Adapter<StoreListAdapter.ViewHolder> {


    private Context mContext;
    private List<StoreListBean.DataBean> mList;
    /**
     * Overwritten by every bind with the entry being drawn, so it only holds the current store
     * while onBindViewHolder runs.
     */
    private StoreListBean.DataBean data;
    /**
     * Stays null until setItemClikListener is called, and binds made while it is null attach no
     * click handler.
     */
    private OnItemClikListener mOnItemClikListener;


    public StoreListAdapter(Context context, List<StoreListBean.DataBean> list) {
        this.mContext = context;
        this.mList = list;
        tyyc1=0;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //生成自定义视图布局（生成cell视图）
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_stores_list, parent, false);
        return new ViewHolder(view);
    }



    int tyyc1;
    RelativeLayout.LayoutParams relativeLayoutParams = null;
    BorderLabelTextView borderLabelTextView1 = null;
    /**
     * Base for the ids of generated reduction labels. It grows by 10 per label row and is never
     * reset, so ids keep rising across all binds; the second label of a row takes chk_id + 1.
     */
    int chk_id=4000;
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // mList is read directly, so a position outside the list throws here.
        data = mList.get(position);
        //加载商家图片
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.placeholder_img)
                .error(R.mipmap.placeholder_img);
        // The placeholder image is also used when loading fails, so the image view always ends up
        // showing something.
        Glide.with(mContext).load(data.getIcon()).apply(options).into(holder.stores_list_item_img);
        //当前店铺状态
        if (data.getStatus() == 1) {
            holder.stores_list_item_status_img.setVisibility(View.GONE);
        } else {
            holder.stores_list_item_status_img.setImageResource(R.mipmap.status_rest_img);
            holder.stores_list_item_status_img.setVisibility(View.VISIBLE);
        }
        if (data.getCanteen() != null){          //如果店铺所属食堂不为空，则显示店铺名称+食堂名称
            holder.stores_list_item_title.setText(data.getName()  + "(" + data.getCanteen().getName() + ")");
        }else {
            holder.stores_list_item_title.setText(data.getName());                             //店铺名称
        }

        holder.stores_list_item_star.setText(data.getScore() + "分");               //店铺评分
        if (!StringUtils.isEmpty(data.getSummary())){
            holder.stores_list_summary.setText(data.getSummary());
            holder.stores_list_summary.setVisibility(View.VISIBLE);
        }else {
            holder.stores_list_summary.setVisibility(View.GONE);
        }
        //满减金额
        holder.newCustomerReduction.setVisibility(View.GONE);
        holder.fist_FullReduction.setVisibility(View.GONE);
        holder.stores_list_an.setVisibility(View.GONE);
        //标记已在上方显示的满减条数
        int zid=0;
        // With a new-customer discount, the newCustomerReduction slot holds that discount and
        // fist_FullReduction holds tier 0. Without it, the two slots hold tiers 0 and 1. For
        // example, with no discount and 5 tiers, zid ends at 2.
        if (data.getNewCustomerReduction()>0){
            holder.stores_list_an.setVisibility(View.VISIBLE);
            holder.newCustomerReduction.setVisibility(View.VISIBLE);
            holder.newCustomerReduction.setText("新客立减"+StringUtils.moneyFormat(data.getNewCustomerReduction())+"元");//新客立减
            if (data.getFullReductionList()!=null&& data.getFullReductionList().size()>0){
                holder.fist_FullReduction.setVisibility(View.VISIBLE);
                holder.fist_FullReduction.setText("满"+StringUtils.moneyFormat(data.getFullReductionList().get(0).getFullMoney())+"减"+StringUtils.moneyFormat(data.getFullReductionList().get(0).getReductionMoney()) +" ");
                zid=1;//如果有第一个满减，标记字段加1
            }
        }else{
            if (data.getFullReductionList() != null && data.getFullReductionList().size() > 0) {
                holder.newCustomerReduction.setVisibility(View.VISIBLE);
                holder.newCustomerReduction.setText("满"+StringUtils.moneyFormat(data.getFullReductionList().get(0).getFullMoney())+"减"+StringUtils.moneyFormat(data.getFullReductionList().get(0).getReductionMoney()) +" ");
                zid=1;
                if (data.getFullReductionList().size()>1) {
                    holder.fist_FullReduction.setVisibility(View.VISIBLE);
                    holder.fist_FullReduction.setText("满" + StringUtils.moneyFormat(data.getFullReductionList().get(1).getFullMoney()) + "减" + StringUtils.moneyFormat(data.getFullReductionList().get(1).getReductionMoney()) + " ");
                    zid=2;
                }
            }
        }
        //下一条待显示满减的下标
        int index = zid;

        //满减列表数据源，从尚未显示的一条开始
        holder.item_stores_list_root.removeAllViews();
        if (data.getFullReductionList()!=null&& data.getFullReductionList().size()>0){
            //有新客立减且满减数量大于等于4条时，折叠满减列表并显示展开按钮
            if (data.getNewCustomerReduction()>0&&data.getFullReductionList().size()>=4){
                holder.item_stores_list_root.setVisibility(View.GONE);
                holder.stores_list_an.setVisibility(View.VISIBLE);
                holder.stores_list_an.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (holder.item_stores_list_root.getVisibility()==View.VISIBLE) {
                            holder.item_stores_list_root.setVisibility(View.GONE);
                        }else {
                            holder.item_stores_list_root.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }else{
                // In every other case the generated labels are shown directly and the toggle is
                // hidden again, even though it was made visible when a discount exists.
                holder.item_stores_list_root.setVisibility(View.VISIBLE);
                holder.stores_list_an.setVisibility(View.GONE);
            }

            // Labels from an earlier bind of this holder are dropped before the rows are rebuilt,
            // so they do not pile up.
            holder.item_stores_list_root.removeAllViews();

            // zid now becomes the starting row number, not a tier count, so 2 collapses to 1 and
            // the loop always starts at row 1 here.
            if (zid == 2) {
                zid = 1;
            }
            //每行最多两条满减
            for (int row = zid; row < data.getFullReductionList().size() / 2 + 1; row++) {
                borderLabelTextView1 = new BorderLabelTextView(mContext);
                // chk_id is bumped before use, so this row's first label gets a fresh id, and
                // chk_id - 10 refers to the first label of the row before it.
                chk_id += 10;
                borderLabelTextView1.setId(chk_id);
                relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                relativeLayoutParams.setMargins(0, 10, 0, 0);
                if (row == 0) {
                    relativeLayoutParams.addRule(RelativeLayout.END_OF, holder.newCustomerReduction.getId());
                    relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                } else {
                    // Each later row is left-aligned with, and placed below, the previous row's
                    // first label.
                    relativeLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, chk_id-10);
                    relativeLayoutParams.addRule(RelativeLayout.BELOW, chk_id-10);
                }

                // A row whose start index is already past the list adds nothing, though chk_id was
                // still advanced. With no discount and 4 tiers, row 2 finds index 4 and is
                // skipped.
                if (index < data.getFullReductionList().size()) {
                    Log.i("tyy",index+"----------------------------------"+data.getFullReductionList().size());
                    borderLabelTextView1.setText("满" + StringUtils.moneyFormat(data.getFullReductionList().get(index).getFullMoney()) + "减" + StringUtils.moneyFormat(data.getFullReductionList().get(index).getReductionMoney()) + " ");
                    index++;
                    borderLabelTextView1.setTextColor(mContext.getColor(R.color.pinkText));
                    borderLabelTextView1.setFollowTextColor(true);
                    borderLabelTextView1.setTextSize(10);
                    borderLabelTextView1.setLayoutParams(relativeLayoutParams);
                    holder.item_stores_list_root.addView(borderLabelTextView1);
                    // The second label of a row is added only if another tier remains. It sits to
                    // the end of the first label with a 15 px gap and shares its top edge.
                    if (index < data.getFullReductionList().size()) {
                        // The loop runs only for i = 1, so each row holds at most two labels.
                        for (int i = 1; i < 2; i++) {
                            borderLabelTextView1 = new BorderLabelTextView(mContext);
                            borderLabelTextView1.setId(chk_id + i);
                            relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            relativeLayoutParams.addRule(RelativeLayout.END_OF, chk_id + i - 1);
                            relativeLayoutParams.setMargins(15, 0, 0, 0);
                            relativeLayoutParams.addRule(RelativeLayout.ALIGN_TOP, chk_id + i - 1);
                            borderLabelTextView1.setText("满" + StringUtils.moneyFormat(data.getFullReductionList().get(index).getFullMoney()) + "减" + StringUtils.moneyFormat(data.getFullReductionList().get(index).getReductionMoney()) + " ");
                            index++;
                            borderLabelTextView1.setTextColor(mContext.getColor(R.color.pinkText));
                            borderLabelTextView1.setFollowTextColor(true);
                            borderLabelTextView1.setTextSize(10);
                            borderLabelTextView1.setLayoutParams(relativeLayoutParams);
                            holder.item_stores_list_root.addView(borderLabelTextView1);
                        }
                    }
                }
            }
        }

        //店铺销量
        try {
            // Sales below 10000 are shown as a raw count. From 10000 to 99999 they are divided by
            // 10000 through StringUtils.div with scale 2, and up to 999999 with scale 1, with the
            // 万 suffix. From 1000000 up, integer division truncates: 2345678 gives 234万.
            if (data.getSaleNumber() < 10000) {
                holder.stores_list_item_sellnum.setText("销量 " + data.getSaleNumber());
            } else if (data.getSaleNumber() >= 10000 && data.getSaleNumber() < 100000) {
                holder.stores_list_item_sellnum.setText("销量 " + StringUtils.div(data.getSaleNumber(), 10000, 2) + "万");
            } else if (data.getSaleNumber() >= 100000 && data.getSaleNumber() < 1000000) {
                holder.stores_list_item_sellnum.setText("销量 " + StringUtils.div(data.getSaleNumber(), 10000, 1) + "万");
            } else if (data.getSaleNumber() >= 1000000) {
                holder.stores_list_item_sellnum.setText("销量 " + data.getSaleNumber() / 10000 + "万");
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        //店铺标签
        if (StringUtils.isEmpty(data.getTag())) {
            holder.stores_list_item_tag.setVisibility(View.GONE);
        } else {
            holder.stores_list_item_tag.setVisibility(View.VISIBLE);
            holder.stores_list_item_tag.setText(data.getTag());
        }

        holder.stores_list_item_take.setText("配送: ￥" + StringUtils.moneyFormat(data.getDeliveryFee()));
        holder.stores_list_item_start_take.setText("起送: ￥" + StringUtils.moneyFormat(data.getStartPrice()));
        // Appending "" turns the distribution time into a string before the emptiness check. The
        // 30-minute text is used only when the config object is null or that string is empty.
        if (data.getDistributionInfoConfig() != null && !StringUtils.isEmpty(data.getDistributionInfoConfig().getDistributionTime() + "")) {
            holder.stores_list_item_time.setText("配送：" + data.getDistributionInfoConfig().getDistributionTime() + "分钟");
        } else {
            holder.stores_list_item_time.setText("配送：30分钟");
        }


        // The handler reads the holder's layout position at click time, not the bound position, so
        // a row moved after binding still reports where it is now shown.
        if (mOnItemClikListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int layoutPosition = holder.getLayoutPosition();
                    mOnItemClikListener.onItemClik(holder.itemView, layoutPosition);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the caller's list itself, so changes to that list show up only
        // after the caller notifies the adapter.
        return mList.size();
    }


    /**
     * All views are looked up once here. The fields are private, but the outer adapter reads them
     * directly.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout item_stores_list_root;
        private RoundedImageView stores_list_item_img;
        private RoundImageView stores_list_item_status_img;
        private TextView stores_list_item_tag;
        private TextView stores_list_item_title;
        private TextView stores_list_item_star;
        private TextView stores_list_item_sellnum;
        private TextView stores_list_item_take;
        private TextView stores_list_summary;
        private TextView stores_list_item_start_take;
        private TextView stores_list_an;
        private TextView stores_list_item_time;
        private BorderLabelTextView newCustomerReduction;
        private BorderLabelTextView fist_FullReduction;


        public ViewHolder(View view) {
            super(view);
            item_stores_list_root = view.findViewById(R.id.item_stores_list_root);
            stores_list_item_img = view.findViewById(R.id.stores_list_item_img);
            stores_list_item_status_img = view.findViewById(R.id.stores_list_item_status_img);
            stores_list_item_tag = view.findViewById(R.id.stores_list_item_tag);
            stores_list_item_title = view.findViewById(R.id.stores_list_item_title);
            stores_list_item_star = view.findViewById(R.id.stores_list_item_star);
            stores_list_item_sellnum = view.findViewById(R.id.stores_list_item_sellnum);
            stores_list_item_take = view.findViewById(R.id.stores_list_item_take);
            stores_list_summary = view.findViewById(R.id.stores_list_summary);
            stores_list_item_start_take = view.findViewById(R.id.stores_list_item_start_take);
            stores_list_an = view.findViewById(R.id.stores_list_an);
            stores_list_item_time = view.findViewById(R.id.stores_list_item_time);
            newCustomerReduction = view.findViewById(R.id.newCustomerReduction);
            fist_FullReduction = view.findViewById(R.id.fist_FullReduction);

        }
    }


    /**
     * Binds that already ran keep their old state: rows bound before this call get no click
     * handler until they are bound again.
     */
    public void setItemClikListener(OnItemClikListener onItemClikListener) {
        this.mOnItemClikListener = onItemClikListener;
    }

    public interface OnItemClikListener {

        void onItemClik(View view, int position);

        void onItemLongClik(View view, int position);

    }

    /**
     * Every position gets its own view type, so RecyclerView never hands one store's holder to
     * another. This keeps generated labels and fold listeners tied to a single position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
