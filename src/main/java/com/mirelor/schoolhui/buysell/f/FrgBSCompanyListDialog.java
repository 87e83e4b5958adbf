/*
 * Centered dialog listing courier companies for the user to pick from. The list is built from two
 * parallel arrays of codes and display names. Each pair becomes a map with keys "no" and
 * "company", and the maps are given to AdBSCompanyList. Tapping a row hands that map to the
 * CallBack and closes the dialog.
 */
package com.mirelor.schoolhui.buysell.f;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.buysell.ad.AdBSCompanyList;
import com.mirelor.schoolhui.fragment.dialog.FrgDialog;
import com.mirelor.schoolhui.util.OnItemClickListenerImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 快递公司列表
 */
public class FrgBSCompanyListDialog extends FrgDialog {
    CallBack callBack;
    /**
     * nos and company are read by the same index, so entries must stay in matching order. company
     * needs at least as many entries as nos, or the loop throws ArrayIndexOutOfBoundsException.
     */
    String[] nos = new String[]{"SF", "HTKY", "ZTO", "STO", "YTO", "YD", "YZPY", "EMS", "HHTT", "JD", "UC", "DBL", "ZJS"};
    String[] company = new String[]{
            "顺丰速运", "百世快递", "中通快递",
            "申通快递", "圆通速递", "韵达速递",
            "邮政快递包裹", "EMS", "天天快递",
            "京东快递", "优速快递", "德邦快递", "宅急送"};


    public static FrgBSCompanyListDialog newInstance(CallBack callBack) {
        FrgBSCompanyListDialog frg = new FrgBSCompanyListDialog();
        frg.callBack = callBack;
        return frg;
    }

    public CallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Caps the dialog at 70% of screen height: for example, a 2000 px screen gives (int)
        // 1400.0 = 1400 px.
        setMaxHeight((int) (ScreenUtils.getScreenHeight(activity) * 0.7));
        setGravity(Gravity.CENTER);
    }

    @Override
    protected void initView() {
        super.initView();

        int padding = ScreenUtils.dp2px(activity, 15);
        // Padding on the window's decor view leaves a 15dp margin around the rounded white list.
        window.getDecorView().setPadding(padding, padding, padding, padding);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(activity));
        recyclerView.addItemDecoration(Utils.getRecyclerViewLine(activity));
        recyclerView.setBackgroundResource(R.drawable.round_white_full_10);
        AdBSCompanyList adapter = new AdBSCompanyList(activity);
        recyclerView.setAdapter(adapter);

        List list = new ArrayList();
        for (int i = 0; i < nos.length; i++) {
            Map map = new HashMap();
            map.put("no", nos[i]);
            map.put("company", company[i]);
            list.add(map);
        }
        adapter.replace(list);
        adapter.setOnItemClickListener(new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                super.onItemClick(view, position);
                // With no callback set the pick is dropped, but the dialog still dismisses below.
                if (callBack != null) {
                    callBack.callBack((Map) adapter.getItem(position));
                }
                FrgBSCompanyListDialog.this.dismiss();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.recyclerview;
    }

    /**
     * Receives the chosen row's map; for example, the first row gives {no=SF, company=顺丰速运}.
     */
    public interface CallBack {
        void callBack(Map map);
    }
}
