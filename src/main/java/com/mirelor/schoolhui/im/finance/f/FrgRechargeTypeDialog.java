/*
 * Pop-up for picking a recharge payment type from two entries built in code, with no network
 * request. It reuses the capital category layout and passes type to the adapter. loadCate fills
 * the list with maps holding typeId "1" and "2", a display name and an image address. A tapped
 * row's map goes to the listener's onSelected and the dialog closes.
 */
package com.mirelor.schoolhui.im.finance.f;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.fragment.dialog.FrgDialog;
import com.mirelor.schoolhui.im.finance.ad.AdRechargeType;
import com.mirelor.schoolhui.util.OnItemClickListenerImp;
import com.mirelor.schoolhui.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrgRechargeTypeDialog extends FrgDialog {

    private DialogBtnClickListener dialogBtnClickListener;
    private RecyclerView recyclerView;
    AdRechargeType adapter;
    List<Map> list;
    @Override
    public int getLayoutId() {
        // Shares its layout with the capital category dialog, which supplies the recyclerView and
        // ivClose ids used here.
        return R.layout.frg_im_capital_cate_dialog;
    }
    String type;
    public static FrgRechargeTypeDialog newInstance(String type,DialogBtnClickListener dialogBtnClickListener) {
        FrgRechargeTypeDialog dialog = new FrgRechargeTypeDialog();
        dialog.dialogBtnClickListener = dialogBtnClickListener;
        dialog.type = type;
        return dialog;
    }


    private TextView tvMoney;

    @Override
    protected void initView() {
        super.initView();
        recyclerView = findViewById(R.id.recyclerView);
        // The adapter receives type once, at construction.
        adapter = new AdRechargeType(this,type);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(activity));
        adapter.setOnItemClickListener(new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                super.onItemClick(view, position);
                // Without a listener, taps neither report a choice nor close the dialog.
                if (dialogBtnClickListener!=null){
                    dialogBtnClickListener.onSelected((Map) adapter.getItem(position));
                    dismiss();
                }
            }
        });
        loadCate();
        setOnClickListener(R.id.ivClose);
    }
    /**
     * The list is created only when null and is never cleared, so each call appends both entries
     * again; initView calls it exactly once.
     */
    public void loadCate(){
        Map map = new HashMap<>();
        map.put("typeId", "1");
        map.put("typeName", "支付宝支付");
        map.put("imgAddress", "http://img.cdn.example/img/20201030/k26fE3da4a.png");
        if (list==null){
            list = new ArrayList<>();
        }
        list.add(map);
        Map map1 = new HashMap<>();
        map1.put("typeId", "2");
        map1.put("typeName", "微信支付");
        map1.put("imgAddress", "http://img.cdn.example/img/20201030/K675Qsce74.png");
        list.add(map1);
        adapter.replace(list);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivClose:
                dismiss();
                break;
        }
    }

    public FrgRechargeTypeDialog setDialogBtnClickListener(DialogBtnClickListener dialogBtnClickListener) {
        this.dialogBtnClickListener = dialogBtnClickListener;
        return this;
    }

    public interface DialogBtnClickListener {
        /**
         * onSelected receives the chosen entry's map with typeId, typeName and imgAddress.
         */
        void onSelected(Map value);
    }
}
