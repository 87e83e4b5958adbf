/*
 * A dialog that lists entries read from the area_code.json asset and reports the user's pick to a
 * caller-supplied callback. The factory stores the callback and a province code before the dialog
 * is shown. initView builds the list and hands that code to the adapter. onClick turns the OK and
 * Cancel buttons into callback calls. When no callback was set, either button just dismisses the
 * dialog.
 */
package com.mirelor.schoolhui.fragment.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.AdAddressSelectAreaCodeList;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;

import java.util.List;
import java.util.Map;

public class FrgAddressSelectAreaCodeDialog extends FrgDialog {

    AdAddressSelectAreaCodeList adapter;
    /**
     * When null, both buttons only dismiss; otherwise the dialog itself does not dismiss in
     * onClick.
     */
    FrgAddressSelectAreaCodeDialog.callBack callBack;
    String code;


    /**
     * Fields are set directly rather than through arguments, so they exist only on this instance.
     */
    public static FrgAddressSelectAreaCodeDialog newInstance(String province_code,FrgAddressSelectAreaCodeDialog.callBack callBack) {
        FrgAddressSelectAreaCodeDialog f = new FrgAddressSelectAreaCodeDialog();
        f.callBack = callBack;
        f.code = province_code;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Caps the dialog at 70% of screen height, e.g. 1920 px becomes 1344 px, and centers it.
        int h = ScreenUtils.getScreenHeight(activity);
        setMaxHeight((int) (h * 0.7));
        setGravity(Gravity.CENTER);
    }

    public void setCallBack(FrgAddressSelectAreaCodeDialog.callBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void initView() {
        super.initView();
        int p = ScreenUtils.dp2px(activity, 15);
        window.getDecorView().setPadding(p,p,p,p);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        //设置布局
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(activity));
        adapter = new AdAddressSelectAreaCodeList(this, code);
        recyclerView.setAdapter(adapter);
        String jsonData = Utils.getJsonFromAsses("area_code.json", activity);
        // Gson parses into a raw List, so each element becomes a map of the JSON object's fields.
        List<Map<String, String>> list = Utils.getGson().fromJson(jsonData, List.class);
        adapter.replace(list);
        setOnClickListener(R.id.tvOk, R.id.tvCancel);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tvCancel) {
            if (callBack != null)
                callBack.cancel();
            else dismiss();
        } else if (id == R.id.tvOk) {
            if (callBack != null) {
                List<Map<String, String>> selectedList = adapter.getSelectedList();
                // Takes only the first selected entry, or passes null when nothing is selected.
                Map<String, String> model = selectedList.size() > 0 ? selectedList.get(0) : null;
                callBack.ok(model);
            } else {
                dismiss();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_address_select_area_code;
    }

    /**
     * Implemented by the caller to receive the chosen entry or a cancel.
     */
    public interface callBack {
        void ok(Map<String, String> model);

        void cancel();
    }
}
