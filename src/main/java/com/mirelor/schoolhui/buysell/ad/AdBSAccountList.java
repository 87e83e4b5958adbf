/*
 * Binds account slots where an empty map stands for a slot with no account: such a row shows only
 * tvAdd on the gray background, while a filled row shows iv and tvZhi on the blue one. Tapping an
 * empty row starts AliPayLogin's auth scheme with the className of the owning FrgBSAccountList.
 */
package com.mirelor.schoolhui.buysell.ad;

import android.view.View;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseAdapter;
import com.mirelor.schoolhui.adapter.BaseRecyclerHolder;
import com.mirelor.schoolhui.buysell.f.FrgBSAccountList;
import com.mirelor.schoolhui.buysell.utils.AliPayLogin;
import com.mirelor.schoolhui.util.Utils;

import java.util.Map;

public class AdBSAccountList extends BaseAdapter {
    public AdBSAccountList(Object o) {
        super(o, R.layout.item_bs_account_list);
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        Map<String, Object> itemMap = (Map<String, Object>) getItem(position);
        View iv = holder.getView(R.id.iv);
        View tvAdd = holder.getView(R.id.tvAdd);
        View tvZhi = holder.getView(R.id.tvZhi);
        // An empty map marks the placeholder row, and both visibility calls and the background
        // follow this one flag.
        boolean noData = itemMap.isEmpty();
        Utils.setVisible(noData, tvAdd);
        Utils.setVisible(!noData, iv, tvZhi);
        holder.itemView.setBackgroundResource(noData ? R.mipmap.bg_round_gray : R.mipmap.bg_round_blue);
    }

    @Override
    public void onItemClick(View v, int position) {
        super.onItemClick(v, position);
        Map<String, Object> itemMap = (Map<String, Object>) getItem(position);
        // Only placeholder rows react; o must be the FrgBSAccountList that built this adapter, or
        // the cast fails.
        if (itemMap.isEmpty()) {
            //签约支付宝
            AliPayLogin.openAuthScheme(activity, ((FrgBSAccountList) o).className);
        }
    }
}
