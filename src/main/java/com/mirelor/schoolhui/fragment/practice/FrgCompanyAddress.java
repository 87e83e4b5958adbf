/*
 * Bottom dialog that lists company addresses in a RecyclerView with divider lines, using
 * FrgCompanyInfo.CompanyAddressListAdapter. It is shown from FrgCompanyInfo, which sets its title.
 */
package com.mirelor.schoolhui.fragment.practice;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FrgCompanyAddress extends com.mirelor.schoolhui.fragment.dialog.FrgBottomDialog {
    @Override
    public void initView() {
        super.initView();
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        FrgCompanyInfo.CompanyAddressListAdapter adapter = new FrgCompanyInfo.CompanyAddressListAdapter(this);

        recyclerView.addItemDecoration(Utils.getRecyclerViewLine(activity));
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(getActivity()));

        // Two empty maps give two rows; the adapter's convert binds nothing, so each row shows
        // item_company_address exactly as laid out.
        List datas = new ArrayList();
        datas.add(new HashMap<>());
        datas.add(new HashMap<>());
        adapter.replace(datas);

        recyclerView.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.recyclerview;
    }
}
