/*
 * Centered dialog that lists the gifts of a newcomer package, given as a list of maps; the cancel
 * icon closes it.
 */
package com.mirelor.schoolhui.fragment.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.AdNewcomerGiftList;
import com.mirelor.schoolhui.util.Utils;

import java.util.List;
import java.util.Map;

/**
 * 新人礼包领取成功
 */
public class FrgNewcomerGiftDialog extends FrgDialog {
    public static FrgNewcomerGiftDialog newInstance(List<Map> list) {
        FrgNewcomerGiftDialog dialog = new FrgNewcomerGiftDialog();
        // The list is kept in a field and passed to the adapter in initView.
        dialog.list = list;
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window does not exist yet at this point, so the gravity is only stored and is
        // applied when the view is first created.
        setGravity(Gravity.CENTER);

    }

    List<Map> list;

    @Override
    protected void initView() {
        super.initView();
        recyclerView = findViewById(R.id.recyclerView);
        setOnClickListener(R.id.ivCancel);
        // A new adapter is created on each view build, and the layout manager lays the rows out
        // vertically.
        adapter = new AdNewcomerGiftList(getActivity());
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(getActivity()));
        recyclerView.setAdapter(adapter);
        adapter.replace(list);
    }

    AdNewcomerGiftList adapter;

    RecyclerView recyclerView;

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ivCancel:
                dismiss();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_newcomer_gift_dialog;
    }
}
