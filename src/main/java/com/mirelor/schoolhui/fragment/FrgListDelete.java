/*
 * Adds an edit mode to a list fragment for deleting items. The right title button toggles edit
 * mode, which shows a bottom bar with delete-selected and delete-all buttons and puts the adapter
 * into selection mode. In edit mode, tapping an item toggles its selection and updates the count
 * on the delete button, and every tap is then passed to the onItemClick hook. Both delete buttons
 * go through one shared confirmation dialog, whose OK handler calls the subclass's doDelete and
 * then updates the list locally.
 */
package com.mirelor.schoolhui.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.fragment.dialog.FrgTipDialog;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OnItemClickListenerImp;

import java.util.ArrayList;
import java.util.List;

/**
 * 带删除按钮的列表
 */
public abstract class FrgListDelete extends FrgList {
    public boolean isEdit;
    View llBottom;
    private TextView tvDelete;
    FrgTipDialog frg;
    String title;
    /**
     * The dialog callback reads this flag when OK is pressed, so each button sets it right before
     * opening the dialog.
     */
    boolean isAll; // 判断是全选还是删除选中

    @Override
    public void onFrgSelected() {
        Log.d(TAG);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        setRightText(isEdit ? "取消" : "编辑");
    }

    /**
     * This listener is registered on the adapter in initView; with two items selected, the button
     * reads "删除(2)".
     */
    public OnItemClickListenerImp itemClickListenerImp = new OnItemClickListenerImp() {
        @Override
        public void onItemClick(View view, int position) {
            super.onItemClick(view, position);
            Log.e(FrgListDelete.this.TAG);
            if (isEdit) {
                adapter.swithchSelected(position);
                tvDelete.setText("删除(" + adapter.getSelectedCount() + ")");
            }
            FrgListDelete.this.onItemClick(view, position);
        }
    };

    @Override
    protected void initView() {
        super.initView();
        // 列表页初始化
        setRightText(isEdit ? "取消" : "编辑");
        // The bar is inflated with no parent and starts hidden; only switchEdit makes it visible.
        llBottom = LayoutInflater.from(act).inflate(R.layout.ll_bottom_delete, null);
        tvDelete = (TextView) llBottom.findViewById(R.id.tvDelete);
        setOnClickListener(new View[]{tvDelete,
                llBottom.findViewById(R.id.tvDeleteAll)});
        llBottom.setVisibility(View.GONE);
        addBottomView(llBottom);
        adapter.setOnItemClickListener(itemClickListenerImp);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvRight:
                // 编辑
                switchEdit();
                break;
            case R.id.tvDelete:
                // These early returns show a toast and never open the dialog, whether the list is
                // empty or nothing is selected.
                if (adapter.getItemCount() <= 0) {
                    toast("暂无数据可供删除");
                    return;
                }
                if (adapter.getSelectedCount() == 0) {
                    toast("请选择要删除的内容");
                    return;
                }
                isAll = false;
                doShowDeleteDialog();
                break;
            case R.id.tvDeleteAll:
                if (adapter.getItemCount() <= 0) {
                    toast("暂无数据可供删除");
                    return;
                }
                isAll = true;
                doShowDeleteDialog();
                break;
        }
    }

    public void onItemClick(View view, int position) {

    }

    @Override
    public void deelListResult(String json) {
        super.deelListResult(json);
        // When a reload leaves no data while editing, edit mode is turned off so the delete bar is
        // not left showing over an empty list.
        if (isEdit && adapter.getmData().isEmpty()) {
            // 全删完了 退出编辑状态
            switchEdit();
        }
    }

    //-------------------------------------------- 编辑模式切换---------------------------------------------------------

    /**
     * 切换编辑状态
     */
    public void switchEdit() {
        // Keeps the button text, the bar's visibility and the adapter's edit flag in step;
        // entering edit mode also clears any stale count from the delete label.
        isEdit = !isEdit;
        setRightText(isEdit ? "取消" : "编辑");
        if (isEdit) {
            // 编辑模式，按钮制空
            tvDelete.setText("删除");
        }
        llBottom.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        adapter.setEdit(isEdit);
    }

    //------------------------------------------------------- 删除------------------------------------------------------

    /**
     * 显示删除框
     */
    private void doShowDeleteDialog() {
        String msg;
        if (isAll) {
            msg = "确定要清空吗？清空后将永久无法找回，请谨慎操作。";
        } else {
            msg = "确定删除" + adapter.getSelectedCount() + "条收藏吗？";
        }
        // The dialog is built once and then reused, with only its message swapped. Its callback
        // reads isAll and the adapter when OK is clicked, so a reused dialog still acts on the
        // current selection.
        if (frg != null) {
            frg.setMsg(msg);
            frg.show(fm, "delete");
        } else {
            // 新建
            frg = FrgTipDialog.newInstance(msg,
                    new FrgTipDialog.DialogBtnClickListener() {


                        @Override
                        public void onCancel(View view) {
                            Log.d("取消了");
                            doCancel(view);
                        }

                        @Override
                        public void onOk(View view) {
                            Log.d("删除了");
                            // For delete-all, edit mode is left before doDelete runs, and doDelete
                            // is passed null instead of a list.
                            if (isAll) {
                                // 退出编辑状态
                                switchEdit();
                            }
                            // 扔给子类干活
                            doDelete(view, isAll ? null : adapter.getSelectedList());
                            /**
                             * 重置选中状态 注意：  如果是全部删除则不用管该步骤
                             */
                            if (isAll) {
                                // Delete-all empties the list through updateListData with
                                // refreshType set. Delete-selected removes the chosen rows from
                                // the adapter only after doDelete has seen them.
                                refreshType = true;
                                updateListData(new ArrayList());
                            } else {
                                adapter.removeSelectedList();
                                tvDelete.setText("删除");
                            }
                            tvDelete.setText("删除");
                        }
                    });
            frg.show(fm, "delete");
        }
    }


    public void doCancel(View view) {
    }

    /**
     * Subclass hook that receives null for delete-all and the adapter's selected list otherwise;
     * the local list update happens after it returns.
     */
    public void doDelete(View view, List selectedList) {
    }
}
