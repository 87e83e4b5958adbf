/*
 * Dialog that shows a school's meal points in a two-column grid so the user can pick one. The list
 * and selected index must be set through newInstance before the view is built, because initView
 * reads them. Tapping a point sends its index to ActAddressMealEdit as message 19 through the
 * application, then closes the dialog. The feedback link opens the feedback screen with the school
 * name shown in the header.
 */
package com.mirelor.schoolhui.address.meal.f;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.MyApplication;
import com.mirelor.schoolhui.address.meal.a.ActAddressMealEdit;
import com.mirelor.schoolhui.address.meal.a.ActAddressMealFeedback;
import com.mirelor.schoolhui.address.meal.ad.AdAddressMealPointList;
import com.mirelor.schoolhui.fragment.dialog.FrgDialog;
import com.mirelor.schoolhui.myui.other.GridSpaceItemDecoration;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OnItemClickListenerImp;
import com.mirelor.schoolhui.util.ScreenUtils;

import java.util.List;
import java.util.Map;

public class FrgAddressMealListDialog extends FrgDialog {

    /**
     * Meal-point records. Each one is expected to hold a "school" map whose name is shown in the
     * header.
     */
    List<Map> list;
    int pos;

    TextView tvSchool, tvFeedback;
    RecyclerView recyclerView;
    AdAddressMealPointList adapter;
    String schoolName;

    public static FrgAddressMealListDialog newInstance(List<Map> list, int selectedPos) {
        FrgAddressMealListDialog frg = new FrgAddressMealListDialog();
        frg.list = list;
        frg.pos = selectedPos;
        return frg;
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_address_meal_list_dialog;
    }

    @Override
    protected void initView() {
        super.initView();
        tvSchool = (TextView) findViewById(R.id.tvSchool);
        tvFeedback = (TextView) findViewById(R.id.tvFeedback);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // With no points, the header falls back to the globally stored school name.
        if (list == null || list.isEmpty()) {
            schoolName = Key.schoolName;
        } else {
            schoolName = getText((Map) list.get(0).get("school"), "name");
        }
        tvSchool.setText(schoolName);

        tvFeedback.setText(Html.fromHtml(getString(R.string.label_address_meal_feedback)));

        adapter = new AdAddressMealPointList(activity, pos);
        adapter.setOnItemClickListener(new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View v, int pos) {
                super.onItemClick(v, pos);
                Bundle b = new Bundle();
                b.putInt("data", pos);
                MyApplication.getInstance().sendMessage(ActAddressMealEdit.class, Key.ADDRESS_MEAL_POINT_SELECTED, b);
                FrgAddressMealListDialog.this.dismiss();
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(2, ScreenUtils.dp2px(activity, 10), ScreenUtils.dp2px(activity, 10)));
        recyclerView.setAdapter(adapter);
        setOnClickListener(new int[]{R.id.ivClose, R.id.tvFeedback});

        // A null list leaves the grid empty at the layout's own height.
        if (list == null) {
            return;
        }

        // With two columns, more than 10 points caps the grid at 230dp, and fewer than 3 fit one
        // row at 50dp. From 3 to 10 points the layout's height is kept, so 7 points give four rows
        // at the default height.
        if (list.size() > 10) {
            recyclerView.getLayoutParams().height = ScreenUtils.dp2px(activity, 230);
        } else if (list.size() < 3) {
            recyclerView.getLayoutParams().height = ScreenUtils.dp2px(activity, 50);
        }

        adapter.replace(list);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivClose:
                dismiss();
                break;
            case R.id.tvFeedback:
                startActivity(ActAddressMealFeedback.getIntent(activity, schoolName));
                break;
        }
    }

}
