/*
 * Runs the product search screen: a header with a search box, sort tabs and a layout switch sits
 * above a paged result list from "/mer/list". Tapping search stores the trimmed query in name and
 * forces the complex tab. That tab sets type and refreshes, and loadListData turns type into sort
 * fields. Editing the query away from name, or tapping the box or label, clears the results and
 * hides the tabs. The switch button swaps between a one-column linear list and a two-column
 * staggered grid, rebuilding the adapter while keeping its data.
 */
package com.mirelor.schoolhui.fragment.mallhome;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.AdMallSearchList;
import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.fragment.FrgList;
import com.mirelor.schoolhui.myui.other.GridSpaceItemDecoration;
import com.mirelor.schoolhui.myui.other.RecycleViewDivider;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.TextWatcherImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrgMallSearchList extends FrgList {
	View v;
	String name = "";
	EditText edt;
	TextView tvSale,tvPrice,tvComplex,tvLabel;
	LinearLayoutManager manager;
	StaggeredGridLayoutManager managerGrid;
	RecyclerView.ItemDecoration line;
	GridSpaceItemDecoration grid;
	List<View> views;
	/**
	 * type holds the sort choice: 0 none yet, 1 complex, 2 sales, 3 price descending, 4 price
	 * ascending. pad is 10dp and is used for the divider, the grid spacing and the list padding.
	 */
	int type = 0,pad;
	public BaseRecyclerViewAdater getAdapter() {
		// The item layout follows isOne, so isOne must already hold the wanted mode whenever a new
		// adapter is built.
		return new AdMallSearchList(this,isOne?0:1);
	}
	boolean isOne = true;
	protected void initView() {
		isNormal = false;
		super.initView();
		views = new ArrayList<>();
		pad = ScreenUtils.dp2px(act,10);
		// line pairs with the linear manager and grid with the staggered one. Only line is
		// attached here because isOne starts true.
		line = new RecycleViewDivider(act,LinearLayoutManager.HORIZONTAL,pad, Color.parseColor("#fff8f8f8"));
		manager = Utils.getLinearLayoutManagerV(act);
		managerGrid = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
		managerGrid.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
		grid = new GridSpaceItemDecoration(2,pad, pad);
		recyclerView.addItemDecoration(line);
		setEmptyImg(R.mipmap.no_search_data);
		setEmptyTextColor(R.color.c_mall_cart_empty_text);
		setEmptyText("暂无搜索内容哦~");
		recyclerView.setBackgroundColor(Color.parseColor("#fff8f8f8"));
		View top = LayoutInflater.from(act).inflate(R.layout.top_mall_search, null);
		edt = top.findViewById(R.id.edt);
		tvSale = top.findViewById(R.id.tvSale);
		tvPrice = top.findViewById(R.id.tvPrice);
		tvLabel = top.findViewById(R.id.tvLabel);
		tvComplex = top.findViewById(R.id.tvComplex);
		View ivBack = top.findViewById(R.id.ivBack);
		View ivClear = top.findViewById(R.id.ivClear);
		View ivSwitch = top.findViewById(R.id.ivSwitch);
		views.add(tvSale);
		views.add(tvPrice);
		views.add(tvComplex);

		edt.addTextChangedListener(new TextWatcherImp(){
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				// Compares against the last submitted query. Retyping the same text keeps the
				// results, and an already empty list is not cleared again.
				if(!name.equals(s.toString().trim())){
					if(!adapter.getmData().isEmpty()){
						clearList();
					}

				}
			}
		});
		setOnClickListener(ivClear,ivSwitch,ivBack,tvLabel,edt,top.findViewById(R.id.tvSearch),tvComplex,tvSale,tvPrice);
		addTopView(top);

		edt.requestFocus();

		edt.postDelayed(() -> Utils.showSoftInput(act, edt), 100);
	}

	private void clearList(){
		hideEmptyView();
		adapter.replace(new ArrayList<>());
		tvLabel.setVisibility(View.GONE);
		// Hides the sort tabs and the label, then resets the price arrow to its down state.
		Utils.setVisible(false,tvComplex,tvSale,tvPrice,tvLabel);
		Drawable drawable = getResources().getDrawable(R.mipmap.arrow_down_black);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		tvPrice.setCompoundDrawables(null, null, drawable, null);
	}



	public void loadListData() {
		super.loadListData();
		Map<String,Object> map = new HashMap<>();
		map.put("type", 2);
		map.put("name", name);
		map.put("status", 1);
		// Types 0 and 1 send no orderName, so the server's default order applies.
		switch (type){
			case 1:
				break;
			case 2:
				map.put("orderName", "saleNumber");
				break;
			case 3:
				map.put("orderName", "unitPrice");
				map.put("orderWay", "desc");
				break;
			case 4:
				map.put("orderName", "unitPrice");
				map.put("orderWay", "asc");
				break;
		}
		map.put("pageSize", pageSize);
		map.put("pageNum", getPageIndex());
		UtilsOKHttp1.getInstance(act).post(new OKTask("/mer/list", map, new OKCallbackImp(){
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				// The padding is applied only after a reply arrives.
				recyclerView.setPadding(pad, pad, pad, pad);
				deelListResult(data);
			}
		}).setType(OKTask.TYPE_GOODS));
	}


	/**
	 * Bolds the tapped tab and un-bolds the others by comparing ids. tvLabel is not in views, so
	 * it is never restyled here.
	 */
	private void deelSelected(View v){
		for(View view:views){
			((TextView)view).setTypeface(v.getId()==view.getId()?Typeface.defaultFromStyle(Typeface.BOLD):Typeface.defaultFromStyle(Typeface.NORMAL));
		}
	}

	public void onClick(View v) {
		super.onClick(v);
		this.v = v;
		switch (v.getId()) {
			case R.id.ivBack:
				finish();
				break;
			case R.id.edt:
			case R.id.tvLabel:
				clearList();
				break;
			case R.id.ivClear:
				edt.setText("");
				clearList();
				break;
			case R.id.ivSwitch:
				switchListType();
				break;
			case R.id.tvSearch:
				name = edt.getText().toString().trim();
				// An empty or blank query does nothing and leaves the current results.
				if(TextUtils.isEmpty(name))return;
				// Resetting to 0 lets the onClick(tvComplex) below pass its type!=1 guard. For
				// example, with type at 1 it becomes 0, then 1 again, and a refresh runs for the
				// new query.
				type = 0;
				v.requestFocus();
				Utils.hideSoftInput(act, edt);
				tvLabel.setText(name);
				Utils.setVisible(true,tvComplex,tvLabel,tvSale,tvPrice);
				onClick(tvComplex);
				break;
			case R.id.tvComplex://综合
				if(type!=1){
					deelSelected(v);
					type = 1;
					refresh(true);
				}
				break;
			case R.id.tvPrice:
				deelSelected(v);
				// Toggles the price order: any other type goes to 3 (descending, down arrow), 3
				// goes to 4 (ascending, up arrow), and 4 goes back to 3.
				type = type==3?4:3;
				Drawable drawable = getResources().getDrawable(type==3?R.mipmap.arrow_down_black:R.mipmap.arrow_up_black);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				tvPrice.setCompoundDrawables(null, null, drawable, null);
				refresh(true);
				break;
			case R.id.tvSale://销量
				// A repeat tap on sales is ignored, so no duplicate refresh runs.
				if(type==2){
					return;
				}else{
					type =2;
					deelSelected(v);
					refresh(true);
				}

				break;
			default:
				break;
		}
	}

	private void switchListType(){
		// The flip must come before getAdapter, which reads isOne to choose the item layout.
		isOne = !isOne;//切换布局为一行或者两行
		// Items are taken from the old adapter before it is replaced, then handed to the new one,
		// so no reload is needed.
		List list = adapter.getmData();
		adapter = getAdapter();
		recyclerView.setLayoutManager(isOne?manager:managerGrid);
		// Removes the decoration of the old layout and adds the one for the new layout, so the two
		// never stack.
		recyclerView.removeItemDecoration(isOne?grid:line);
		recyclerView.addItemDecoration(isOne?line:grid);
		recyclerView.setAdapter(adapter);
		adapter.replace(list);
	}

}
