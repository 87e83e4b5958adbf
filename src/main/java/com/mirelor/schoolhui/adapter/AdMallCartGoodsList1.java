/*
 * Binds the item rows of one shop inside the outer shopping-cart list: title, spec, price,
 * quantity, checkbox and, for running flash-sale items, a live countdown. Tapping the checkbox
 * flips the item's isChecked flag. It then syncs the shop row's isChecked and isAll flags through
 * the outer adapter at index pos, and asks the fragment to recompute. A quantity change from the
 * plus and minus icons or from the edit dialog is shown in the row and posted to /cartMer/update.
 * Only a 200 reply writes it into the item map, stops every countdown and broadcasts
 * "update_mall_cart" on EventBus; any other reply, or none, puts the map's count back in the row
 * and says why. Countdown timers are kept in countDownMap so they can be stopped or hidden together.
 */
package com.mirelor.schoolhui.adapter;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.svideo.common.utils.ThreadUtils;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.MallGoodsDetailsActivity;
import com.mirelor.schoolhui.fragment.dialog.FrgTipDialog;
import com.mirelor.schoolhui.fragment.mallhome.MallShoppingCartFragment1;
import com.mirelor.schoolhui.myui.other.BorderLabelTextView;
import com.mirelor.schoolhui.util.DateFormatUtils;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.TextWatcherImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.eventbug.MessageWrap;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

//购物车商品列表
public class AdMallCartGoodsList1 extends BaseAdapter {
    /**
     * Host fragment: the constructor casts o to MallShoppingCartFragment1, so any other host type
     * throws ClassCastException at construction.
     */
    MallShoppingCartFragment1 frg;
    CountDownTimer countDownTimer;
    /**
     * Keyed by the countdown TextView's hashCode, so rebinding a recycled view replaces that
     * view's entry instead of adding a new one.
     */
    private SparseArray<CountDownTimer> countDownMap = new SparseArray<>();
    /**
     * Index of this shop's row in the outer adapter; update reads and redraws that row through it.
     */
    int pos;
    AdMallShoppingCartList1 adapter;
    public AdMallCartGoodsList1(Object o , AdMallShoppingCartList1 adapter, int position) {
        super(o, R.layout.item_mall_cart_goods_list);
        frg= (MallShoppingCartFragment1) o;
        this.adapter=adapter;
        pos=position;
    }
    /**
     * Stops every stored timer without calling onFinish, so each countdown keeps its last drawn
     * text; entries remain in the map.
     */
    public void cancelAllTimers() {
        if (countDownMap == null)
            return;
        for (int i=0;i<countDownMap.size();i++) {
            CountDownTimer cdt = countDownMap.get(countDownMap.keyAt(i));
            if (cdt != null) {
                cdt.cancel();
            }
        }
    }
    /**
     * Calls each timer's onFinish callback directly, which only hides its countdown view; in
     * doUpdateEditCountView this follows cancelAllTimers, which does the stopping.
     */
    public void cancelAllTimersfinish() {
        if (countDownMap == null)
            return;
        for (int i=0;i<countDownMap.size();i++) {
            CountDownTimer cdt = countDownMap.get(countDownMap.keyAt(i));
            if (cdt != null) {
                cdt.onFinish();
            }
        }
    }
    public void doUpdate()
    {
        if (countDownMap == null)
            return;
        frg.doUpdate();
    }

    public void convert(BaseRecyclerHolder holder, int position) {
        TextView tvType = holder.getView(R.id.item_label);
        TextView tvTypeInvalid = holder.getView(R.id.tvInvalid);
        TextView tvPrice = holder.getView(R.id.item_price);
        TextView item_countdown = holder.getView(R.id.item_countdown);
        TextView tvPriceFu = holder.getView(R.id.item_price_label);
        TextView tvCount = holder.getView(R.id.item_count);
        ImageView ivInvalid = holder.getView(R.id.ivInvalid);
        ImageView ivCheckBox = holder.getView(R.id.item_chb);
        ImageView ivLess = holder.getView(R.id.ivLess);
        ImageView ivAdd = holder.getView(R.id.ivAdd);
        ImageView item_pic = holder.getView(R.id.item_pic);
        BorderLabelTextView item_comer_explain_tv = (BorderLabelTextView)holder.getView(R.id.item_comer_explain_tv);

        Map m = (Map) getItem(position);
        Map activityMerData = (Map)m.get("activityMerData");
        CountDownTimer oldTimer = countDownMap.get(item_countdown.hashCode());
        if (oldTimer != null)
            oldTimer.cancel();
        // The countdown appears only when the item's activity type is 2 and its status is 1; every
        // other item has the view hidden so recycled rows don't keep an old countdown.
        if(activityMerData!=null && ((getInt(activityMerData,"type")==2) && getInt(m,"status")==1)) {
            item_countdown.setVisibility(View.VISIBLE);
            // CountDownTimer delivers ticks through a Handler on the thread that created it, so
            // creating it here keeps onTick on the main thread, where it may update the TextView.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                   // Remaining time comes from the data's own endDate minus currentDate, not the
                   // device clock; for example 09:58:30 to 10:00:00 gives 90000 ms, so about 90
                   // one-second ticks.
                   final long remainingMillis = DateFormatUtils.str2Long(getText(activityMerData,"endDate"), true) - DateFormatUtils.str2Long(getText(activityMerData,"currentDate"), true);

                    countDownTimer = new CountDownTimer(remainingMillis, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Whole seconds left are formatted by cal; 90000 ms gives 90 s, shown
                            // as "0:1:30".
                            long seconds = millisUntilFinished/1000;
                            item_countdown.setText("  正在抢购中 还剩"+cal((int) seconds)+"结束");
                        }

                        @Override
                        public void onFinish() {
                            item_countdown.setVisibility(View.GONE);
                        }
                    };
                    countDownTimer.start();
                    item_countdown.setVisibility(View.VISIBLE);
                    countDownMap.put(item_countdown.hashCode(), countDownTimer);
                }
            });
        }else{
            item_countdown.setVisibility(View.GONE);
        }
        String status=getText(m,"status");
        String skuvalue=getText(m,"skuvalue");

        // Status "2" marks an off-shelf item: it shows the invalid badge and grey message, hides
        // the price label and blocks quantity changes.
        final boolean isInvalid = status.equals("2");
        // The activity label shows only for activity type 1.
        item_comer_explain_tv.setVisibility(getInt(activityMerData,"type")==1? View.VISIBLE:View.GONE);
        setText(holder, R.id.item_title, getText(m, "name"));
        setText(tvType, skuvalue);
        tvType.setVisibility(TextUtils.isEmpty(skuvalue)? View.GONE: View.VISIBLE);
        tvPriceFu.setVisibility(isInvalid ? View.GONE : View.VISIBLE);
        if (isInvalid)
        {
            setText(tvPrice, "宝贝已下架，暂不能购买");
            // The text color is set in both branches because a recycled row would otherwise keep
            // the previous item's color.
            tvPrice.setTextColor(activity.getResources().getColor(R.color.colorGray));
        }
        else {
            setText(tvPrice, getText(m, "unitPrice"));
            tvPrice.setTextColor(activity.getResources().getColor(R.color.stack_view_selected_color));
        }
        // A missing number is treated as 1, the same default the click handlers use.
        int count = Utils.getInt(m, "number", 1);
        setText(holder, R.id.item_count, count + "");
        Utils.displayImageRound(item_pic, getText(m, "imgAddress"), ScreenUtils.dp2px(context, 5));

        // The minus icon is black only when a decrement is allowed; at 1 it turns white, matching
        // ivLess refusing to go below 1.
        boolean isLess = count > 1;
        ivLess.setImageResource(isLess ? R.mipmap.less_black_small : R.mipmap.less_white_small);
        // Requires a Boolean isChecked in every item map, or unboxing throws. In edit mode the
        // stored flag is shown as is; otherwise off-shelf items always appear unchecked.
        if (isEdit)
            ivCheckBox.setSelected((Boolean) m.get("isChecked"));
        else
            ivCheckBox.setSelected(!isInvalid && (Boolean) m.get("isChecked"));
        ivInvalid.setVisibility(isInvalid ? View.VISIBLE : View.GONE);
        tvTypeInvalid.setVisibility(isInvalid ? View.VISIBLE : View.GONE);
        // Routes clicks to onClick with this position; itemView clicks fall into its default
        // branch.
        setOnClick(holder, ivCheckBox, ivAdd, ivLess, tvCount, holder.itemView);
        // In edit mode the quantity controls are detached after setOnClick, so only the checkbox
        // and the whole row respond.
        if (isEdit) {
            ivAdd.setOnClickListener(null);
            ivLess.setOnClickListener(null);
            tvCount.setOnClickListener(null);
        }
    }
    //秒数转为 时:分:秒
    public String cal(int s) {
        int hour;
        int minute;
        int second = 0;
        int rest = s % 3600;
        if (s >= 3600) {
            hour = s / 3600;
            if (rest != 0) {
                if (rest >= 60) {
                    minute = rest / 60;
                    if ((rest % 60) != 0) {
                        second = rest % 60;
                    }
                } else {
                    second = rest;
                    minute = 0;
                }
            } else {
                minute = 0;
            }
        } else {
            hour = 0;
            minute = s / 60;
            if ((s % 60) != 0) {
                second = s % 60;
            }
        }
        return hour + ":" + minute + ":" + second;

    }
    /**
     * Flips one item's selection and keeps the parent shop row's flags in step; v is the view
     * whose selected state is toggled.
     */
    private void update(int position, View v) {
        Map m = (Map) getItem(position);

        final boolean isInvalid = getText(m, "status").equals("2");
        // Outside edit mode an off-shelf item cannot be selected; a toast explains it and nothing
        // changes.
        if (!isEdit && isInvalid) {
            toast("宝贝已下架，暂不能购买！");
            return;
        }
        final boolean isChecked = !(boolean)m.get("isChecked");
        v.setSelected(isChecked);
        m.put(Key.isChecked, isChecked);
        Map item=(Map) adapter.getItem(pos);
        // When the outer adapter reports the shop at pos as fully selected, the shop row takes the
        // new value with isAll true. Otherwise both flags are cleared only if isAll was set, so a
        // partly selected shop redraws only when leaving the all-selected state. The shop map must
        // hold a Boolean isAll.
        if (adapter.checkItemAllSelected(pos)) {
            item.put(Key.isChecked,isChecked);
            item.put("isAll",true);
            adapter.notifyItemChanged(pos);
        }
        else{
            if ((boolean)item.get("isAll"))
            {
                item.put(Key.isChecked,false);
                item.put("isAll",false);
                adapter.notifyItemChanged(pos);
            }
        }

        // Countdown timers are stopped and their views hidden before the fragment recomputes.
        cancelAllTimers();
        cancelAllTimersfinish();
        frg.doUpdate();
    }

    @Override
    public void onClick(View v, int position) {
        super.onClick(v, position);
        switch (v.getId()) {
            case R.id.item_chb:
                update(position, v);
                break;
            case R.id.ivAdd: {
                Map m = (Map) getItem(position);
                final boolean isInvalid = getText(m, "status").equals("2");
                if (isInvalid) {
                    toast("宝贝已下架，暂不能购买！");
                    return;
                }
                // Each tap adds 1 with no upper limit in this code; the new count is stored only
                // when the server accepts it.
                int count = Utils.getInt(m, "number", 1);
                count += 1;
                doUpdateEditCountView(m, v, count, position);
            }
            break;
            case R.id.ivLess: {
                Map m = (Map) getItem(position);
                final boolean isInvalid = getText(m, "status").equals("2");
                if (isInvalid) {
                    toast("宝贝已下架，暂不能购买！");
                    return;
                }
                int count = Utils.getInt(m, "number", 1);
                // At 1 the tap is ignored, so the quantity never drops below 1 from here.
                if (count == 1)
                    return;
                count -= 1;
                doUpdateEditCountView(m, v, count, position);
            }
            break;
            case R.id.item_count: {
                Map m = (Map) getItem(position);
                final boolean isInvalid = getText(m, "status").equals("2");
                if (isInvalid) {
                    toast("宝贝已下架，暂不能购买！");
                    return;
                }
                // The dialog has its own edit box and plus and minus buttons, which change only
                // that box; the item and server are touched only on OK.
                View contentView = LayoutInflater.from(activity).inflate(R.layout.count_edit, null);
                EditText edtCount = contentView.findViewById(R.id.edt);
                ImageView ivLess = contentView.findViewById(R.id.ivLess);
                edtCount.addTextChangedListener(new TextWatcherImp() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        super.afterTextChanged(s);
                        // An empty or "0" entry is rewritten to "1". That setText re-enters this
                        // watcher with "1", so the parse below always sees a number at least 1 for
                        // these inputs.
                        if (s.toString().equals("0") || s.toString().equals(""))
                            edtCount.setText("1");
                        boolean isDisable = (Integer.parseInt(edtCount.getText().toString()) == 1);
                        ivLess.setImageResource(isDisable ? R.mipmap.less_white_small : R.mipmap.less_black_small);
                    }
                });
                View.OnClickListener click = view -> {
                    final boolean isInvalid2 = getText(m, "status").equals("2");
                    if (isInvalid2) {
                        toast("宝贝已下架，暂不能购买！");
                        return;
                    }
                    switch (view.getId()) {
                        case R.id.ivAdd: {
                            int count = Integer.parseInt(edtCount.getText().toString());
                            count += 1;
                            edtCount.setText(count + "");
                        }
                        break;
                        case R.id.ivLess: {
                            int count = Integer.parseInt(edtCount.getText().toString());
                            if (count > 1)
                                count -= 1;
                            edtCount.setText(count + "");
                        }
                        break;
                    }
                };
                contentView.findViewById(R.id.ivAdd).setOnClickListener(click);
                ivLess.setOnClickListener(click);
                int count = Utils.getInt(m, "number", 1);
                FrgTipDialog.newInstance("修改购买数量", "", new FrgTipDialog.DialogBtnClickListener() {
                            @Override
                            public void onOk(View view) {
                                // Commits the dialog value. v is the row's count TextView, so
                                // doUpdateEditCountView finds the sibling views through v's
                                // parent.
                                int count = Integer.parseInt(edtCount.getText().toString());
                                doUpdateEditCountView(m, v, count, position);
                            }

                            @Override
                            public void onCancel(View view) {

                            }
                        })
                        .setTextCancel("取消")
                        .setTextOk("确定")
                        .setColorCancel(R.color.stack_view_selected_color)
                        .setColorOk(R.color.stack_view_selected_color)
                        .doAddContentView(contentView)
                        .show(frg.fm, "number");
                // Prefills the box with the current count 100 ms after showing the dialog; the
                // setText also fires the watcher, so the minus icon matches the count.
                edtCount.postDelayed(() -> {
                    edtCount.setText("" + count);
                }, 100);
            }
            break;
            // Row taps toggle selection in edit mode, passing the row view, so the row's own
            // selected state flips rather than the checkbox's. Otherwise they open the goods
            // detail page for merId.
            default: {
                if (isEdit)
                    update(position, v);
                else {
                    Map m = (Map) getItem(position);
                    final Intent intent = new Intent(activity,MallGoodsDetailsActivity.class);
                    intent.putExtra("merId",getText(m,"merId"));
                    activity.startActivity(intent);
                }
            }
        }
    }

    /**
     * v must sit directly in the layout that holds item_count and ivLess, because both are found
     * through v's parent. The label and icon update at once, before the server replies.
     */
    private void doUpdateEditCountView(Map m, View v, int count, int position) {
        View parent = (View) v.getParent();
        ((TextView) parent.findViewById(R.id.item_count)).setText(count + "");
        boolean isDisable = (count == 1);
        ((ImageView) parent.findViewById(R.id.ivLess)).setImageResource(isDisable ? R.mipmap.less_white_small : R.mipmap.less_black_small);
        {
            activity.showLoadingDialog("");
            Map params = new HashMap();
            // The account id is taken from Key.accountId and sent with the cart item id and the
            // new number.
            params.put("accountId", Key.accountId);
            params.put("cartMerId", getText(m, "cartMerId"));
            params.put("number", count);
            UtilsOKHttp1.getInstance(activity)
                    .post(new OKTask("/cartMer/update", params, new OKCallbackImp() {
                        @Override
                        public void onSuccess(String json) {
                            super.onSuccess(json);
                            activity.dismissDialog();
                            Map map = Utils.getResponseMap(json);
                            int code = Utils.getInt(map, "code");
                            // Only code 200 stores the count and triggers the cleanup: timers are
                            // stopped and hidden, then the "update_mall_cart" event is posted.
                            if (code == 200) {
                                m.put("number", count);
                                cancelAllTimers();
                                cancelAllTimersfinish();
                                EventBus.getDefault().post(MessageWrap.getInstance("update_mall_cart"));
                            } else {
                                toast(getText(map, "msg"));
                                int saved = Utils.getInt(m, "number", 1);
                                ((TextView) parent.findViewById(R.id.item_count)).setText(saved + "");
                                ((ImageView) parent.findViewById(R.id.ivLess)).setImageResource(saved == 1 ? R.mipmap.less_white_small : R.mipmap.less_black_small);
                            }
                        }

                        @Override
                        public void onFail(String error) {
                            // An unsent change closes the wait, says why and puts the map's count
                            // back, as a refused one does.
                            activity.dismissDialog();
                            toast(error);
                            int saved = Utils.getInt(m, "number", 1);
                            ((TextView) parent.findViewById(R.id.item_count)).setText(saved + "");
                            ((ImageView) parent.findViewById(R.id.ivLess)).setImageResource(saved == 1 ? R.mipmap.less_white_small : R.mipmap.less_black_small);
                        }
                    }).setType(OKTask.TYPE_GOODS));
        }
    }
}
