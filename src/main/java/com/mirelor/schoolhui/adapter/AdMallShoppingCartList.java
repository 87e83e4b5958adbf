/*
 * Outer cart list with one row per shop, each holding a nested AdMallCartGoodsList for its
 * cartMerList items. The shop checkbox sets every item to its new state, then the row is redrawn
 * and the fragment recomputes. getSelectedGoodsList flattens all checked items across shops.
 */
package com.mirelor.schoolhui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.fragment.mallhome.MallShoppingCartFragment;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

//购物车列表
public class AdMallShoppingCartList extends BaseAdapter
{
    /**
     * Host fragment; the constructor cast requires o to be a MallShoppingCartFragment.
     */
    MallShoppingCartFragment frg;
    public AdMallShoppingCartList(Object o)
    {
        super(o, R.layout.item_mall_shopping_cart_list);
        frg= (MallShoppingCartFragment) o;
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position)
    {
        ImageView ivCheck=holder.getView(R.id.item_chb);
        RecyclerView rvGoodsList=holder.getView(R.id.recyclerView);

        Map m = (Map) getItem(position);
        Map shop = (Map)m.get("shop");
        List list = (List)m.get("cartMerList");
        TextView tvTitle = holder.getView(R.id.tvTitle);
        setText(tvTitle,getText(shop,"name"));

        // A new nested adapter is created on every bind. isEdit is copied before the data is set,
        // so the item rows bind in the same mode as this list.
        AdMallCartGoodsList adapter=new AdMallCartGoodsList(o);
        rvGoodsList.setLayoutManager(Utils.getLinearLayoutManagerV(context));
        adapter.isEdit=isEdit;
        rvGoodsList.setAdapter(adapter);

        adapter.replace(list);
        // Every shop map needs a Boolean isChecked, or unboxing throws.
        ivCheck.setSelected((Boolean) m.get(Key.isChecked));

        setOnClick(holder,ivCheck);
    }

    @Override
    public void onClick(View view, int position)
    {
        super.onClick(view, position);
        switch (view.getId()) {
            case R.id.item_chb:
                Map m = (Map) getItem(position);
                // Toggling a shop forces all of its items to the same value; notifyItemChanged
                // rebinds the row, which rebuilds the nested list with the new states.
                boolean isChecked = !(boolean)m.get(Key.isChecked);
                m.put(Key.isChecked, isChecked);
                List<Map> list=(List<Map>) m.get("cartMerList");
                for(Map n:list){
                    n.put(Key.isChecked,isChecked);
                }
                notifyItemChanged(position);
                frg.doUpdate();
        }
    }

    //获取选中了的商品的列表
    public List<Map> getSelectedGoodsList()
    {
        List<Map> list = new ArrayList<>();
        Iterator iterator = mData.iterator();
        while (iterator.hasNext()) {
            Map m = (Map) iterator.next();
            List<Map> cartMerList = (List<Map>) m.get("cartMerList");
            for (Map p : cartMerList)
                if ((boolean) p.get(Key.isChecked))
                    list.add(p);
        }
        return list;
    }


}
