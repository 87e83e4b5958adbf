/*
 * Shows the goods currently selected, one row per SelectMerBean with its name, optional spec, line
 * cost and count, plus plus and minus buttons. It works with either of two host fragments: each
 * constructor sets one host. A tap on a button calls that host's addGood or removeGood with the
 * bound item, so the host updates the selection.
 */
package com.mirelor.schoolhui.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.fragment.DiancanFragment;
import com.mirelor.schoolhui.fragment.FrgFoodSearchList;
import com.mirelor.schoolhui.pojo.LinkBean;
import com.mirelor.schoolhui.pojo.LinkRecommendBean;
import com.mirelor.schoolhui.pojo.SelectMerBean;
import com.mirelor.schoolhui.util.StringUtils;

import java.text.NumberFormat;
import java.util.List;

/**
 * 已选商品列表
 */
public class SelectAdapter extends RecyclerView.Adapter<SelectAdapter.ViewHolder> {
    private DiancanFragment activity;
    private LinkBean linkItem;
    private LinkRecommendBean linkItemr;
    private FrgFoodSearchList frgActivity;
    private NumberFormat nf;
    private LayoutInflater mInflater;
    private List<SelectMerBean> dataList;

    /**
     * Currency formatting follows the default locale and is capped at two fraction digits. The
     * inflater uses the host's context, so the fragment needs a context when the adapter is built.
     */
    public SelectAdapter(DiancanFragment activity,LinkRecommendBean linkItemr,LinkBean linkItem,List<SelectMerBean> dataList) {
        this.activity = activity;
        this.dataList = dataList;
        this.linkItem=linkItem;
        this.linkItemr=linkItemr;
        nf = NumberFormat.getCurrencyInstance();
        nf.setMaximumFractionDigits(2);
        mInflater = LayoutInflater.from(activity.getContext());
    }
    public SelectAdapter(FrgFoodSearchList frgFoodSearchList,LinkRecommendBean linkItemr,LinkBean linkItem,List<SelectMerBean> dataList) {
        this.frgActivity = frgFoodSearchList;
        this.dataList = dataList;
        this.linkItem=linkItem;
        this.linkItemr=linkItemr;
        nf = NumberFormat.getCurrencyInstance();
        nf.setMaximumFractionDigits(2);
        mInflater = LayoutInflater.from(frgFoodSearchList.getContext());
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_selected_goods, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // linkItem and its itemS list must be non-null here, since their size is logged on every
        // bind.
        Log.i("tyy", "linkItem长度=" + linkItem.itemS.size() + " position=" + position);
        holder.bindData(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return dataList == null ? 0 : dataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvName, tvCost, tvMinus, tvAdd, tvCount;
        private SelectMerBean item;
        private LinkBean.Item vItem;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvCost = (TextView) itemView.findViewById(R.id.tvCost);
            tvCount = (TextView) itemView.findViewById(R.id.item_count);
            tvMinus = (TextView) itemView.findViewById(R.id.tvMinus);
            tvAdd = (TextView) itemView.findViewById(R.id.tvAdd);
            // Registered once per holder; the holder handles both buttons and tells them apart by
            // view id in onClick.
            tvMinus.setOnClickListener(this);
            tvAdd.setOnClickListener(this);
        }

        public void bindData(final SelectMerBean item) {
            // Kept on the holder so a later tap acts on the item bound now, not the one the view
            // was first created for.
            this.item = item;
            this.vItem = vItem;
            if (!StringUtils.isEmpty(item.getSkuValues())) {
                tvName.setText(item.getMerName()+" 规格:"+item.getSkuValues());
            }else {
                tvName.setText(item.getMerName());
            }
            // Line cost is count times unit price, e.g. count 3 at 2.5 gives 7.5, shown with the
            // locale's currency symbol.
            tvCost.setText(nf.format(item.getCount() * item.getMerPrice()));
            tvCount.setText(String.valueOf(item.getCount()));
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tvAdd:
                    // Only one host is set per adapter, so if the DiancanFragment is null the
                    // search-list fragment handles the tap. addGood adds the count it is handed
                    // to the entry's, so it gets one unit of this entry's goods and SKU.
                    SelectMerBean one = new SelectMerBean(item.getMerName(), item.getMerId(), item.getMerPrice(), 1, item.getStockNumber(), item.getImgUrl());
                    one.setSkuId(item.getSkuId());
                    if(activity!=null) {
                        activity.addGood(null,null,one,true);
                    }else {
                        frgActivity.addGood(null,null,one,true);
                    }
                    break;
                case R.id.tvMinus:
                    if(activity!=null) {
                        activity.removeGood(null, null, item, true);
                    }else {
                        frgActivity.removeGood(null, null, item, true);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
