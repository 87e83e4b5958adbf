/*
 * Shows a paged list of product comments fetched from the "/orderComment/list" endpoint. An
 * instance comes from one of two factories: one holds a map that carries a merId, the other holds
 * the merId itself. loadListData prefers the direct merId and falls back to the map. Each request
 * sends the base class's page size and current page index. The reply goes to deelListResult, which
 * fills the list.
 */
package com.mirelor.schoolhui.fragment.mallhome;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.AdMallOrderCommentList;
import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.fragment.FrgList;
import com.mirelor.schoolhui.myui.tag.OnTagLabelClickListener;
import com.mirelor.schoolhui.myui.tag.TagStackLabel;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrgMallOrderCommentList extends FrgList {
	private Map data;
	String merId;
	private TagStackLabel stackLabelView;
	private List<String> labels = new ArrayList<>();
	/**
	 * Only data is set here, so loadListData must find "merId" inside this map.
	 */
	public static FrgMallOrderCommentList newInstance(Map data) {
		FrgMallOrderCommentList frg = new FrgMallOrderCommentList();
		frg.data = data;
		return frg;
	}
	/**
	 * Only merId is set here, and it takes precedence over data when it is non-empty.
	 */
	public static FrgMallOrderCommentList newInstance(String merId) {
		FrgMallOrderCommentList frg = new FrgMallOrderCommentList();
		frg.merId = merId;
		return frg;
	}
	public BaseRecyclerViewAdater getAdapter() {
		return new AdMallOrderCommentList(this);
	}

	protected void initView() {
		super.initView();
		setTitle("商品评论");
		setEmptyImg(R.mipmap.empty_mall_comment);
		setEmptyTextColor(R.color.c_mall_cart_empty_text);
		setEmptyText("暂时还没有评论哦~");
		recyclerView.addItemDecoration(Utils.getRecyclerViewLine(act, Color.parseColor("#F5F5F5"),ScreenUtils.dp2px(act,10)));
		LayoutInflater.from(act).inflate(R.layout.top_mall_order_comment_list, null);
	}

	OnTagLabelClickListener clickLabel = new OnTagLabelClickListener() {
		@Override
		public void onClick(int position, View v, String label) {
			// Looks up labels by the clicked position, so position must lie within labels. The
			// label is kept in text before it is shown as a toast.
			text = labels.get(position);
			toast(text);
		}
	};

	private String text;



	public void loadListData() {
		super.loadListData();
		Map<String,Object> map = new HashMap<>();
		// Falls back to the map only when merId is null or empty, so every instance needs one of
		// the two factories.
		map.put("merId", TextUtils.isEmpty(merId)?getText(data, "merId"):merId);
		map.put("type", 3);
		map.put("status", 1);
		map.put("pageSize", pageSize);
		map.put("pageNum", getPageIndex());
		UtilsOKHttp1.getInstance(act).post(new OKTask("/orderComment/list", map, new OKCallbackImp(){
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				deelListResult(data);
			}
		}).setType(OKTask.TYPE_GOODS));
	}
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		}
	}

}
