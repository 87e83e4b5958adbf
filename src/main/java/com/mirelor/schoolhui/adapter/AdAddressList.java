/*
 * Lists the user's shipping addresses: each row shows a tag icon or initial, name, phone, and a
 * description led by rounded "default" and tag chips. Row buttons let the user edit through
 * ActAddressAdd, set the default address by posting to /receiptInfo/update, or delete after a
 * confirm dialog by posting to /receiptInfo/delete. When type is 2, tapping a row returns the
 * address to the caller instead. The host activity must be an ActAddressList for the post-update
 * refresh, and isShowLine toggles the divider and action buttons for all rows.
 */
package com.mirelor.schoolhui.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.ActAddressAdd;
import com.mirelor.schoolhui.activity.ActAddressList;
import com.mirelor.schoolhui.fragment.dialog.FrgTipDialog;
import com.mirelor.schoolhui.myui.RadiusBackgroundSpan;
import com.mirelor.schoolhui.pojo.ShippingAddressListBean;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import java.io.Serializable;
import java.util.HashMap;

public class AdAddressList extends BaseAdapter {

    /**
     * Shared by all rows; when false, the divider and the default and delete buttons are hidden.
     */
    boolean isShowLine = true;
    /**
     * Selects the click behaviour; only the value 2 is acted on, as a pick-and-return mode.
     */
    int type;

    public AdAddressList(Object data, int type) {
        super(data, R.layout.item_address_list);
        this.type = type;
    }

    @Override
    public void convert(BaseRecyclerHolder holder, int position) {
        ShippingAddressListBean.DataBean item = (ShippingAddressListBean.DataBean) getItem(position);
        View line = holder.getView(R.id.line); //区域分割线
        ImageView item_pic = holder.getView(R.id.item_pic); //类型标签图标
        TextView tvDefault = holder.getView(R.id.tvDefault); //默认图标
        TextView tvDelete = holder.getView(R.id.tvDelete); //删除图标
        TextView item_desc = holder.getView(R.id.item_desc);//标签与地址文字
        TextView item_label = holder.getView(R.id.item_label);//标签首字母
        // Updates the visibility of all three views together so they always match isShowLine.
        Utils.setVisible(isShowLine, line, tvDefault, tvDelete);
        String tag = item.getTag(); //标签
        // The padded " 默认 " text becomes the first chip of the description; a non-default address
        // gets an empty prefix and no chip.
        String defaultTag = item.getIsDefault() == 1 ? " 默认 " : "";
        String spTag = "";
        if (Utils.isEmpty(tag)) {
            item_pic.setVisibility(View.INVISIBLE);
            item_label.setVisibility(View.VISIBLE);
            // With no tag, the label shows an initial: names shorter than 3 characters are shown
            // whole, longer ones are cut to the first character, e.g. a 2-character name stays as
            // is and a 3-character name becomes 1 character.
            item_label.setText(item.getName().length() < 3 ? item.getName() : item.getName().substring(0, 1));
        } else {
            // The three known tags show a matching icon and a localized chip text; any other tag
            // string is used as its own chip and as the label text.
            switch (tag) {
                case "home":
                    spTag += " 家 ";
                    Utils.setVisible(false, item_label);
                    item_pic.setVisibility(View.VISIBLE);
                    item_pic.setImageResource(R.mipmap.tag_address_home);
                    break;
                case "company":
                    spTag += " 公司 ";
                    Utils.setVisible(false, item_label);
                    item_pic.setVisibility(View.VISIBLE);
                    item_pic.setImageResource(R.mipmap.tag_address_company);
                    break;
                case "school":
                    spTag += " 学校 ";
                    Utils.setVisible(false, item_label);
                    item_pic.setVisibility(View.VISIBLE);
                    item_pic.setImageResource(R.mipmap.tag_address_school);
                    break;
                default:
                    spTag += " " + tag + " ";
                    item_pic.setVisibility(View.INVISIBLE);
                    item_label.setVisibility(View.VISIBLE);
                    // Custom tags follow the same rule as names: 3 or more characters shrink to
                    // the first one.
                    item_label.setText(tag.length() >= 3 ? tag.substring(0, 1) : tag);
            }
        }
        setText(holder.getView(R.id.tvPhone), item.getPhone());
        String name = item.getName();
        setText(holder.getView(R.id.item_name), name);
        String province = item.getProvince();
        String city = item.getCity();
        String area = item.getArea();
        String street = item.getStreet();
        String address = item.getAddress();
        // Reuses tag for the full description: the chips come first, then province, city, area, an
        // optional street and the address, separated by spaces so the span offsets below line up
        // with the chip lengths.
        tag = defaultTag + spTag + " "
                + province +
                " " + city +
                " " + area +
                " "+ (Utils.isEmpty(street) ? "" : street + " ")
                + address;
        SpannableString spannableString = new SpannableString(tag);
        // The chip spans are placed by length: with " 默认 " (4 chars) and " 家 " (3 chars), the
        // default chip covers 0–4 and the tag chip covers 4–7. With no default, the tag chip
        // starts at 0.
        if (!Utils.isEmpty(defaultTag))
            spannableString.setSpan(new RadiusBackgroundSpan(Color.parseColor("#E5F4FF"), Color.parseColor("#2893FF")), 0, defaultTag.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!Utils.isEmpty(spTag))
            spannableString.setSpan(new RadiusBackgroundSpan(Color.parseColor("#F4F4F4"), Color.parseColor("#666666")), defaultTag.length(), defaultTag.length() + spTag.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        item_desc.setText(spannableString);
        // The selected state drives how the default button is drawn; it is reset on every bind, so
        // recycled rows do not keep a stale state.
        tvDefault.setSelected(item.getIsDefault() == 1);
        // Routes taps on these three child views to onClick below, along with the row position.
        setOnClick(holder, R.id.tvDefault, R.id.tvDelete, R.id.ivEdit);
    }

    @Override
    public void onItemClick(View v, int position) {
        super.onItemClick(v, position);
        // In pick mode, the tapped address goes back as the Serializable extra "selectAddress"
        // with result code 292, and the screen closes.
        if (type == ActAddressList.TYPE_FROM_GOODS) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("selectAddress", (Serializable) getItem(position));
            intent.putExtras(bundle);
            activity.setResult(292, intent);
            activity.finish();
        }

    }

    @Override
    public void onClick(View v, int position) {
        super.onClick(v, position);
        switch (v.getId()) {
            case R.id.ivEdit:
                // Opens the editor for this address, passing the whole list as well; the result
                // comes back with request code 110.
                startActivityForResult(ActAddressAdd.getIntent(activity, (ShippingAddressListBean.DataBean) getItem(position), mData), ActAddressList.EDIT_ADDRESS);

                break;
            case R.id.tvDefault:
                ShippingAddressListBean.DataBean dataBean = (ShippingAddressListBean.DataBean) getItem(position);

                // The button is toggled locally before the request, so it changes at once even if
                // the request later fails.
                v.setSelected(!v.isSelected());

                // The update resends every field of the address unchanged, with isDefault always
                // set to "1", so this button can only make an address the default.
                HashMap map = new HashMap<>();
                //姓名
                map.put("name", dataBean.getName());
                //标签（例:家 学校 公司 无标签->""空字符串）
                map.put("tag", dataBean.getTag());
                //性别
                map.put("sex", dataBean.getSex() + "");
                //用户联系人电话
                map.put("phone", dataBean.getPhone());
                //定位地址
                map.put("locationAddress", dataBean.getLocationAddress());
                //收货省
                map.put("province", dataBean.getProvince());
                //收货市
                map.put("city", dataBean.getCity());
                //收货区
                map.put("area", dataBean.getArea());
                //经纬度
                map.put("latitude", dataBean.getLatitude());
                //经纬度
                map.put("longitude", dataBean.getLongitude());
                //地址
                map.put("address", dataBean.getAddress());
                //用户ID
                map.put("accountId", Key.accountId);

                //是否默认地址
                map.put("isDefault", "1");
                //地址 ID
                map.put("receiptInfoId", dataBean.getReceiptInfoId());
                UtilsOKHttp.getInstance(activity).postCookie(Key.cookie, "/receiptInfo/update", map, new OKCallbackImp() {
                    @Override
                    public void onSuccess(String json) {
                        JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
                        // Only a response whose "code" is 200 counts as success; the host then
                        // reloads the whole list so the other rows lose their default state.
                        if (jsonObject.get("code").getAsInt() == 200) {
                            toast("操作成功");
                            ((ActAddressList) activity).doSearchList();
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        toast("添加失败");

                    }
                });
                break;
            case R.id.tvDelete:
                ShippingAddressListBean.DataBean data = (ShippingAddressListBean.DataBean) getItem(position);
                // Deletion runs only after the user confirms in the tip dialog; cancel does
                // nothing.
                FrgTipDialog.newInstance("确定要删除该地址", new FrgTipDialog.DialogBtnClickListener() {
                    @Override
                    public void onOk(View v) {
                        HashMap<String, String> map = new HashMap<>();
                        //地址 id
                        map.put("receiptInfoId", data.getReceiptInfoId());
                        //用户ID
                        map.put("accountId", Key.accountId);
                        UtilsOKHttp.getInstance(activity).postCookie(Key.cookie, "/receiptInfo/delete", map, new OKCallbackImp() {
                            @Override
                            public void onSuccess(String json) {
                                Log.i("tyy", "删除：" + json);
                                JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
                                if (jsonObject.get("code").getAsInt() == 200) {
                                    // Removes the row at the position captured when the button was
                                    // clicked; this is done only after the server returns code
                                    // 200, and any other code shows the server's "msg" text.
                                    remove(position);
                                    toast("删除成功");
                                } else {
                                    toast(jsonObject.get("msg").getAsString());
                                }

                            }

                            @Override
                            public void onFail(String error) {
                                toast("删除失败");
                            }
                        });
                    }

                    @Override
                    public void onCancel(View v) {

                    }
                }).show(getFm(), "delete");
                break;
        }
    }

    /**
     * Shows or hides the divider and buttons on every row and rebinds them all.
     */
    public void doUpdateStatus(boolean isShowLine) {
        this.isShowLine = isShowLine;
        notifyDataSetChanged();
    }
}
