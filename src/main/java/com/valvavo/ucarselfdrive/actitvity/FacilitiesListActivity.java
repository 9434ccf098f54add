/*
 * Shows nearby cars or charging sites in one list, with a tab for each, for an address that starts
 * as the last known location and can be replaced by a place picked on the search screen. Each tab
 * click or address change calls DataAndMarkerManager to fetch data, and the results come back
 * through listeners registered in initData, which fill the adapters and switch between the list
 * and an empty-data hint. Tapping an item passes it to AppManager's facility choose listener and
 * closes the screen. Several flags and listeners on DataAndMarkerManager are set while the screen
 * is open and reset in onDestroy.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.android.applibrary.base.BaseActivity;
import com.android.applibrary.bean.PoiInfo;
import com.android.applibrary.db.DbContract;
import com.android.applibrary.init.LibraryInitializer;
import com.android.applibrary.manager.AccountManager;
import com.android.applibrary.manager.LocationAndMapManager;
import com.android.applibrary.manager.OnPoiSelectListener;
import com.android.applibrary.ui.view.AnimationListenerAdapter;
import com.android.applibrary.ui.view.XListView;
import com.android.applibrary.utils.ToastUtils;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.adapter.CarListAdapter;
import com.valvavo.ucarselfdrive.adapter.ChargeSiteAdapter;
import com.valvavo.ucarselfdrive.adapter.PartSiteAdapter;
import com.valvavo.ucarselfdrive.bean.Car;
import com.valvavo.ucarselfdrive.bean.ChargeSite;
import com.valvavo.ucarselfdrive.bean.PartSite;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.manager.AppManager;
import com.valvavo.ucarselfdrive.manager.DataAndMarkerManager;
import com.valvavo.ucarselfdrive.manager.OrderManager;
import com.valvavo.ucarselfdrive.manager.UserManager;

import java.util.ArrayList;

/**
 * 设施列表（附近车辆、充电点、网点）
 * 
 */
public class FacilitiesListActivity extends BaseActivity {
	
	/**
	 * 页码
	 */
	private int pageIndex = 0;

	/**
	 * 左上角返回按钮
	 */
	private ImageButton leftBackButton;
	
	/**
	 * 当前位置文字显示
	 */
	private TextView currentLocationText;
	
	/**
	 * 网点车辆list
	 */
	private XListView facilitiesList;
	
	/**
	 * 当列表内容为空时显示的信息
	 */
	private LinearLayout dataInfoLayout;
	
	/**
	 * 当列表内容为空时显示的信息
	 */
	private TextView dataInfoText;
	
	private TextView tipTextView;

	/**
	 * 车辆适配器
	 */
	private CarListAdapter carAdapter;

	/**
	 * 充电点适配器
	 */
	private ChargeSiteAdapter chargeAdapter;

	/**
	 * 网点适配器
	 */
	private PartSiteAdapter partAdapter;
	
	/**
	 * 车辆标签
	 */
	private TextView carTab;
	
	/**
	 * 充电点标签
	 */
	private TextView chargeTab;

	/**
	 * 客户类型
	 */
	private int customerType = 1;

	/**
	 * 当前点击的是车还是充电点
	 */
	private int currentType = 0;
	
	/**
	 * 右上角取消按钮
	 */
	private TextView cancelText;
	
	/**
	 * 标题栏的logo
	 */
	private ImageView logoImage;
	
	/**
	 * 地址区域
	 */
	private RelativeLayout addressInfoLayout;
	
	/**
	 * 地址搜索进度条
	 */
	private ProgressBar progressBar;

	/**
	 * Calls onCreate in BaseActivity, then fixes customerType from the login state and opens the
	 * tab named by the "type" extra, which starts the first request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Taken from the "current_type" extra: 0 means the screen was opened from a car and 1 from
		// a charging site; it decides which customerType rule applies below.
		currentType = getIntent().getIntExtra("current_type", 0);
		
		// Set while the screen is open and cleared in onDestroy.
		DataAndMarkerManager.getInstance().setFacilitiesListShowing(true);
		// progressBar must already be bound here, so initViews has to have run by the time
		// super.onCreate returns.
		progressBar.setVisibility(View.GONE);
		// location and address start as the last located point and are used by every request until
		// the user picks another place.
		location = LocationAndMapManager.getInstance().getLastLocationInfo().getLastLatLng();
		address = LocationAndMapManager.getInstance().getLastLocationInfo().getLastAddress();


		carAdapter = new CarListAdapter(getApplicationContext());
		chargeAdapter = new ChargeSiteAdapter(this);
		partAdapter = new PartSiteAdapter(this);
		// Picks the starting tab: 0 opens the car tab, 1 opens the charge tab, and any other value
		// selects no tab and sends no request.
		int type = getIntent().getIntExtra("type", 0);
		
		// 判断是否为混合型客户
		UserInfo info = UserManager.getInstance().getUserInfo();
		// Only a logged-in user changes customerType; otherwise it keeps its default of 1.
		if (UserManager.getInstance().isLogin()) { // 已登录，客户
			// From a charging site: 4 for a BTAB customer, 3 for anyone else.
			if (currentType == 1) { //点击充电点
				if (info.isBTABCustomer()) {
					customerType = 4;
				} else {
					customerType = 3;
				}
			} else if (currentType == 0) { //点击车辆
				// From a car, both checks run in order, so a user who is both a B and a CB
				// customer ends with 2; a user who is neither keeps the default 1.
				if (info.isBCustomer()) {
					customerType = 1;
				}
				
				if (info.isCBCustomer()) {
					customerType = 2;
				}
			}
		}
		
		// performClick runs the tab listeners set in initData, so initData must already have run;
		// that click selects the tab, attaches its adapter and sends the first request.
		if (0 == type) {
			carTab.performClick();
		} else if (1 == type) {
			chargeTab.performClick();
		}
	}

	@Override
	public int getToolbarTitleRes() {
		return R.layout.actionbar_search_title;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_facilities_list;
	}

	@Override
	public void initViews() {
		// Hides the usual right image button and left title area, so the title bar shows the
		// address, a cancel text and nothing else.
		findViewById(R.id.ib_title_right).setVisibility(View.GONE);
		findViewById(R.id.ll_title_left).setVisibility(View.GONE);
		
		cancelText = (TextView) findViewById(R.id.tv_title_right);
		cancelText.setVisibility(View.VISIBLE);
		cancelText.setText(getResources().getString(R.string.cancle_str));
		cancelText.setTextColor(getResources().getColor(R.color.theme_color));
		
		leftBackButton = (ImageButton) findViewById(R.id.ib_title_left);
		leftBackButton.setImageResource(R.drawable.left_back_icon);
		// The back button is hidden, so Cancel is the only visible way to leave through the title
		// bar.
		leftBackButton.setVisibility(View.GONE);
		
		carTab = (TextView) findViewById(R.id.tv_facilities_car);
		chargeTab = (TextView) findViewById(R.id.tv_facilities_charge);
		//进度条
		progressBar = (ProgressBar) findViewById(R.id.pb_address_search_progress);
		
		//当前文字位置显示
		currentLocationText = (TextView) findViewById(R.id.tv_location_current);
		
		//标题栏地址栏
		addressInfoLayout = (RelativeLayout) findViewById(R.id.rl_title_address_info);
		
		//标题栏的logo
		logoImage = (ImageView) findViewById(R.id.iv_title_image_logo);
		// The logo is hidden so the address area takes its place in the title bar.
		logoImage.setVisibility(View.GONE);
		facilitiesList = (XListView) findViewById(R.id.xlist_facilities);
		dataInfoText = (TextView) findViewById(R.id.tv_data_info);
		dataInfoLayout = (LinearLayout) findViewById(R.id.ll_data_info);
		
		// 设置左上角当前位置文字显示内容
		setAddressText(LocationAndMapManager.getInstance().getLastLocationInfo().getLastAddress());
		
		//成功定位后文字显示内容
		locationChangeListener = new LocationAndMapManager.LocationChangeListener() {

			@Override
			public void onLocationChanged(AMapLocation aLocation) {
				// Once the user has picked a place, isUseCurrentDistance is false and new GPS
				// fixes no longer overwrite the chosen address text.
				if (DataAndMarkerManager.getInstance().isUseCurrentDistance()) {
					setAddressText(LocationAndMapManager.getInstance().getLastLocationInfo().getLastAddress());
				}
			}
		};
		// Kept in a field so onDestroy can remove the same listener instance.
		LocationAndMapManager.getInstance().addLocationChangeListener(locationChangeListener);
		facilitiesList.setHeaderDividersEnabled(false);
		// Starts with load-more off; onLoadMore below only fetches cars.
		facilitiesList.setPullLoadEnable(false);
		

	}
	
	/**
	 * Location listener added in initViews and removed in onDestroy.
	 */
	private LocationAndMapManager.LocationChangeListener locationChangeListener;

	/**
	 * Point sent with every car, charge and part request; replaced by the coordinates of a place
	 * picked on the search screen.
	 */
	private LatLng location;

	/**
	 * Address text sent with each request together with location.
	 */
	private String address;

	@Override
	public void initData() {
		// Tapping the address area registers a POI callback with AccountManager, then opens
		// SearchAddressActivity; the callback runs when a place is chosen there.
		addressInfoLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AccountManager.getInstance().setOnPoiSelectListener(new OnPoiSelectListener() {
					
					@Override
					public void onPoiSelected(PoiInfo poiInfo , int chooseType) {
						// A result is used only when both title and address are non-empty and
						// chooseType is 1, the value this screen puts in "poi_choose_type_key".
						if (!TextUtils.isEmpty(poiInfo.getPoiTitle()) && !TextUtils.isEmpty(poiInfo.getPoiAddress()) && chooseType == 1) {
							// 将所选地点保存到本地数据库
							if (3 != poiInfo.getPoiType() && 
									4 != poiInfo.getPoiType() && 2 != poiInfo.getPoiType()) {
								// Places of POI type 2, 3 or 4 are not saved; any other place is
								// written to the address table with type 1 and state 0.
								ContentValues values = new ContentValues();
								values.put(DbContract.COLUMN_POI_ID, poiInfo.getPoiId());
								values.put(DbContract.COLUMN_POI_TYPE, 1);
								values.put(DbContract.COLUMN_POI_TITLE, poiInfo.getPoiTitle());
								values.put(DbContract.COLUMN_POI_ADDRESS, poiInfo.getPoiAddress());
								values.put(DbContract.COLUMN_POI_LAT, poiInfo.getPoiLat());
								values.put(DbContract.COLUMN_POI_LON, poiInfo.getPoiLon());
								values.put(DbContract.COLUMN_STATE, 0);
								
								LibraryInitializer.getInstance(FacilitiesListActivity.this).insert(DbContract.ADDRESS_TABLE, values);
							}
							//当前文字位置显示
							DataAndMarkerManager.getInstance().setUseCurrentDistance(false);
							// The current-distance flag was just switched off, so the location
							// listener will leave this picked title in place.
							setAddressText(poiInfo.getPoiTitle());
							
							location = new LatLng(poiInfo.getPoiLat(), poiInfo.getPoiLon());
							address = poiInfo.getPoiTitle();
							// Resetting to 0 makes the car callback replace the list rather than
							// append to the old address's results.
							pageIndex = 0;
							// Only the tab that is selected is refreshed for the new point; the
							// other adapter keeps data for the old point until its tab is clicked.
							if (carTab.isSelected()) {
								showProgress("");
								DataAndMarkerManager.getInstance().requestCarAround(customerType,location,address,String.valueOf(pageIndex));
							}
							
							if (chargeTab.isSelected()) {
								showProgress("");
								DataAndMarkerManager.getInstance().requestChargeAround(customerType,location,address);
							}
						}
					}
				});
				Intent intent = new Intent(FacilitiesListActivity.this, SearchAddressActivity.class);
				// The value 1 here matches the chooseType that the callback above accepts.
				intent.putExtra("poi_choose_type_key", 1);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		leftBackButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		cancelText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// Clicking the tab that is already selected does nothing.
		carTab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!carTab.isSelected()) { //点击设施车
					resetTabs();
					carTab.setSelected(true);
					facilitiesList.setAdapter(carAdapter);
					
					// With no cached cars, both the list and the empty-data hint are hidden while
					// loading; initProgressDialog shows one of them once data arrives.
					if (carAdapter.getCount() == 0) {
						facilitiesList.setVisibility(View.GONE);
						dataInfoLayout.setVisibility(View.GONE);
					} else {
						facilitiesList.setVisibility(View.VISIBLE);
						dataInfoLayout.setVisibility(View.GONE);
					}
					
					//判断车辆列表
					if (carAdapter.getCount() == 0) { //设施车辆列表为空
						showProgress("");
						
						// Cars are fetched only when the adapter is empty, so returning to this
						// tab reuses the loaded pages and the current pageIndex.
						DataAndMarkerManager.getInstance().requestCarAround(customerType,location,address,String.valueOf(pageIndex));
					}
				}
			}
		});

		// Unlike the car tab, each switch to this tab requests charging sites again, even if the
		// adapter already holds data.
		chargeTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) { //点击充电点
				if (!chargeTab.isSelected()) {
					resetTabs();
					chargeTab.setSelected(true);
					facilitiesList.setAdapter(chargeAdapter);
					
					if (chargeAdapter.getCount() == 0) {
						facilitiesList.setVisibility(View.GONE);
						dataInfoLayout.setVisibility(View.GONE);
					} else {
						facilitiesList.setVisibility(View.VISIBLE);
						dataInfoLayout.setVisibility(View.GONE);
					}
					
					//获取充电点列表 
					showProgress("");
					
					// The reply arrives in onChargeChanged, which fills chargeAdapter and updates
					// visibility.
					DataAndMarkerManager.getInstance().requestChargeAround(customerType,location,address);
				}
			}
		});
		
		// The item's class decides what happens: a Car, ChargeSite or PartSite goes to the
		// matching method of AppManager's facility choose listener, and the screen then closes.
		facilitiesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object obj = parent.getItemAtPosition(position);
				if (obj instanceof Car) { //列表项是车辆
					// A car can be chosen only when no order is being booked and none is
					// unfinished; otherwise a toast is shown and the screen stays open.
					if (!OrderManager.getInstance().isOrderInBooking() && !OrderManager.getInstance().isUnfinished()){
						if(AppManager.getInstance().getFacilityChooseListener()!=null){
							((Car)obj).updataCarInfo((Car)obj);
							// The screen closes after a valid pick even when no choose listener is
							// registered.
							AppManager.getInstance().getFacilityChooseListener().onChooseCar((Car)obj);
						}
						FacilitiesListActivity.this.finish();
					}else{
						ToastUtils.show(getApplicationContext(), FacilitiesListActivity.this.getString(R.string.please_finish_current_order_then_choose_car_str));
					}
				} else if (obj instanceof ChargeSite) { //列表项是充电点
					if(AppManager.getInstance().getFacilityChooseListener()!=null){
						AppManager.getInstance().getFacilityChooseListener().onChooseCharge((ChargeSite)obj);
					}
					finish();
				} else if (obj instanceof PartSite) {

					if(AppManager.getInstance().getFacilityChooseListener()!=null){
						AppManager.getInstance().getFacilityChooseListener().onChoosePart((PartSite)obj);
					}
					FacilitiesListActivity.this.finish();
				}
			}
		});
		
		// Receives each car page from requestCarAround; pageIndex counts pages already received.
		DataAndMarkerManager.getInstance().setCarChangeListener(new DataAndMarkerManager.OnCarChangeListener() {

			@Override
			public void onCarChanged(ArrayList<Car> carList) {
				dismissProgress();

				// Example: with pageIndex 0, the first page replaces the data and pageIndex
				// becomes 1; the next load-more asks for page "1" and its cars are appended.
				if(carList!=null && !carList.isEmpty()){

					if(pageIndex==0){//首页刷新
						carAdapter.setData(carList);
					}else{//下一页
						carAdapter.addData(carList);
					}
					pageIndex++;
				} else if (pageIndex == 0) {
					carAdapter.setData(new ArrayList<Car>());
				}

				// The adapter is always updated, but it is redrawn and the visibility switched
				// only while the car tab is showing.
				if (carTab.isSelected()) {
					carAdapter.notifyDataSetChanged();
					initProgressDialog();
				}
			}
		});

		// Each reply replaces all the charging sites, with no paging; null or empty becomes an
		// empty list, so the hint can appear.
		DataAndMarkerManager.getInstance().setChargeChangeListener(new DataAndMarkerManager.OnChargeChangeListener() {

			@Override
			public void onChargeChanged(
					ArrayList<ChargeSite> chargeSiteList) {
				dismissProgress();
				
				if (chargeSiteList != null && !chargeSiteList.isEmpty()) {
					chargeAdapter.setData(chargeSiteList);
				} else {
					chargeAdapter.setData(new ArrayList<ChargeSite>());
				}
				
				if (chargeTab.isSelected()) {
					chargeAdapter.notifyDataSetChanged();
					
					// Switches between the charge list and the "no charging site" hint, only while
					// the charge tab is selected.
					registerNetworkListeners();
				}
			}
		});
		// Fills partAdapter only when the list is non-empty; an empty result leaves the old data
		// and triggers no redraw.
		DataAndMarkerManager.getInstance().setPartChangeListener(new DataAndMarkerManager.OnPartChangeListener() {

			@Override
			public void onPartChanged(
					ArrayList<PartSite> chargeSiteList) {
				dismissProgress();
				
				if (chargeSiteList != null && !chargeSiteList.isEmpty()) {
					partAdapter.setData(chargeSiteList);
				}
			}
		});

		// When DataAndMarkerManager reports a location change, each adapter is reloaded from the
		// lists it already holds, without a new request.
		DataAndMarkerManager.getInstance().setLocationChangedListener(new DataAndMarkerManager.OnCurrentLocationChangedListener() {

			@Override
			public void onCurrentLocationChangedForCar() {
				// Unlike the charge and part handlers, this one does not check its adapter for
				// null.
				carAdapter.setData(DataAndMarkerManager.getInstance().getCarList());
				carAdapter.notifyDataSetChanged();
			}

			@Override
			public void onCurrentLocationChangedForCharge() {
				if (chargeAdapter != null) {
					chargeAdapter.setData(DataAndMarkerManager.getInstance().getChargeSiteList());
					chargeAdapter.notifyDataSetChanged();
				}

			}

			@Override
			public void onCurrentLocationChangedForPart() {
				if (partAdapter != null) {
					partAdapter.setData(DataAndMarkerManager.getInstance().getPartSiteList());
					partAdapter.notifyDataSetChanged();
				}
			}
		});
		DataAndMarkerManager.getInstance().setListDataChangeListener(new DataAndMarkerManager.OnListDataChangeListener() {

			@Override
			public void onPartSiteChange() {
				// Asks for part sites again around the same location and address with the current
				// customerType; the reply goes to onPartChanged.
				DataAndMarkerManager.getInstance().requestPartAround(customerType, location, address);
			}
		});


		facilitiesList.setXListViewListener(new XListView.IXListViewListener(){

			@Override
			public void onRefresh() {

			}

			// Load-more fetches the page at pageIndex for cars only; for the charge tab it does
			// nothing.
			@Override
			public void onLoadMore() {
				if (carTab.isSelected()) { //点击设施车
					DataAndMarkerManager.getInstance().requestCarAround(customerType,location,address,String.valueOf(pageIndex));
				}
			}
		});

		
	}
	
	/**
	 * 根据列表内容当列表内容为空时显示的信息
	 */
	private void registerNetworkListeners() {
		
		// Fades between the charge list and the empty hint by chargeAdapter's count, animating
		// only the view whose visibility must change.
		Animation out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha_out);
		Animation in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha_in);
		if (chargeAdapter.getCount() == 0) {
			// 列表里没有内容（没有充电点）
			if (facilitiesList.getVisibility() != View.GONE) {
				// The list is set to GONE only when the fade-out ends, so it stays on screen while
				// fading.
				facilitiesList.startAnimation(out);
				out.setAnimationListener(new AnimationListenerAdapter() {
					@Override
					public void onAnimationEnd(Animation animation) {
						super.onAnimationEnd(animation);
						facilitiesList.setVisibility(View.GONE);
					}
				});
			}

			// The hint is made visible before its fade-in starts, and its text is set to the "no
			// charging site" message.
			if (dataInfoLayout.getVisibility() != View.VISIBLE) {
				dataInfoLayout.setVisibility(View.VISIBLE);
				dataInfoLayout.startAnimation(in);
				dataInfoText.setText(R.string.search_no_charge);
			}
		} else {
			// 列表有内容（有附近充电座）
			if (dataInfoLayout.getVisibility() != View.GONE) {
				dataInfoLayout.startAnimation(out);
				out.setAnimationListener(new AnimationListenerAdapter() {
					@Override
					public void onAnimationEnd(Animation animation) {
						super.onAnimationEnd(animation);
						dataInfoLayout.setVisibility(View.GONE);
					}
				});
			}

			if (facilitiesList.getVisibility() != View.VISIBLE) {
				facilitiesList.setVisibility(View.VISIBLE);
				facilitiesList.startAnimation(in);
			}
		}
	}

	/**
	 * 根据车辆列表内容切换列表与空数据提示的显示
	 */
	private void initProgressDialog() {
		// Does the same switch for the car tab by carAdapter's count, with the "no car" hint text.
		Animation out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha_out);
		Animation in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha_in);
		if (carAdapter.getCount() == 0) {
			// 列表里没有内容（没有车辆）
			if (facilitiesList.getVisibility() != View.GONE) {
				// The list is hidden only when the fade-out ends; the end listener is attached
				// after the animation is set.
				facilitiesList.setAnimation(out);
				out.setAnimationListener(new AnimationListenerAdapter() {
					@Override
					public void onAnimationEnd(Animation animation) {
						super.onAnimationEnd(animation);
						facilitiesList.setVisibility(View.GONE);
					}
				});
			}

			// Sets the hint visible only if it is not already, so repeated empty replies do not
			// replay the fade-in.
			if (dataInfoLayout.getVisibility() != View.VISIBLE) {
				dataInfoLayout.setVisibility(View.VISIBLE);
				dataInfoLayout.startAnimation(in);
				dataInfoText.setText(R.string.search_no_car_str);
			}
		} else {
			// 列表有内容（有车辆）
			if (dataInfoLayout.getVisibility() != View.GONE) {
				dataInfoLayout.startAnimation(out);
				out.setAnimationListener(new AnimationListenerAdapter() {
					@Override
					public void onAnimationEnd(Animation animation) {
						super.onAnimationEnd(animation);
						dataInfoLayout.setVisibility(View.GONE);
					}
				});
			}

			if (facilitiesList.getVisibility() != View.VISIBLE) {
				facilitiesList.setVisibility(View.VISIBLE);
				facilitiesList.startAnimation(in);
			}
		}
	}
	
	/**
	 * 设置当前地址
	 * @param address 
	 */
	private void setAddressText(String address) {
		// Sets the address line in the title bar; called with the located address and with a
		// picked place's title.
		currentLocationText.setText(address);
	}
	
	/**
	 * 恢复成未选中状态
	 */
	private void resetTabs() {
		// Both tabs are cleared so that exactly one is selected after a click, and the other tab's
		// click handler can run again.
		carTab.setSelected(false);
		chargeTab.setSelected(false);
		
		// Asks both tabs to re-measure after the selected state changes.
		carTab.requestLayout();
		chargeTab.requestLayout();
	}
	
	/**
	 * Undoes what the screen set up on the shared managers so that later screens do not get its
	 * callbacks or flags.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the same listener instance that initViews added.
		LocationAndMapManager.getInstance().removeLocationChangeListener(locationChangeListener);
		DataAndMarkerManager.getInstance().setFacilitiesListShowing(false);
		// Turns current-distance mode back on, since a place picked here switched it off.
		DataAndMarkerManager.getInstance().setUseCurrentDistance(true);
		// Calls release on DataAndMarkerManager after the flags are reset.
		DataAndMarkerManager.getInstance().release();
	}
}
