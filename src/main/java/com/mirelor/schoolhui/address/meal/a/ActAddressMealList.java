/*
 * Lists the user's saved meal addresses for one school and returns the chosen one to the caller.
 * loadList fetches all addresses and splits them by school: those matching schoolId go to the
 * selectable top list, and the others are marked disable and go to a lower list that only shows a
 * tip. It also collects the distinct phone numbers for both adapters and for the edit screen.
 * Adding opens ActAddressMealEdit for a result, and a RESULT_OK return reloads the list.
 */
package com.mirelor.schoolhui.address.meal.a;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BAct;
import com.mirelor.schoolhui.address.meal.ad.AdAddressMealList;
import com.mirelor.schoolhui.fragment.dialog.FrgTipDialog;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.OnItemClickListenerImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActAddressMealList extends BAct {
	AdAddressMealList adapter, adapter1;
	/**
	 * The request code for the edit screen; a RESULT_OK returned under it triggers loadList.
	 */
	public static final int ADDRESS_UPDATE_SUC = 110;
	RecyclerView recyclerView, recyclerView1;
	Map data;
	String schoolId;
	View llAdd, llEmpty, ll;
	public static Intent getIntent(Context context, Map address, String schoolId) {
		Intent intent = new Intent(context, ActAddressMealList.class);
		intent.putExtra("data", (Serializable) address);
		intent.putExtra("schoolId", schoolId);
		return intent;
	}

	@Override
	public int getLayoutId() {
		return R.layout.act_address_meal_list;
	}

	@Override
	public void initView() {
		super.initView();
		setTitle("选择收货地址");
		data = (Map) getIntent().getSerializableExtra("data");
		schoolId = getIntent().getStringExtra("schoolId");
		llAdd = findViewById(R.id.llAdd);
		ll = findViewById(R.id.ll);
		llEmpty = findViewById(R.id.llEmpty);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		recyclerView1 = (RecyclerView) findViewById(R.id.recyclerView1);
		recyclerView.setLayoutManager(Utils.getLinearLayoutManagerV(this));
		// The top adapter receives the caller's current address map, and the lower one receives
		// null.
		adapter = new AdAddressMealList(this, data);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new OnItemClickListenerImp(){
			@Override
			public void onItemClick(View v, int position) {
				super.onItemClick(v, position);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("selectAddress", (Serializable) adapter.getItem(position));
				intent.putExtras(bundle);
				// Result code 292 carries the picked address map under "selectAddress".
				setResult(292, intent);
				finish();
			}
		});
		recyclerView1.setLayoutManager(Utils.getLinearLayoutManagerV(this));
		adapter1 = new AdAddressMealList(this, null);
		adapter1.setOnItemClickListener(new OnItemClickListenerImp(){
			@Override
			public void onItemClick(View v, int position) {
				super.onItemClick(v, position);
				FrgTipDialog.newInstance("地址超出了配送范围，无法选择").setTextOk("我知道了").setTextCancel("").show(fm, "tip");
			}
		});
		recyclerView1.setAdapter(adapter1);
		loadList();
		setOnClickListener(new int[]{R.id.llAdd, R.id.llEmpty});
	}

	private void loadList() {
		Map<String, Object> maps = new HashMap<>();
		maps.put("accountId", Key.accountId);
		maps.put("schoolId", schoolId);
		// Requests up to 100 addresses in one page.
		maps.put("pageSize", 100);
		post(new OKTask("/mealReceiptInfo/list", maps, new OKCallbackImp() {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				Map map = Utils.getResponseMap(response);
				// The lists start empty, so a failed response clears both adapters and shows the
				// empty view.
				List<Map> list = new ArrayList<>();
				List<Map> list1 = new ArrayList<>();
				List<Map> listTotal = new ArrayList<>();
				if (getCode(map) == 200) {
					listTotal = (List<Map>) map.get("data");
					listPhone = new ArrayList<>();
					for (Map m : listTotal) {
						final Map school = (Map) m.get("school");
						// Compares the nested school's id with this screen's schoolId. With
						// schoolId "7", an address whose school.schoolId is "3" goes to list1 with
						// disable set to true.
						if (getText(school, "schoolId").equals(schoolId))
							list.add(m);
						else {
							m.put("disable", true);
							list1.add(m);
						}
						String phone = getText(m, "phone");
						// Phones are deduplicated across both lists and kept in first-seen order.
						if (!listPhone.contains(phone))
							listPhone.add(phone);
					}
				}else
					toast(getText(map, "msg"));
				adapter.replace(list);
				adapter1.replace(list1);
				adapter.setListPhone(listPhone);
				adapter1.setListPhone(listPhone);
				// The add button and empty view depend on the total count. If every address
				// belongs to another school, the top list is hidden but the add button still
				// shows.
				llAdd.setVisibility(listTotal.isEmpty() ? View.GONE : View.VISIBLE);
				llEmpty.setVisibility(listTotal.isEmpty() ? View.VISIBLE : View.GONE);
				recyclerView.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
				ll.setVisibility(adapter1.getItemCount() > 0 ? View.VISIBLE : View.GONE);
			}
		}).setType(OKTask.TYPE_CORE));
	}
	/**
	 * Rebuilt on each successful load and handed to the edit screen as phone suggestions; that
	 * screen may insert Key.phone into it.
	 */
	List<String> listPhone = new ArrayList<>();
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.llAdd:
			case R.id.llEmpty:
				// Opens the edit screen in add mode with null data, passing schoolId as an extra
				// so the new address is tied to this school.
				startActivityForResult(ActAddressMealEdit.getIntent(this, listPhone, null).putExtra("schoolId", schoolId), ADDRESS_UPDATE_SUC);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == ADDRESS_UPDATE_SUC) {
			loadList();
		}
	}
}
