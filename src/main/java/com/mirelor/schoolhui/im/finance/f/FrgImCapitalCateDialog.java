/*
 * Shows a pop-up grid of the current account's capital categories and reports the one the user
 * taps. initView builds a three-column staggered grid, wires the tap handler and starts loadCate.
 * loadCate fetches every category in one request and appends a local entry with an empty
 * userCapitalCateId labelled "全部流水" ("all transactions"). A tap hands that row's map to the
 * listener's onSelected and closes the dialog. newInstance must be used so the listener and the
 * current id are set before initView reads them.
 */
package com.mirelor.schoolhui.im.finance.f;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActMallOrderResult;
import com.mirelor.schoolhui.fragment.dialog.FrgDialog;
import com.mirelor.schoolhui.im.finance.ad.AdImCapitalCate;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.OnItemClickListenerImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrgImCapitalCateDialog extends FrgDialog {

    private DialogBtnClickListener dialogBtnClickListener;
    private RecyclerView recyclerView;
    AdImCapitalCate adapter;
    /**
     * Null until the first successful response; afterwards it holds the server rows followed by
     * the appended "all" entry.
     */
    List<Map> list;
    @Override
    public int getLayoutId() {
        return R.layout.frg_im_capital_cate_dialog;
    }
    Object data;
    String userCapitalCateId;
    /**
     * Fields are assigned directly on the new instance, not through arguments, so they only exist
     * for this instance.
     */
    public static FrgImCapitalCateDialog newInstance(String userCapitalCateId,DialogBtnClickListener dialogBtnClickListener) {
        FrgImCapitalCateDialog dialog = new FrgImCapitalCateDialog();
        dialog.dialogBtnClickListener = dialogBtnClickListener;
        dialog.userCapitalCateId = userCapitalCateId;
        return dialog;
    }


    private TextView tvMoney;

    @Override
    protected void initView() {
        super.initView();
        recyclerView = findViewById(R.id.recyclerView);
        // The adapter receives the id once, at construction; the later assignment in the click
        // handler does not reach it.
        adapter = new AdImCapitalCate(this,userCapitalCateId);
        recyclerView.setAdapter(adapter);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        // Stops the staggered layout from moving items between spans to close gaps, so rows keep
        // their order.
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each cell gets 10dp on the left, top and bottom and none on the right; dp2px
                // converts using the host activity's screen metrics.
                outRect.set(ScreenUtils.dp2px(getActivity(), 10), ScreenUtils.dp2px(getActivity(), 10), 0, ScreenUtils.dp2px(getActivity(), 10));
            }
        });
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        adapter.setOnItemClickListener(new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                super.onItemClick(view, position);
                // With no listener the tap is ignored entirely: nothing is reported and the dialog
                // stays open.
                if (dialogBtnClickListener!=null){
                    dialogBtnClickListener.onSelected((Map) adapter.getItem(position));
                    // The id is recorded after onSelected has run, so the listener still sees the
                    // previous value on this field.
                    userCapitalCateId = getText((Map)adapter.getItem(position),"userCapitalCateId");
                    dismiss();
                }
            }
        });
        loadCate();
        setOnClickListener(R.id.ivClose);
    }
    public void loadCate(){
        HashMap<String,String> params = new HashMap<>();
        params.put("accountId", Key.accountId);
        // Asking for page 1 with a page size of 1000 loads the whole category list in one call
        // rather than paging.
        params.put("splitMethod", "1");
        params.put("pageNum", "1");
        params.put("pageSize", "1000");
        UtilsOKHttp.getInstance(activity).postCookie(Key.cookie, "/capital/userCapitalCate/list" , params, new OKCallbackImp() {
            @Override
            public void onSuccess(String result) {
                Map map = Utils.getResponseMap(result);
                // On any other code the adapter is left as it was, so the grid stays empty on a
                // failed first load.
                if (getCode(map) == 200) {
                    list = (List<Map>) map.get("data");
                    Map allEntry = new HashMap<>();
                    // The empty id marks the "all" entry; because it is added after the server
                    // rows, it is always the last cell.
                    allEntry.put("userCapitalCateId", "");
                    allEntry.put("name", "全部流水");
                    list.add(allEntry);
                    adapter.replace(list);
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivClose:
                dismiss();
                break;
            case R.id.tvPay:
                startActivity(new Intent(activity, ActMallOrderResult.class));
                break;
        }
    }

    public FrgImCapitalCateDialog setDialogBtnClickListener(DialogBtnClickListener dialogBtnClickListener) {
        this.dialogBtnClickListener = dialogBtnClickListener;
        return this;
    }

    /**
     * onSelected receives the selected row's map, including the empty-id "all" entry.
     */
    public interface DialogBtnClickListener {
        void onSelected(Map value);
    }
}
