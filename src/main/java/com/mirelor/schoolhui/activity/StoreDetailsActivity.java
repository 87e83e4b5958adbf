/*
 * Shows one store's page: it reads the shop id from the launching intent, posts it to
 * "/shop/load", and fills the header, coupon strip, discount labels and opening hours from the
 * reply. Only after a successful reply does it build the three tabs (goods, reviews, store info),
 * handing each fragment the same bundle of shop fields. A lazily built bottom sheet repeats the
 * discounts, lists coupons and lets the user claim them one at a time. The static selectedList
 * holds the cart for the open store and is emptied when the page is destroyed or clearCart runs.
 * Collapsing the app bar fades the top bar and title in.
 */
package com.mirelor.schoolhui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.MyPagerAdapter;
import com.mirelor.schoolhui.adapter.PopCouponAdapter;
import com.mirelor.schoolhui.fragment.BusinessInfoFragment;
import com.mirelor.schoolhui.fragment.CommentListFragment1;
import com.mirelor.schoolhui.fragment.DiancanFragment;
import com.mirelor.schoolhui.fragment.FrgFoodSearchList;
import com.mirelor.schoolhui.fragment.dialog.FrgTipDialog;
import com.mirelor.schoolhui.myui.other.BorderLabelTextView;
import com.mirelor.schoolhui.myui.other.RoundImageView;
import com.mirelor.schoolhui.pojo.SelectMerBean;
import com.mirelor.schoolhui.pojo.ShopLoadBean;
import com.mirelor.schoolhui.util.DateFormatUtils;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.StringUtils;
import com.mirelor.schoolhui.util.ToastUtils;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.WeChatShareUtils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;
import com.mobile.auth.gatewayauth.utils.ReflectionUtils;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 店铺
 */

public class StoreDetailsActivity extends BaseActivity {
	/**
	 * Static, so the selection is shared across every instance and survives configuration changes;
	 * onDestroy and clearCart empty it so the next store starts with an empty cart.
	 */
	public static List<SelectMerBean> selectedList = new ArrayList<>();
	/**
	 * Bottom sheet content, inflated on first use by showBottomSheet and reused after that, so
	 * createBottomSheetView runs at most once per activity.
	 */
	private View bottomSheet;
	private BottomSheetLayout pop_full_bottomSheetLayout;
	private TabLayout tabLayout;
	private ViewPager viewPager;
	private MyPagerAdapter adapter;
	private ArrayList<String> tab_title_list = new ArrayList<String>();
	private ArrayList<Fragment> fragment_list = new ArrayList<Fragment>();
	private DiancanFragment mDiancanFragment;
	private CommentListFragment1 mCommentListFragment;
	private BusinessInfoFragment mBusinessInfoFragment;
	private ImageView ivReturnTop;
	private ImageView storedetail_back_iv;
	private ImageView storedetail_share_iv;
	
	private ImageView storedetail_search_iv;
	private ImageView storedetail_bgicon;
	private RoundImageView storedetail_icon;
	private TextView storedetail_name;
	private TextView storedetail_saleNumber;
	private TextView storedetail_business_time;
	private TextView storedetail_sellnum;
	private LinearLayout storedetail_coupon_layout;
	
	private PopupWindow popupWindow;
	private View contentView;
	private RelativeLayout top_rl;
	private TextView tvShopName;
	private RelativeLayout stores_bottom;
	private RelativeLayout storedetail_fist_FullReduction_layout;
	private SharedPreferences sharedPreferences;

	private AppBarLayout mAppBarLayout;
	private TextView goods_shoppingcar_take;
	private TextView store_fullReduction,storedetail_list_an;
	private BorderLabelTextView storedetail_newCustomerReduction;
	private BorderLabelTextView storedetail_fist_FullReduction;
	private RelativeLayout storedetail_fullReduction_root;
	private NumberFormat nf;

	//店铺属性
	public String shopId,bgicon,icon,name,phone,schoolId;
	public String score,schoolName,boxFee,businessTime;//评分,学校名，盒子费，营业时间,
	public String deliveryFee,specialDeliveryFee,shopAddress;//配送费,特殊时段配送费,地址
	/**
	 * Joined form of businessTime, built once by initStoreHead and read again by
	 * createBottomSheetView, so the header has to be set up before the sheet is built.
	 */
	private String businessTimeSplit="";//营业时间分割后拼接
	public String store_fullReductionStr;//满减
	private double start_price;//起送价
	public String deliveryMode;//配送方式
	public String shopAddressXSQ;//学校全称
	/**
	 * Full-reduction list from the shop reply. createBottomSheetView removes its first one or two
	 * entries, so anything in this class that reads it after the sheet is built sees the shortened
	 * list.
	 */
	private List<ShopLoadBean.DataBean.FullReductionListBean> mFullReductionListBean;//优惠信息
	private List<ShopLoadBean.DataBean.CouponActivityListBean> mCouponActivityListBean;//优惠券
	/**
	 * isBusiness starts unset and is only given a value inside loadData; isReservation stays true
	 * once any time range in the loop fails to match.
	 */
	private Boolean isBusiness,isReservation=false;//营业中，接受预约
	private TextView storedetail_submit;
	private double newCustomerReduction;
	/**
	 * tyyc and tyyc1 are read positions in the full-reduction list for the bottom sheet and the
	 * header labels. loadData resets both to 0 before each request.
	 */
	int tyyc,tyyc1,commentNumber;
	int canteenBusinessType;//店铺就餐形式
	private ShopLoadBean.DataBean.DistributionInfoConfigBean distributionInfoConfig;//配送配置
	RelativeLayout.LayoutParams relativeLayoutParams=null;
	BorderLabelTextView borderLabelTextView1=null;
	/**
	 * Base ids for labels created at run time: bottom sheet rows count up from chk_id in steps of
	 * 10, header labels use chk_id1 plus their index, so RIGHT_OF, BELOW and ALIGN rules can point
	 * at the label created just before.
	 */
	int chk_id = 2000,chk_id1 = 3000;   //全局的id计数器(通过变换chk_id 标记不同的标签控件)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storesdetails);
		sharedPreferences=getSharedPreferences("Cookie",MODE_PRIVATE);
		Intent intent = getIntent();
		// shopId is the only extra loadData needs; bgicon from the intent is only a fallback until
		// the reply overwrites it.
		shopId= intent.getStringExtra("shopId");
		// Defaults to 1 when the caller passes no dining form; the value is handed unchanged to
		// all three tab fragments.
		canteenBusinessType=intent.getIntExtra("canteenBusinessType",1);
		bgicon= intent.getStringExtra("bgicon");
		tabLayout = findViewById(R.id.tabLayout);
		viewPager = findViewById(R.id.viewPager);
		ivReturnTop = findViewById(R.id.ivReturnTop);
		storedetail_back_iv=findViewById(R.id.storedetail_back_iv);
		storedetail_back_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		storedetail_share_iv=findViewById(R.id.storedetail_share_iv);
		storedetail_share_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The mini-program share call runs on a new worker thread, not the UI thread,
				// using the name, shopId and icon that the load reply set; before the reply
				// arrives, name and icon are still null.
				new Thread(new Runnable() {
					@Override
					public void run() {
						WeChatShareUtils.openWxApplet(StoreDetailsActivity.this, name, shopId,   Key.inviteCode, icon,"food");
					}
				}).start();
			}
		});
		tvShopName =  findViewById(R.id.tvShopName);
		top_rl =  findViewById(R.id.top_rl);
		mAppBarLayout =  findViewById(R.id.mAppBarLayout);
		mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				// verticalOffset runs from 0 (expanded) to -getTotalScrollRange() (collapsed), so
				// abs(offset)/range runs 0..1 and scales the alpha. For example, halfway through
				// the scroll an opaque colorPrimary becomes alpha 127.
				top_rl.setBackgroundColor(changeAlpha(getResources().getColor(R.color.colorPrimary), (Math.abs(verticalOffset * 1.0f)) / appBarLayout.getTotalScrollRange()));
				//透明度范围为0~255
				tvShopName.setTextColor(changeAlpha(getResources().getColor(R.color.white), (Math.abs(verticalOffset * 1.0f)) / appBarLayout.getTotalScrollRange()));
			}
		});
		storedetail_search_iv=findViewById(R.id.storedetail_search_iv);
		storedetail_search_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the food search screen with request code 305, passing the same shop values
				// the tabs receive plus the static DiancanFragment.linkBean, so the search screen
				// can price and order the same way.
				startActivityForResult(ActFrg.getIntent(ReflectionUtils.getActivity(), new FrgFoodSearchList())
						.putExtra("isShowTopbar", false)
						.putExtra("shopId", shopId)
						.putExtra("FullReductionListBean", (Serializable) mFullReductionListBean)
						.putExtra("start_price",start_price)
						.putExtra("linkBean",DiancanFragment.linkBean)
						.putExtra("schoolId",schoolId)
						.putExtra("name",name)
						.putExtra("phone",phone)
						.putExtra("boxFee",boxFee)
						.putExtra("deliveryFee",deliveryFee)
						.putExtra("specialDeliveryFee",specialDeliveryFee)
						.putExtra("shopAddress",shopAddress)
						.putExtra("businessTime",businessTime)
						.putExtra("deliveryMode",deliveryMode)
						.putExtra("shopAddressXSQ",shopAddressXSQ)
					,305);
			}
		});
		store_fullReduction = findViewById(R.id.store_fullReduction);
		storedetail_fullReduction_root =  findViewById(R.id.storedetail_fullReduction_root);
		// Local currency format capped at two decimals; nothing else in this class reads it.
		nf = NumberFormat.getCurrencyInstance();//将一个数字格式化为本地货币格式
		nf.setMaximumFractionDigits(2);//设置显示小数的最大位数
		// initView must run before loadData, because the reply callback writes into the views that
		// initView looks up.
		initView();
		loadData();
		storedetail_submit= findViewById(R.id.storedetail_submit);
	}

	/**
	 * 改变透明度
	 *
	 * @param color 传进来的颜色
	 * @param fraction 变化的值
	 *
	 */
	public int changeAlpha(int color, float fraction) {
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);
		int alpha = (int) (Color.alpha(color) * fraction);
		return Color.argb(alpha, red, green, blue);
	}

	private void initView() {
		storedetail_coupon_layout = (LinearLayout) findViewById(R.id.storedetail_coupon_layout);
		storedetail_fist_FullReduction_layout =  findViewById(R.id.storedetail_fist_FullReduction_layout);
		pop_full_bottomSheetLayout =  findViewById(R.id.pop_full_bottomSheetLayout);
		storedetail_bgicon = (ImageView) findViewById(R.id.storedetail_bgicon);
		storedetail_icon = (RoundImageView) findViewById(R.id.storedetail_icon);
		storedetail_name = (TextView) findViewById(R.id.storedetail_name);
		storedetail_saleNumber = (TextView) findViewById(R.id.storedetail_saleNumber);
		storedetail_business_time = (TextView) findViewById(R.id.storedetail_business_time);
		storedetail_sellnum = (TextView) findViewById(R.id.storedetail_sellnum);
		goods_shoppingcar_take = (TextView) findViewById(R.id.goods_shoppingcar_take);
		storedetail_list_an = (TextView) findViewById(R.id.storedetail_list_an);
		storedetail_newCustomerReduction =  findViewById(R.id.storedetail_newCustomerReduction);
		storedetail_fist_FullReduction =  findViewById(R.id.storedetail_fist_FullReduction);
		stores_bottom =  findViewById(R.id.stores_bottom);
		// The "N offers" button is always visible and opens the bottom sheet, even before loadData
		// has filled in any discounts.
		storedetail_list_an.setVisibility(View.VISIBLE);
		storedetail_list_an.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBottomSheet();
			}
		});
	}

	/**
	 * Posts shopId and the stored accountId. On a code-200 reply it fills the shop fields and
	 * header views, then calls initTab and initStoreHead. On any other code, or on onFail, nothing
	 * is shown and the tabs are never created.
	 */
	private void loadData() {
		// Clears the label read positions and comment count so a repeat call starts from the first
		// full-reduction entry.
		tyyc=0;tyyc1=0;commentNumber=0;
		HashMap<String,String> params=new HashMap<>();
		params.put("shopId",shopId);
		// accountId comes from the "Cookie" preferences and falls back to an empty string when no
		// user is stored.
		params.put("accountId",sharedPreferences.getString("accountId",""));
		UtilsOKHttp.getInstance(this).post("/shop/load",params, new UtilsOKHttp.OKCallback() {
			@Override
			public void onSuccess(String data) {
				store_fullReductionStr="";
				Log.i("tyy","店鋪詳情"+data);
				ShopLoadBean bean=new Gson().fromJson(data,ShopLoadBean.class);
				if (bean.getCode()==200){
					mFullReductionListBean=new ArrayList<>();
					mCouponActivityListBean=new ArrayList<>();
					// getData is a list. Each entry overwrites the same fields, so the last
					// entry's values win, while coupon views and labels are appended for every
					// entry.
					for (ShopLoadBean.DataBean dataBean:bean.getData()){
						icon= dataBean.getIcon();
						name= dataBean.getName();
						score= String.valueOf(dataBean.getScore());
						bgicon= dataBean.getBgicon();
						schoolId=dataBean.getSchoolId();
						schoolName=dataBean.getSchool().getName();
						boxFee=String.valueOf(dataBean.getBoxFee());
						businessTime= dataBean.getBusinessTime();
						if (dataBean.getDistributionInfoConfig()!=null){
							distributionInfoConfig = dataBean.getDistributionInfoConfig();
						}
						//营业时间判断
						if (dataBean.getStatus()==1){
							// An empty or short businessTime (9 characters or fewer) is treated as
							// open all day, so no range check runs.
							if (StringUtils.isEmpty(dataBean.getBusinessTime())||dataBean.getBusinessTime().length()<=9){
								isBusiness=true;
							}else {
								// Each comma-separated range is read at fixed positions as
								// "HH:MM-HH:MM". For example, "10:30-14:00,16:00-20:00" is checked
								// as 10:30 to 14:00 and then 16:00 to 20:00. A match stops the
								// loop with isBusiness true; every miss sets
								// closed-but-reservable.
								String timeSplit[] = dataBean.getBusinessTime().split(",");
								for (int i = 0; i < timeSplit.length; i++) {
									if (DateFormatUtils.isCurrentInTimeScope(Integer.parseInt(timeSplit[i].substring(0, 2)),//12点
											Integer.parseInt(timeSplit[i].substring(3, 5)), //13分
											Integer.parseInt(timeSplit[i].substring(6, 8)),//13点
											Integer.parseInt(timeSplit[i].substring(9, 11)))) {//30分
										isBusiness = true;
										break;
									}else {
										isBusiness = false;
										isReservation = true;
									}
								}
							}
						}else {
							isBusiness=false;
							isReservation=false;
						}
						// Closed shops get a one-button tip dialog. The text depends on
						// isReservation: a timed closure allows booked dine-in or pick-up, a
						// status closure allows nothing.
						if (!isBusiness){
							FrgTipDialog.newInstance(isReservation?"本时段店铺临时休息，仅支持预约堂食或自取":"当前店铺已打烊，无法提供就餐服务")
									.setTextOk("确定")
									.setTextCancel("").show(fm,"tip");
						}
						// The shop's own phone is preferred; when it is empty, the owning
						// account's phone is used instead.
						if (!StringUtils.isEmpty(dataBean.getPhone())){
							phone=dataBean.getPhone();
						}else {
							phone=dataBean.getAccount().getPhone();
						}
						start_price=dataBean.getStartPrice();
						deliveryFee=String.valueOf(dataBean.getDeliveryFee());
						specialDeliveryFee=String.valueOf(dataBean.getSpecialDeliveryFee());
						deliveryMode=dataBean.getDeliveryMode();
						commentNumber=dataBean.getCommentNumber();
						if (dataBean.getCouponActivityList()!=null&&dataBean.getCouponActivityList().size()>0){
							mCouponActivityListBean = dataBean.getCouponActivityList();
							// At most the first two coupons are shown in the header strip; the
							// bottom sheet lists all of them.
							for (int i=0;i<mCouponActivityListBean.size()&&i<2;i++){
								View headerView=getLayoutInflater().inflate(R.layout.storedetail_coupon_view,null);
								//确定条目本身的宽高
								RelativeLayout.LayoutParams headerLp = new RelativeLayout.LayoutParams((int)
										TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,	126, getResources().getDisplayMetrics()),
										(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
								// Only the second coupon gets a 10-pixel left margin, which
								// separates it from the first.
								if (i>0){
									headerLp.setMargins(10,0,0,0);
								}
								TextView  storedetail_coupon_money_tv=headerView.findViewById(R.id.storedetail_coupon_money_tv);
								TextView  storedetail_coupon_money_tv_title=headerView.findViewById(R.id.storedetail_coupon_money_tv_title);
								TextView  storedetail_coupon_name_tv=headerView.findViewById(R.id.storedetail_coupon_name_tv);
								TextView  storedetail_coupon_collect_tv=headerView.findViewById(R.id.storedetail_coupon_collect_tv);
								// Type 1 is a fixed-amount coupon: it shows the amount and its
								// money title. The second setText replaces the coupon name with
								// the "满X可用" threshold, and the threshold is cut to a whole number
								// by the int cast.
								if (mCouponActivityListBean.get(i).getType()==1){
									storedetail_coupon_money_tv.setText(StringUtils.moneyFormat(mCouponActivityListBean.get(i).getReductionMoney()));
									storedetail_coupon_money_tv.setVisibility(View.VISIBLE);
									storedetail_coupon_money_tv_title.setVisibility(View.VISIBLE);
									storedetail_coupon_name_tv.setText(mCouponActivityListBean.get(i).getName());
									storedetail_coupon_name_tv.setText("满"+(int)mCouponActivityListBean.get(i).getFullMoney()+"可用");
								}else if (mCouponActivityListBean.get(i).getType()==2){
									// Type 2 is a discount rate: the rate times 10 is truncated,
									// so 0.85 shows as "8折", and the money title is hidden.
									storedetail_coupon_money_tv.setText((int)(mCouponActivityListBean.get(i).getDiscount()*10.0)+"折");
									storedetail_coupon_money_tv.setVisibility(View.VISIBLE);
									storedetail_coupon_money_tv_title.setVisibility(View.GONE);
									storedetail_coupon_name_tv.setText(mCouponActivityListBean.get(i).getName());
									storedetail_coupon_name_tv.setText("满"+(int)mCouponActivityListBean.get(i).getFullMoney()+"可用");
								}else if (mCouponActivityListBean.get(i).getType()==3){
									storedetail_coupon_name_tv.setText("随机神券");
									storedetail_coupon_money_tv.setVisibility(View.GONE);
									storedetail_coupon_money_tv_title.setVisibility(View.GONE);
								}
								storedetail_coupon_collect_tv.setText("领");
								storedetail_coupon_layout.addView(headerView,headerLp);
							}
							storedetail_coupon_layout.setVisibility(View.VISIBLE);
							// Tapping anywhere in the coupon strip opens the same bottom sheet as
							// the offers button.
							storedetail_coupon_layout.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									showBottomSheet();
								}
							});
						}else {
							storedetail_coupon_layout.setVisibility(View.GONE);
						}
						// The canteen name is appended to the street address when present.
						// shopAddressXSQ separately joins province, city, area and address into
						// one full address.
						if (dataBean.getCanteen()!=null&&!StringUtils.isEmpty(dataBean.getCanteen().getName())){
							shopAddress=dataBean.getAddress()+dataBean.getCanteen().getName();
						}else {
							shopAddress=dataBean.getAddress();
						}
						shopAddressXSQ=dataBean.getProvince()+dataBean.getCity()
								+dataBean.getArea()+dataBean.getAddress();
						mFullReductionListBean= dataBean.getFullReductionList();
						newCustomerReduction=dataBean.getNewCustomerReduction();
						// The empty check tests a number joined with "", which is never empty, so
						// the choice depends only on whether a distribution config exists. Without
						// a config the text falls back to 30 minutes.
						if (dataBean.getDistributionInfoConfig()!=null&&!StringUtils.isEmpty(dataBean.getDistributionInfoConfig().getDistributionTime()+"")){
							storedetail_saleNumber.setText("配送约"+dataBean.getDistributionInfoConfig().getDistributionTime()+"分钟" + " · 销量" + dataBean.getSaleNumber()+"  ");
						}else {
							storedetail_saleNumber.setText("配送约30分钟" + " · 销量" + dataBean.getSaleNumber()+"  ");
						}

						storedetail_name.setText(dataBean.getCanteen()!=null ? dataBean.getName()+"("+ dataBean.getCanteen().getName()+")" : dataBean.getName());
						tvShopName.setText(dataBean.getName());
						/**
						 * 满减字样处理：
						 * 1、无新客立减优惠，有满减：展示第一个，直接拼接
						 * 2、无新客立减优惠，无满减：不展示优惠标签
						 * 3、有新客立减优惠，无满减：有立减，不显示满减，立减值继续下一步
						 * 4、有新客立减优惠，有满减：展示第一个满减
						 */
						//满减：第一个展示,如果为0，表示无满减信息，则不展示
						if (dataBean.getFullReductionList()!=null&&dataBean.getFullReductionList().size()>0){
							// With a new-customer reduction, the offer count adds 1 for that
							// reduction. The header shows the reduction label and the first
							// full-reduction tier side by side.
							if (newCustomerReduction>0){
								storedetail_list_an.setText((dataBean.getFullReductionList().size()+1)+"个优惠");
								storedetail_newCustomerReduction.setVisibility(View.VISIBLE);
								storedetail_newCustomerReduction.setText("新客立减"+StringUtils.moneyFormat(dataBean.getNewCustomerReduction())+"元");
								storedetail_fist_FullReduction.setVisibility(View.VISIBLE);
								storedetail_fist_FullReduction.setText("满"+StringUtils.moneyFormat(dataBean.getFullReductionList().get(0).getFullMoney())+"减"+StringUtils.moneyFormat(dataBean.getFullReductionList().get(0).getReductionMoney())+" ");
							}else {
								// Without a new-customer reduction, labels are built for loop
								// indexes 1 to 3, so at most three extra tiers are added. Their
								// text is read through tyyc1 starting at 0: with five tiers, the
								// labels show tiers 0, 1 and 2.
								storedetail_list_an.setText(dataBean.getFullReductionList().size()+"个优惠");
								for (int i=1;i<dataBean.getFullReductionList().size()&&i<4;i++){
									BorderLabelTextView borderLabelTextView = new BorderLabelTextView(StoreDetailsActivity.this);
									// Label i gets id chk_id1+i and is anchored RIGHT_OF and
									// ALIGN_TOP to id chk_id1+i-1, which chains each label to the
									// right of the one before it.
									borderLabelTextView.setId(chk_id1+i);      //循环对id重新赋值
									relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
									relativeLayoutParams.addRule(RelativeLayout.RIGHT_OF,chk_id1+i-1);
									relativeLayoutParams.setMargins(10,0,0,0);
									relativeLayoutParams.addRule(RelativeLayout.ALIGN_TOP,chk_id1+i-1);
									borderLabelTextView.setText("满"+StringUtils.moneyFormat(dataBean.getFullReductionList().get(tyyc1).getFullMoney())
											+"减"+StringUtils.moneyFormat(dataBean.getFullReductionList().get(tyyc1).getReductionMoney())+" ");
									tyyc1++;
									borderLabelTextView.setTextColor(getColor(R.color.pinkText));
									borderLabelTextView.setFollowTextColor(true);
									borderLabelTextView.setTextSize(10);
									borderLabelTextView.setLayoutParams(relativeLayoutParams);//再放进布局中
									storedetail_fist_FullReduction_layout.addView(borderLabelTextView);
								}
							}
						}else {
							//没有满减
							if (newCustomerReduction>0){
								// The list is null or empty here, so fullReductionCount is 0 and
								// the count reads "1个优惠" for the new-customer reduction alone.
								int fullReductionCount=dataBean.getFullReductionList()==null?0:dataBean.getFullReductionList().size();
								storedetail_list_an.setText((fullReductionCount+1)+"个优惠");
								storedetail_newCustomerReduction.setVisibility(View.VISIBLE);
								storedetail_newCustomerReduction.setText("新客立减"+StringUtils.moneyFormat(dataBean.getNewCustomerReduction())+"元");
							}
						}
					}
					//设置满减标签
					store_fullReduction.setText(store_fullReductionStr);
					// The tabs are created only after the reply has filled every shop field,
					// because the fragments receive their values through the bundle built in
					// initTab.
					initTab();
					initStoreHead();
				}
			}
			@Override
			public void onFail(String data) {
			}
			@Override
			public void onSuccessHeader(String header) {
			}
			@Override
			public void onProcess(int process) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Emptying the static cart here stops the selection from carrying over to the next store
		// page that opens.
		selectedList.clear();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Resets both the shared cart list and the summary text, so the two stay in step.
	 */
	public void clearCart(){
		selectedList.clear();
		storedetail_sellnum.setText("未选购商品");
	}

	private void initStoreHead() {
		// Both images use a placeholder on load and on error, so a null URL from a failed field
		// still shows the default picture.
		RequestOptions options = new RequestOptions().placeholder(R.mipmap.placeholder_img).error(R.mipmap.placeholder_img);
		RequestOptions options1 = new RequestOptions().placeholder(R.mipmap.storedetail_bgicon_default).error(R.mipmap.storedetail_bgicon_default);
		Glide.with(this).load(bgicon).apply(options1).into(storedetail_bgicon);
		Glide.with(this).load(icon).apply(options).into(storedetail_icon);
		if (!StringUtils.isEmpty(businessTime)) {
			String timeSplit[] = businessTime.split(",");
			for (int i=0;i<timeSplit.length;i++){
				// Each range is appended to businessTimeSplit followed by two spaces. For example,
				// "10:00-14:00,16:00-20:00" gives "10:00-14:00  16:00-20:00  ". The string is
				// appended to, not reset, so a second call would repeat the ranges.
				businessTimeSplit=businessTimeSplit+=timeSplit[i]+"  ";
			}
			Log.i("tyyd","---"+businessTimeSplit);
			storedetail_business_time.setText("  "+businessTimeSplit);
			storedetail_business_time.setVisibility(View.VISIBLE);
		}else {
			// No business time means open all day, which matches the open check in loadData.
			storedetail_business_time.setText("  "+"全天");
			storedetail_business_time.setVisibility(View.VISIBLE);
		}
		// deliveryFee is the reply value turned into a string by String.valueOf, so a fee of 2.0
		// reads "配送费2.0元".
		goods_shoppingcar_take.setText("配送费" + deliveryFee+"元");
	}

	/**
	 * Builds the offer sheet from fields loadData set. The title starts as "暂无优惠" and only changes
	 * when a discount exists. Coupons go into a vertical RecyclerView, and discount labels are
	 * laid out in rows of two.
	 */
	private View createBottomSheetView() {
		View bottomSheet = LayoutInflater.from(this)
				.inflate(R.layout.pop_fullreduction, (ViewGroup) getWindow().getDecorView(), false);
		RelativeLayout pop_full_reduction_root = bottomSheet.findViewById(R.id.pop_full_reduction_root);
		BorderLabelTextView pop_full_reduction_newCustomerReduction =  bottomSheet.findViewById(R.id.pop_full_reduction_newCustomerReduction);
		BorderLabelTextView pop_full_reduction_fist_FullReduction =  bottomSheet.findViewById(R.id.pop_full_reduction_fist_FullReduction);
		TextView pop_shop_name =  bottomSheet.findViewById(R.id.pop_shop_name);
		TextView pop_full_reduction_title =  bottomSheet.findViewById(R.id.pop_full_reduction_title);
		pop_full_reduction_title.setText("暂无优惠");
		pop_shop_name.setText(storedetail_name.getText());
		TextView pop_business_time =  bottomSheet.findViewById(R.id.pop_business_time);
		TextView pop_coupon_title =  bottomSheet.findViewById(R.id.pop_coupon_title);
		RecyclerView pop_coupon_rv =  bottomSheet.findViewById(R.id.pop_coupon_rv);
		if (mCouponActivityListBean!=null&&mCouponActivityListBean.size()>0){
			pop_coupon_rv.setLayoutManager(Utils.getLinearLayoutManagerV(this));
			PopCouponAdapter mPopCouponAdapter=new PopCouponAdapter(this,mCouponActivityListBean);
			mPopCouponAdapter.setOnItemClickLitener(new PopCouponAdapter.OnItemClickLitener() {
				@Override
				public void onItemClick(View view, int position) {
					switch (view.getId()){
						case R.id.item_coupon_pop_collect:
							// Claims one coupon: the call posts accountId and the coupon activity
							// id, sending the stored cookie string as the session.
							HashMap<String,String> params=new HashMap<>();
							params.put("accountId",sharedPreferences.getString("accountId",""));
							params.put("couponActivityId",mCouponActivityListBean.get(position).getCouponActivityId());
							UtilsOKHttp.getInstance(StoreDetailsActivity.this).postCookie(sharedPreferences.getString("cookie",""),"/couponActivity/collectCoupon", params, new UtilsOKHttp.OKCallback() {
								@Override
								public void onSuccess(String data) {
									JsonObject mJsonObject= new JsonParser().parse(data).getAsJsonObject();
									int code=mJsonObject.get("code").getAsInt();
									// On code 200 the coupon is marked status 3 in the shared list
									// and its row is redrawn. Any other code shows the server's
									// msg text. A failed request does nothing.
									if (code==200){
										ToastUtils.showToastShort(StoreDetailsActivity.this,"领取成功");
										mCouponActivityListBean.get(position).setStatus(3);
										mPopCouponAdapter.notifyItemChanged(position);
										mPopCouponAdapter.notifyDataSetChanged();
									}else {
										toast(mJsonObject.get("msg").getAsString());
									}
								}
								@Override
								public void onFail(String data) {
								}
								@Override
								public void onSuccessHeader(String header) {
								}
								@Override
								public void onProcess(int process) {
								}
							});
							break;
						default:
							break;
					}
				}
			});
			pop_coupon_rv.setAdapter(mPopCouponAdapter);
		}else {
			pop_coupon_title.setVisibility(View.GONE);
			pop_coupon_rv.setVisibility(View.GONE);
		}
		// Reuses the joined string built by initStoreHead instead of splitting businessTime again.
		if (!StringUtils.isEmpty(businessTime)) {
			pop_business_time.setText(businessTimeSplit);
		}else {
			pop_business_time.setText("全天");
		}

		// The labels are taken off a copy: DiancanFragment prices the cart with the field's list.
		List<ShopLoadBean.DataBean.FullReductionListBean> mFullReductionListBean = this.mFullReductionListBean == null ? null : new ArrayList<>(this.mFullReductionListBean);
		//满減優惠
		if (mFullReductionListBean!=null&&mFullReductionListBean.size()>0){
			pop_full_reduction_title.setText("优惠");
			//判斷是否有新客立減信息  有：直接
			if (newCustomerReduction>0){
				pop_full_reduction_newCustomerReduction.setVisibility(View.VISIBLE);
				pop_full_reduction_newCustomerReduction.setText("新客立减"+StringUtils.moneyFormat(newCustomerReduction)+"元");
				pop_full_reduction_fist_FullReduction.setVisibility(View.VISIBLE);
				pop_full_reduction_fist_FullReduction.setText("满"+StringUtils.moneyFormat(mFullReductionListBean.get(0).getFullMoney())+"减"+StringUtils.moneyFormat(mFullReductionListBean.get(0).getReductionMoney())+" ");
				mFullReductionListBean.remove(0);
			}else {//無新客立減信息  有：直接展示  無：不展示 優惠标签
				pop_full_reduction_newCustomerReduction.setVisibility(View.VISIBLE);
				pop_full_reduction_newCustomerReduction.setText("满"+StringUtils.moneyFormat(mFullReductionListBean.get(0).getFullMoney())+"减"+StringUtils.moneyFormat(mFullReductionListBean.get(0).getReductionMoney())+" ");
				mFullReductionListBean.remove(0);
				if (mFullReductionListBean.size()>=1){
					pop_full_reduction_fist_FullReduction.setVisibility(View.VISIBLE);
					pop_full_reduction_fist_FullReduction.setText("满"+StringUtils.moneyFormat(mFullReductionListBean.get(0).getFullMoney())+"减"+StringUtils.moneyFormat(mFullReductionListBean.get(0).getReductionMoney())+" ");
					mFullReductionListBean.remove(0);
				}
			}

			// Remaining tiers go in rows of two, with size/2+1 rows. With 5 left, rows hold (0,1),
			// (2,3), (4). With 4 left, the third row finds tyyc already at 4 and adds nothing.
			for (int i=0;i<mFullReductionListBean.size()/2+1;i++){
				borderLabelTextView1 = new BorderLabelTextView(this);
				// The first label of each row raises chk_id by 10. Row 0 sits right of the
				// new-customer label, and every later row is placed below and left-aligned with
				// the first label of the row above, whose id is chk_id-10.
				borderLabelTextView1.setId(chk_id+=10);      //循环对id重新赋值
				relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				relativeLayoutParams.setMargins(0,10,0,0);
				if (i==0){
					relativeLayoutParams.addRule(RelativeLayout.RIGHT_OF,pop_full_reduction_newCustomerReduction.getId());
					relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				}else {
					relativeLayoutParams.addRule(RelativeLayout.ALIGN_LEFT,chk_id-10);
					relativeLayoutParams.addRule(RelativeLayout.BELOW,chk_id-10);
				}
				// tyyc walks the shortened list from 0 and is only reset in loadData. Building the
				// sheet once keeps it in range.
				if (tyyc<mFullReductionListBean.size()){
					borderLabelTextView1.setText("满"+StringUtils.moneyFormat(mFullReductionListBean.get(tyyc).getFullMoney())
							+"减"+StringUtils.moneyFormat(mFullReductionListBean.get(tyyc).getReductionMoney())+" ");
					tyyc++;
					borderLabelTextView1.setTextColor(getColor(R.color.pinkText));
					borderLabelTextView1.setFollowTextColor(true);
					borderLabelTextView1.setTextSize(10);
					borderLabelTextView1.setLayoutParams(relativeLayoutParams);//再放进布局中
					pop_full_reduction_root.addView(borderLabelTextView1);
					if (tyyc<mFullReductionListBean.size()){
						// Runs once, with j equal to 1: it adds the row's second label with id
						// chk_id+1, placed right of the first label (id chk_id) with a 15-pixel
						// gap.
						for (int j=1;j<2;j++){
							borderLabelTextView1 = new BorderLabelTextView(this);
							borderLabelTextView1.setId(chk_id+j);      //循环对id重新赋值
							relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
							relativeLayoutParams.addRule(RelativeLayout.RIGHT_OF,chk_id+j-1);
							relativeLayoutParams.setMargins(15,0,0,0);
							relativeLayoutParams.addRule(RelativeLayout.ALIGN_TOP,chk_id+j-1);
							borderLabelTextView1.setText("满"+StringUtils.moneyFormat(mFullReductionListBean.get(tyyc).getFullMoney())
									+"减"+StringUtils.moneyFormat(mFullReductionListBean.get(tyyc).getReductionMoney())+" ");
							tyyc++;
							borderLabelTextView1.setTextColor(getColor(R.color.pinkText));
							borderLabelTextView1.setFollowTextColor(true);
							borderLabelTextView1.setTextSize(10);
							borderLabelTextView1.setLayoutParams(relativeLayoutParams);//再放进布局中
							pop_full_reduction_root.addView(borderLabelTextView1);
						}
					}
				}
			}
		}else {
			//满减優惠為空，(看看有无新客立規)
			//判斷是否有新客立減信息  有：直接展示
			if (newCustomerReduction>0){
				pop_full_reduction_title.setText("优惠");
				pop_full_reduction_newCustomerReduction.setVisibility(View.VISIBLE);
				pop_full_reduction_newCustomerReduction.setText("新客立减"+StringUtils.moneyFormat(newCustomerReduction)+"元");
			}
		}
		return bottomSheet;
	}


	/**
	 * The sheet is built on the first call and then cached, so later changes to coupons or
	 * discounts do not rebuild it. Each call toggles the sheet: it dismisses it if showing,
	 * otherwise it shows it.
	 */
	private void showBottomSheet() {
		if (bottomSheet == null) {
			bottomSheet = createBottomSheetView();
		}
		if (pop_full_bottomSheetLayout.isSheetShowing()) {
			pop_full_bottomSheetLayout.dismissSheet();
		} else {
			pop_full_bottomSheetLayout.showWithSheetView(bottomSheet);
		}
	}

	/**
	 * The titles and fragment lists are added to, not replaced, so each call adds another three
	 * tabs. The same bundle instance is set on all three fragments.
	 */
	private void initTab() {
		tab_title_list.add("商品");
		tab_title_list.add("评价");
		tab_title_list.add("商家");
		mDiancanFragment=new DiancanFragment();
		mCommentListFragment=new CommentListFragment1();
		mBusinessInfoFragment=new BusinessInfoFragment();

		Bundle bundle=new Bundle();
		bundle.putSerializable("FullReductionListBean", (Serializable) mFullReductionListBean);
		bundle.putDouble("start_price",start_price);
		bundle.putString("shopId",shopId);
		bundle.putString("schoolId",schoolId);
		bundle.putString("schoolName",schoolName);
		bundle.putString("name",name);
		bundle.putString("phone",phone);
		bundle.putString("boxFee",boxFee);
		bundle.putBoolean("isBusiness",isBusiness);
		bundle.putBoolean("isReservation",isReservation);
		bundle.putString("deliveryFee",deliveryFee);
		bundle.putString("specialDeliveryFee",specialDeliveryFee);
		bundle.putString("shopAddress",shopAddress);
		bundle.putString("businessTime",businessTime);
		bundle.putString("deliveryMode",deliveryMode);
		bundle.putString("shopAddressXSQ",shopAddressXSQ);
		bundle.putInt("canteenBusinessType",canteenBusinessType);
		bundle.putSerializable("distributionInfoConfig",distributionInfoConfig);
		mDiancanFragment.setArguments(bundle);
		mCommentListFragment.setArguments(bundle);
		mBusinessInfoFragment.setArguments(bundle);

		fragment_list.add(mDiancanFragment);
		fragment_list.add(mCommentListFragment);
		fragment_list.add(mBusinessInfoFragment);

		adapter = new MyPagerAdapter(getSupportFragmentManager(), tab_title_list, fragment_list);
		viewPager.setAdapter(adapter);
		// With a limit of 2, all three pages stay alive while switching tabs, so the goods page
		// keeps its cart and scroll state.
		viewPager.setOffscreenPageLimit(2);
		tabLayout.setupWithViewPager(viewPager);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageSelected(int position) {
				// The cart bar shows only on the goods tab. The back-to-top button also needs the
				// goods list to be scrolled more than 5, a value read from DiancanFragment's
				// static scrollViewFlag.
				if (position == 0){
					stores_bottom.setVisibility(View.VISIBLE);
					if (DiancanFragment.scrollViewFlag > 5){//列表滚动超过一定距离后才显示返回顶部按钮
						ivReturnTop.setVisibility(View.VISIBLE);
					}else {
						ivReturnTop.setVisibility(View.GONE);
					}
				}else {
					stores_bottom.setVisibility(View.GONE);
					ivReturnTop.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}
}
