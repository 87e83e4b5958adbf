/*
 * Binds shopping-cart lines (Maps with name, price, number, status and isChecked) and handles
 * their checkbox, quantity and row clicks. A selection change updates the item Map in place and
 * asks the owning cart fragment to recompute through doUpdate. A quantity change, from the minus
 * or plus button or from an edit dialog, is shown in the row at once. It is then posted to
 * /cartMer/update, and the Map takes it and the fragment refreshes only when the server replies
 * with code 200.
 */
package com.mirelor.schoolhui.adapter;

import android.content.Intent;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.MallGoodsDetailsActivity;
import com.mirelor.schoolhui.fragment.dialog.FrgTipDialog;
import com.mirelor.schoolhui.fragment.mallhome.MallShoppingCartFragment;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.TextWatcherImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.util.HashMap;
import java.util.Map;

public class AdMallCartGoodsList extends BaseAdapter {

    /**
     * The constructor casts the passed object to this type, so the adapter must be created by a
     * MallShoppingCartFragment. Its doUpdate and fm are used below.
     */
    MallShoppingCartFragment frg;

    public AdMallCartGoodsList(Object fragment) {
        super(fragment, R.layout.item_mall_cart_goods_list);
        frg = (MallShoppingCartFragment) fragment;
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        TextView tvLabel = (TextView) holder.getView(R.id.item_label);
        TextView tvCount = (TextView) holder.getView(R.id.item_count);
        ImageView ivInvalid = (ImageView) holder.getView(R.id.ivInvalid);
        ImageView ivChecked = (ImageView) holder.getView(R.id.item_chb);
        ImageView ivLess = (ImageView) holder.getView(R.id.ivLess);
        ImageView ivAdd = (ImageView) holder.getView(R.id.ivAdd);
        ImageView ivPic = (ImageView) holder.getView(R.id.item_pic);
        Map map = (Map) getItem(position);
        setText(holder, R.id.item_title, getText(map, "name"));
        setText(holder, R.id.item_label, getText(map, "skuvalue"));
        setText(holder, R.id.item_price, "¥" + getText(map, "unitPrice"));
        // A missing quantity counts as 1.
        int number = Utils.getInt(map, "number", 1);
        setText(holder, R.id.item_count, number + "");
        Utils.displayImageRound(ivPic, getText(map, "imgAddress"), ScreenUtils.dp2px(context, 5));
        // At 1 the minus icon turns white, matching the minus handler, which ignores taps at 1.
        ivLess.setImageResource(number > 1 ? R.mipmap.less_black_small : R.mipmap.less_white_small);

        // Each item Map must hold a Boolean isChecked, because a missing value would fail when
        // unboxed here.
        ivChecked.setSelected((Boolean) map.get("isChecked"));
        // Status "2" marks a line as no longer valid. It shows the overlay, and update refuses to
        // toggle it.
        ivInvalid.setVisibility(getText(map, "status").equals("2") ? View.VISIBLE : View.GONE);
        setOnClick(holder, ivChecked, ivAdd, ivLess, tvCount, holder.itemView);
        // In edit mode the quantity controls are detached, so only the checkbox and the row
        // respond.
        if (isEdit) {
            ivAdd.setOnClickListener(null);
            ivLess.setOnClickListener(null);
            tvCount.setOnClickListener(null);
        }
    }

    /**
     * Flips the line's selection in both the view and the Map, then lets the fragment recompute
     * from the Map.
     */
    private void update(int position, View v) {
        Map map = (Map) getItem(position);
        if (getText(map, "status").equals("2")) {
            toast("该商品已失效！");
            return;
        }
        boolean checked = !(Boolean) map.get("isChecked");
        v.setSelected(checked);
        map.put(Key.isChecked, checked);
        frg.doUpdate();
    }

    @Override
    public void onClick(View v, final int position) {
        super.onClick(v, position);
        switch (v.getId()) {
            case R.id.item_chb:
                update(position, v);
                break;
            case R.id.ivLess: {
                Map map = (Map) getItem(position);
                int number = Utils.getInt(map, "number", 1);
                // At 1 nothing changes and no request is sent.
                if (number == 1) return;
                --number;
                // The row shows the new count at once; the Map is updated when the server accepts
                // it.
                doUpdateEditCountView(map, v, number);
            }
            break;
            case R.id.ivAdd: {
                Map map = (Map) getItem(position);
                int number = Utils.getInt(map, "number", 1);
                ++number;
                doUpdateEditCountView(map, v, number);
            }
            break;
            case R.id.item_count: {
                Map map = (Map) getItem(position);
                View view = LayoutInflater.from(activity).inflate(R.layout.count_edit, null);
                EditText edt = view.findViewById(R.id.edt);
                ImageView ivLess = view.findViewById(R.id.ivLess);
                edt.addTextChangedListener(new TextWatcherImp() {
                    @Override
                    public void afterTextChanged(Editable editable) {
                        super.afterTextChanged(editable);
                        // An empty or "0" field is reset to "1", so the parseInt calls in the
                        // dialog's buttons and onOk always get at least 1.
                        if (editable.toString().equals("0") || editable.toString().equals(""))
                            edt.setText("1");
                        ivLess.setImageResource(Integer.parseInt(edt.getText().toString()) == 1 ? R.mipmap.less_white_small : R.mipmap.less_black_small);
                    }
                });
                // The lambda's parameter is the clicked dialog button.
                View.OnClickListener click = button -> {
                    switch (button.getId()) {
                        case R.id.ivLess: {
                            int num = Integer.parseInt(edt.getText().toString());
                            // The decrease stops at 1. For example, 2 becomes 1, and 1 stays 1.
                            edt.setText((num > 1 ? --num : 1) + "");
                        }
                        break;
                        case R.id.ivAdd: {
                            int num = Integer.parseInt(edt.getText().toString());
                            edt.setText((++num) + "");
                        }
                        break;
                    }
                };
                ivLess.setOnClickListener(click);
                view.findViewById(R.id.ivAdd).setOnClickListener(click);
                int number = Utils.getInt(map, "number", 1);
                FrgTipDialog frgTipDialog = FrgTipDialog.newInstance("修改购买数量", "", new FrgTipDialog.DialogBtnClickListener() {
                    @Override
                    public void onOk(View view) {
                        // OK takes the dialog's number and follows the same save path as the row
                        // buttons. Here v is item_count, so its parent holds the row's other
                        // controls.
                        int number = Integer.parseInt(edt.getText().toString());
                        doUpdateEditCountView(map, v, number);
                    }

                    @Override
                    public void onCancel(View view) {
                    }
                }).setTextCancel("取消").setTextOk("确定")
                        .setColorCancel(R.color.stack_view_selected_color)
                        .setColorOk(R.color.stack_view_selected_color)
                        .doAddContentView(view);
                frgTipDialog.show(frg.fm, "number");
                // The current count is set 100 ms after show() and passes through the watcher, so
                // the dialog's minus icon matches it. For example, 1 gives the white icon.
                edt.postDelayed(() -> edt.setText(number + ""), 100);
                break;
            }
            default: {
                // In edit mode a row tap toggles the line's selection instead of opening the goods
                // details.
                if (isEdit) {
                    update(position, v);
                    break;
                }
                Map map = (Map) getItem(position);
                Intent intent = new Intent(activity, MallGoodsDetailsActivity.class);
                intent.putExtra("merId", getText(map, "merId"));
                activity.startActivity(intent);
            }
            break;
        }
    }

    private void doUpdateEditCountView(Map map, View v, int number) {
        // The count and minus views are looked up through v's parent, so the clicked view must
        // share a parent with item_count and ivLess.
        View parent = (View) v.getParent();
        ((TextView) parent.findViewById(R.id.item_count)).setText(number + "");
        ((ImageView) parent.findViewById(R.id.ivLess)).setImageResource(number == 1 ? R.mipmap.less_white_small : R.mipmap.less_black_small);
        activity.showLoadingDialog("");
        Map params = new HashMap();
        params.put("accountId", Key.accountId);
        params.put("cartMerId", getText(map, "cartMerId"));
        params.put("number", number);
        // A loading dialog stays up until onSuccess dismisses it. On code 200 the Map takes the
        // new count and the fragment refreshes the cart; otherwise the row shows the Map's count.
        UtilsOKHttp1.getInstance(activity).post(new OKTask("/cartMer/update", params, new OKCallbackImp() {
            @Override
            public void onSuccess(String string) {
                super.onSuccess(string);
                activity.dismissDialog();
                Map result = Utils.getResponseMap(string);
                int code = Utils.getInt(result, "code");
                if (code == 200) {
                    map.put("number", number);
                    frg.doUpdate();
                } else {
                    int saved = Utils.getInt(map, "number", 1);
                    ((TextView) parent.findViewById(R.id.item_count)).setText(saved + "");
                    ((ImageView) parent.findViewById(R.id.ivLess)).setImageResource(saved == 1 ? R.mipmap.less_white_small : R.mipmap.less_black_small);
                }
            }
        }).setType(OKTask.TYPE_GOODS));

    }
}
