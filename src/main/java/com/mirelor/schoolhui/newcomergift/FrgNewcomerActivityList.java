/*
 * Shows a paged product list for a newcomer promotion. A refresh first posts the page request, and
 * the first entry of its data supplies the header text, the price-info text, the share fields and
 * the threshold. The first column's id then becomes businessId, and only after that is the product
 * list loaded for it. When there is no column or the code is not 200, the empty view is shown
 * instead. The share button reads the share fields that this same response filled.
 */
package com.mirelor.schoolhui.newcomergift;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.BaseRecyclerViewAdater;
import com.mirelor.schoolhui.fragment.FrgList;
import com.mirelor.schoolhui.util.BitmapUtil;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.WeChatShareUtils;
import com.mirelor.schoolhui.util.okhttp.OKTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrgNewcomerActivityList extends FrgList{
	boolean isFirst = true;
	/**
	 * Empty until the page response names a column; loadListData treats empty as nothing to fetch
	 * and clears the list instead of sending a request.
	 */
	String businessId="";
	String shareName="";
	String shareSummary="";
	String shareIcon="";
	/**
	 * Read from the page response and passed to the adapter before the first list load, so items
	 * are bound with the current value.
	 */
	int threshold;
	@Override
	public BaseRecyclerViewAdater getAdapter() {
		return new AdNewcomerActivityList(this);
	}

	@Override
	protected void initView() {
		super.initView();
		setTitle("新人专区");
		setTitleTextColorRes(R.color.white);
		setTopBg(R.drawable.titlebar_newcomer_activity);
		setRightImg(R.mipmap.share_white_40);
		setLeftImg(R.mipmap.back_white_40);

		setEmptyImg(R.mipmap.empty_newcomer_activity_list);

		// Ten dp converted to pixels and used for the padding on all four sides and as the divider
		// thickness, so the edges and the gaps between items match.
		int dp10 = ScreenUtils.dp2px(act,10);
		recyclerView.setBackgroundResource(R.color.grey_f2);
		recyclerView.setPadding(dp10,dp10,dp10,dp10);
		recyclerView.addItemDecoration(Utils.getRecyclerViewLine(act,Color.parseColor("#f2f2f2"),dp10));
	}
	
	View top;
	TextView tv;
	/**
	 * Inflates the header once and later refreshes only replace its text; empty text neither adds
	 * a header nor changes an existing one.
	 */
	private void doAddTop(String text) {
		if(Utils.isEmpty(text))return;
		if(top==null) {
			top = LayoutInflater.from(act).inflate(R.layout.top_newcomer_activity_list,null);
			tv = top.findViewById(R.id.tv);
			addTopView(top);
		}
		tv.setText(text);
	}
	
	@Override
	public void refresh(boolean isAll) {
		Log.d(TAG);
		refreshType = isAll;
		// Clears the no-more-data flag so that paging can continue after a refresh that had
		// reached the last page.
		refreshLayout.setNoMoreData(false);
		// The page request must come first, because the list load is started from its success
		// callback once businessId is known.
		doLoadPage();
	}

	private void doLoadPage() {
		OKTask task = new OKTask("/newuserActivity/newuserActivityPage",null,new OKCallbackImp() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				Map map = Utils.getResponseMap(result);
				if(getCode(map)==200) {
					// Only the first entry of data is read; any later entries are ignored.
					Map m = ((List<Map>)map.get("data")).get(0);
					doAddTop(getText(m, "topContent"));

					// Stored in a static field so FrgNewcomerPriceInfoDialog can show it later
					// without making its own request.
					Key.newcomer_activity_info= getText(m, "popContent");
					shareName= getText(m, "shareName");
					threshold= Utils.getInt(m, "threshold");
					shareSummary= getText(m, "shareSummary");
					shareIcon= getText(m, "shareIcon");
					// Only the first column is used, and its id becomes businessId for the list
					// request.
					List<Map> columnList = (List<Map>) m.get("newuserColumnList");
					if(columnList!=null && !columnList.isEmpty()) {
						m = columnList.get(0);
						businessId = getText(m, "newuserColumnId");
						((AdNewcomerActivityList)adapter).setThreshold(threshold);
						loadListData();
					}else {
						setEmptyText("暂时还没有活动哦~");
						showEmptyView(true);
					}
				}else {
					setEmptyText("暂时还没有活动哦~");
					showEmptyView(true);
				}
				// Ends the pull-to-refresh animation on every success path, whether or not a list
				// load was started.
				refreshLayout.finishRefresh();
			}

			@Override
			public void onFail(String error) {
				super.onFail(error);
				refreshLayout.finishRefresh();
			}
		}).setType(OKTask.TYPE_GOODS);
		post(task);
	}

	@Override
	public void loadListData() {
		super.loadListData();
		// Before the page response arrives, or when it named no column, the list is cleared with
		// an empty list and no request is sent.
		if(Utils.isEmpty(businessId)){
			updateListData(new ArrayList());
			return;
		}
		// Set here so that an empty result for a known column shows different text from the
		// no-activity case.
		setEmptyText("当前活动还没有设置商品哦~");
		Map param = new HashMap();
		param.put("type", 1);
		// pageNum comes from the base class paging, so load-more requests continue within the same
		// column.
		param.put("pageNum", getPageIndex());
		param.put("pageSize", pageSize);
		param.put("businessId", businessId);
		OKTask task = new OKTask("/activityMer/list",param,new OKCallbackImp(this) {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				// deelListResult in the base class turns the response into list items and handles
				// the paging state.
				deelListResult(result);
			}
		}).setType(OKTask.TYPE_GOODS);
		post(task);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()){
			case R.id.ivRight:
				// Runs on a worker thread because the icon may be downloaded from a URL; without
				// an icon, the bundled thumbnail scaled to 150 by 150 pixels is used.
				new Thread(()->{
					Bitmap thumb;
					if(TextUtils.isEmpty(shareIcon)) {
						thumb = BitmapFactory.decodeResource(act.getResources(), R.mipmap.applet_thumb);
						thumb = Bitmap.createScaledBitmap(thumb, 150, 150, true);
					}
					else thumb = BitmapUtil.getUrlBitmap(shareIcon);

					// The same path is passed as both page arguments of shareSmall.
					String path = WeChatShareUtils.getSmallPage(WeChatShareUtils.TYPE_MALL_NEWCOMER);
					WeChatShareUtils.shareSmall(act
							, shareName, shareSummary
							, path
							, path
							, BitmapUtil.Bitmap2Bytes(thumb));
				}).start();

				break;
		}
	}
}
