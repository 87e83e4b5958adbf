/*
 * Lets the user add a new meal delivery address, or edit or delete an existing one, and reports
 * the outcome to CheckOrderActivity through MyApplication messages. initView reads the extras: a
 * null "data" map means add mode; otherwise the fields are prefilled from that map. Text watchers
 * keep the trimmed field contents in name, phone and addressDetail, which onClick and deelBack
 * read. Tapping the address field loads the school's meal points into list and opens
 * FrgAddressMealListDialog; the chosen index comes back through onMessageReceived with code 19,
 * which sets mealPoint. Saving validates the fields, posts an add or an update, and finishes with
 * RESULT_OK.
 */
package com.mirelor.schoolhui.address.meal.a;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BAct;
import com.mirelor.schoolhui.activity.CheckOrderActivity;
import com.mirelor.schoolhui.activity.MyApplication;
import com.mirelor.schoolhui.address.meal.ad.AdAddressMealEditPhoneList;
import com.mirelor.schoolhui.address.meal.f.FrgAddressMealListDialog;
import com.mirelor.schoolhui.fragment.dialog.FrgTipDialog;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.KeyBroadcast;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.OnItemClickListenerImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.TextWatcherImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActAddressMealEdit extends BAct {
	RecyclerView recyclerView;
	View empty, ivClearName, ivClearPhone, ivClearAddressDetail, tvDelete;
	AdAddressMealEditPhoneList adapter;
	TextView edtName, edtPhone, edtAddress, edtAddressDetail;
	boolean isAdd;
	Map data;
	String phone, name, mealPoint, addressDetail, schoolId;
	List<String> listPhone;
	/**
	 * Builds the launch intent, where a null data map means add mode. Callers may also put a
	 * "schoolId" extra, which initView uses in preference to the schoolId stored inside data.
	 */
	public static Intent getIntent(Context context, List<String> listPhone, Map data) {
		Intent intent = new Intent(context, ActAddressMealEdit.class);
		intent.putExtra("data", (Serializable) data);
		intent.putExtra("list", (Serializable) listPhone);
		return intent;
	}

	@Override
	public int getLayoutId() {
		return R.layout.act_address_meal_edit;
	}

	@Override
	public void initView() {
		super.initView();
		data = (Map) getIntent().getSerializableExtra("data");
		schoolId = getIntent().getStringExtra("schoolId");
		// Falls back to the record's own schoolId when the caller passed none.
		schoolId = Utils.isEmpty(schoolId) ? getText(data, "schoolId") : schoolId;
		listPhone = (List<String>) getIntent().getSerializableExtra("list");
		isAdd = data == null;
		setTitle(isAdd ? "添加点餐收货地址" : "编辑点餐收货地址");
		empty = findViewById(R.id.empty);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerViewPhone);
		edtName = (TextView) findViewById(R.id.edtName);
		edtPhone = (TextView) findViewById(R.id.edtPhone);
		edtAddress = (TextView) findViewById(R.id.edtAddress);
		edtAddressDetail = (TextView) findViewById(R.id.edtAddressDetail);
		ivClearName = findViewById(R.id.ivClearName);
		ivClearPhone = findViewById(R.id.ivClearPhone);
		ivClearAddressDetail = findViewById(R.id.ivClearAddressDetail);
		tvDelete = findViewById(R.id.tvDelete);
		recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(this));
		recyclerView.addItemDecoration(Utils.getRecyclerViewLine(this));
		adapter = new AdAddressMealEditPhoneList(this);
		recyclerView.setAdapter(adapter);
		// With more than five saved phones, the suggestion list is capped at 200dp so it scrolls
		// instead of growing with the list.
		if (listPhone != null && listPhone.size() > 5)
			recyclerView.getLayoutParams().height = ScreenUtils.dp2px(this, 200.0F);
		// The account's phone, Key.phone, is placed first among the suggestions, and only when it
		// is absent, so it never appears twice.
		if (!listPhone.contains(Key.phone))
			listPhone.add(0, Key.phone);
		adapter.replace(listPhone);
		adapter.setOnItemClickListener(new OnItemClickListenerImp(){
			@Override
			public void onItemClick(View v, int position) {
				super.onItemClick(v, position);
				// Setting the text fires the phone watcher, so the phone field is updated along
				// with the visible text.
				edtPhone.setText((String) adapter.getItem(position));
				recyclerView.setVisibility(View.GONE);
			}
		});
		tvDelete.setVisibility(isAdd ? View.GONE : View.VISIBLE);
		edtName.addTextChangedListener(new TextWatcherImp(){
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				name = s.toString().trim();
				ivClearName.setVisibility(Utils.isEmpty(name) ? View.GONE : View.VISIBLE);
			}
		});
		edtPhone.addTextChangedListener(new TextWatcherImp(){
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				phone = s.toString().trim();
				ivClearPhone.setVisibility(Utils.isEmpty(phone) ? View.GONE : View.VISIBLE);
			}
		});
		// Shared by three fields. A touch on the phone field shows the suggestions and the empty
		// overlay, and tapping the overlay dismisses them; a touch elsewhere hides the
		// suggestions. It returns false so the field still gets its normal focus and cursor
		// handling.
		View.OnTouchListener onTouchListenerHideKeyboard = (v, event) -> {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (v.getId() == R.id.edtPhone && adapter.getItemCount() != 0) {
					recyclerView.setVisibility(View.VISIBLE);
					empty.setVisibility(View.VISIBLE);
				}else {
					v.requestLayout();
					recyclerView.setVisibility(View.GONE);
				}
			}
			return false;
		};
		edtPhone.setOnTouchListener(onTouchListenerHideKeyboard);
		edtName.setOnTouchListener(onTouchListenerHideKeyboard);
		edtAddressDetail.setOnTouchListener(onTouchListenerHideKeyboard);
		edtAddressDetail.addTextChangedListener(new TextWatcherImp(){
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				addressDetail = s.toString().trim();
				ivClearAddressDetail.setVisibility(Utils.isEmpty(addressDetail) ? View.GONE : View.VISIBLE);
			}
		});
		// The watchers are already attached, so setting the texts here also fills name, phone and
		// addressDetail. mealPoint has no watcher and is assigned directly. The address line is
		// shown as the school name, a tab, then the meal point.
		if (!isAdd) {
			Map school = (Map) data.get("school");
			mealPoint = getText(data, "mealPoint");
			edtAddress.setText(getText(school, "name") + "\t" + mealPoint);
			edtName.setText(getText(data, "name"));
			edtPhone.setText(getText(data, "phone"));
			edtAddressDetail.setText(getText(data, "address"));
		}
		edtName.requestFocus();
		setOnClickListener(new int[]{R.id.ivClearName, R.id.ivClearPhone, R.id.ivClearAddressDetail, R.id.tvDelete, R.id.tvSave, R.id.empty, R.id.edtAddress});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			deelBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Closes at once when all four values are empty and otherwise asks for confirmation. In edit
	 * mode the prefilled values mean the dialog normally appears.
	 */
	private void deelBack() {
		if (Utils.isEmpty(name) && Utils.isEmpty(phone) && Utils.isEmpty(mealPoint) && Utils.isEmpty(addressDetail)) {
			finish();
			return;
		}
		FrgTipDialog.newInstance("确定要退出添加点餐\n收货地址吗？", "确定", "取消", new FrgTipDialog.DialogBtnClickListener() {
			@Override
			public void onOk(View v) {
				finish();
			}

			@Override
			public void onCancel(View v) {
			}
		})
				.setGravityTip(Gravity.CENTER)
				.setColorCancel(R.color.black)
				.show(fm, "back");
	}

	@Override
	public void onClick(View v) {
		// Every click first collapses the phone suggestions and their overlay.
		recyclerView.setVisibility(View.GONE);
		empty.setVisibility(View.GONE);
		// ivBack is handled here and returns before super.onClick, so it goes through the same
		// confirmation as the hardware back key.
		if (v.getId() == R.id.ivBack) {
			deelBack();
			return;
		}
		super.onClick(v);
		switch (v.getId()) {
			case R.id.ivClearName:
				edtName.setText("");
				break;
			case R.id.ivClearPhone:
				edtPhone.setText("");
				break;
			case R.id.ivClearAddressDetail:
				edtAddressDetail.setText("");
				break;
			case R.id.edtAddress: {
				Map<String, Object> maps = new HashMap<>();
				maps.put("schoolId", schoolId);
				// A page size of 1000 asks for all of the school's meal points in one response.
				maps.put("pageSize", 1000);
				post(new OKTask("/mealPoint/list", maps, new OKCallbackImp() {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						Map map = Utils.getResponseMap(response);
						if (getCode(map) == 200) {
							// Kept in the field list so onMessageReceived can look up the index
							// that the dialog returns.
							list = (List<Map>) map.get("data");
							// Finds the current meal point by name so the dialog can preselect it.
							// If no name matches, pos keeps its earlier value, which starts at -1.
							for (int i = 0; i < list.size(); i++) {
								Map area = list.get(i);
								if (getText(area, "name").equals(mealPoint)) {
									pos = i;
									break;
								}
							}
						}
						FrgAddressMealListDialog.newInstance(list, pos).show(fm, "list");
					}
				}).setType(OKTask.TYPE_CORE));
			}
			break;
			// Checks name, then phone, then meal point, and stops at the first empty one. Phone is
			// checked only for being non-empty, and the address detail is optional.
			case R.id.tvSave: {
				if (Utils.isEmpty(name)) {
					edtName.requestFocus();
					toast("请输入姓名");
					return;
				}
				if (Utils.isEmpty(phone)) {
					edtPhone.requestFocus();
					toast("请输入正确的手机号码");
					return;
				}
				if (Utils.isEmpty(mealPoint)) {
					toast("请选择收餐地址");
					return;
				}
				Map<String, Object> maps = new HashMap<>();
				if (!isAdd) {
					// An update needs the record id, and every update sends isDefault as 2.
					maps.put("mealReceiptInfoId", getText(data, "mealReceiptInfoId"));
					maps.put("isDefault", 2);
				}
				maps.put("accountId", Key.accountId);
				maps.put("schoolId", schoolId);
				maps.put("address", addressDetail);
				maps.put("mealPoint", mealPoint);
				maps.put("name", name);
				maps.put("phone", phone);
				post(new OKTask(isAdd ? "/mealReceiptInfo/add" : "/mealReceiptInfo/update", maps, new OKCallbackImp() {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						Map map = Utils.getResponseMap(response);
						if (getCode(map) == 200) {
							// The first returned record is forwarded to CheckOrderActivity as
							// message 1013, tagged with isAdd so the receiver can tell a new
							// address from an edited one.
							List<Map> list = (List<Map>) map.get("data");
							Map data = list.get(0);
							data.put("isAdd", isAdd);
							Bundle bundle = new Bundle();
							bundle.putSerializable("data", (Serializable) data);
							MyApplication.getInstance().sendMessage(CheckOrderActivity.class, KeyBroadcast.MEAL_ADDRESS_UPDATE, bundle);
							toast("操作成功");
							setResult(RESULT_OK);
							finish();
						} else
							toast(getText(map, "msg"));
					}
				}).setType(OKTask.TYPE_CORE));
			}
			break;
			case R.id.tvDelete: {
				FrgTipDialog.newInstance("删除地址后将无法恢复，\n是否删除地址？", "确定", "取消", new FrgTipDialog.DialogBtnClickListener() {
					@Override
					public void onOk(View v) {
						Map<String, Object> maps = new HashMap<>();
						maps.put("accountId", Key.accountId);
						// Kept final so the success callback can send the same id to
						// CheckOrderActivity in message 1014.
						final String mealReceiptInfoId = getText(data, "mealReceiptInfoId");
						maps.put("mealReceiptInfoId", mealReceiptInfoId);
						post(new OKTask("/mealReceiptInfo/delete", maps, new OKCallbackImp() {
							@Override
							public void onSuccess(String response) {
								super.onSuccess(response);
								Map map = Utils.getResponseMap(response);
								if (getCode(map) == 200) {
									Bundle bundle = new Bundle();
									bundle.putString("mealReceiptInfoId", mealReceiptInfoId);
									MyApplication.getInstance().sendMessage(CheckOrderActivity.class, KeyBroadcast.MEAL_ADDRESS_DELETE, bundle);
									toast("删除成功");
									setResult(RESULT_OK);
									finish();
								}
							}
						}).setType(OKTask.TYPE_CORE));
					}
					@Override
					public void onCancel(View v) {
					}
				})
						.setGravityTip(Gravity.CENTER)
						.setColorCancel(Color.BLACK)
						.show(fm, "back");
			}
			break;
			case R.id.empty:
				v.setVisibility(View.GONE);
				// Tapping the overlay hides it and closes the keyboard opened by the phone field.
				Utils.hideSoftInput(this, (EditText) edtPhone);
				break;
		}
	}

	@Override
	public void onMessageReceived(int what, Bundle bundle) {
		super.onMessageReceived(what, bundle);
		// Message 19 carries the index chosen in the meal point dialog, and it indexes list from
		// the last /mealPoint/list response. For example, picking the third entry gives pos 2, and
		// mealPoint becomes the name of list.get(2).
		if (what == Key.ADDRESS_MEAL_POINT_SELECTED) {
			pos = bundle.getInt("data");
			Map area = list.get(pos);
			Map school = (Map) area.get("school");
			mealPoint = getText(area, "name");
			edtAddress.setText(getText(school, "name") + "\t" + getText(area, "name"));
		}
	}

	/**
	 * Remembers the selected meal point index between dialog openings, where -1 means none has
	 * been matched yet.
	 */
	int pos = -1;
	List<Map> list = new ArrayList<>();
}
