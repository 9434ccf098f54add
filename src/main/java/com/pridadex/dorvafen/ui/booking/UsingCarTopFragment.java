/*
 * Top bar shown in AllDayUsingCarActivity. It offers station search, a drawer button, trip
 * refresh, and a popup menu that shows the unread message count. A centre panel switches between a
 * normal view and a booked-station view with keep time and info. The unread count arrives as
 * MsgNumSucc events from EventBus. The fragment registers in onCreateView and unregisters in
 * onDestroyView. Search results come back through onActivityResult as a PoiItem, and the host
 * calls updateStationInfo to switch the panel.
 */
package com.pridadex.dorvafen.ui.booking;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.amap.api.services.core.PoiItem;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.bean.eventbus.MsgNumSucc;
import com.pridadex.dorvafen.dialog.MenuPopupWindowAll;
import com.pridadex.dorvafen.http.ApiUrls;
import com.pridadex.dorvafen.ui.messagecenter.MessageCenterAndActivitysNewActivity;
import com.pridadex.dorvafen.ui.usecar.AllDayRenewalActivity;
import com.pridadex.dorvafen.ui.usecar.AllDayUsingCarActivity;
import com.pridadex.dorvafen.ui.usecar.SearchStationActivity;
import com.pridadex.dorvafen.ui.web.CommonWebActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UsingCarTopFragment extends BaseFragment {

    private AllDayUsingCarActivity usingCarActivity;

    TextView stationNameView;
    View siteLayout;
    TextView msgNumView;
    RelativeLayout userMsgLayout;
    View normalCenterView;
    View bookCenterView;
    TextView keepTimeView;
    TextView infoView;
    View goonBookView;

    /**
     * Time of the last accepted drawer tap, used to drop repeat taps within one second.
     */
    private long lastClickTime = 0L;

    /**
     * Created on the first menu tap and reused after that.
     */
    private MenuPopupWindowAll popupWindow;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are not checked. Any returned intent holding a PoiItem under
        // "station_id" is applied, and its title is passed to setOrderNo.
        if (data == null) return;
        PoiItem poiItem = data.getParcelableExtra("station_id");
        if (poiItem == null) return;
        usingCarActivity.setPoiItem(poiItem);
        usingCarActivity.setOrderNo(poiItem.getTitle());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search) {
            // Request code 303. onActivityResult does not compare against it.
            startActivityForResult(new Intent(getActivity(), SearchStationActivity.class), 303);
        } else if (id == R.id.change) {
            // Leaves the panel in the same state as updateStationInfo with an empty station name,
            // then reloads data.
            siteLayout.setVisibility(View.GONE);
            normalCenterView.setVisibility(View.VISIBLE);
            bookCenterView.setVisibility(View.GONE);
            usingCarActivity.loadData();
        } else if (id == R.id.daohang) {
            usingCarActivity.refreshTripData();
        } else if (id == R.id.user_slide) {
            // A tap at t opens the drawer. A tap at t plus 800 ms is ignored, and a tap at t plus
            // 1200 ms opens it again.
            if (System.currentTimeMillis() - lastClickTime > 1000L) {
                lastClickTime = System.currentTimeMillis();
                usingCarActivity.openDrawer();
            }
        } else if (id == R.id.user_msg) {
            if (popupWindow == null) {
                popupWindow = new MenuPopupWindowAll(getActivity(), userMsgLayout);
                // Menu positions 0 to 5 map to the actions below. Every position, including one
                // that matches no case, dismisses the popup.
                popupWindow.setOnItemClickListener(new MenuPopupWindowAll.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        switch (position) {
                            case 0:
                                MessageCenterAndActivitysNewActivity.start(usingCarActivity, 1);
                                break;
                            case 1:
                                usingCarActivity.openCarTypeWeb();
                                break;
                            case 2:
                                CommonWebActivity.start(usingCarActivity, ApiUrls.RULES_URL);
                                break;
                            case 3:
                                CommonWebActivity.start(usingCarActivity, ApiUrls.GUIDE_URL);
                                break;
                            case 4:
                                usingCarActivity.openStationWeb();
                                break;
                            case 5:
                                // Renews the order the activity currently holds.
                                AllDayRenewalActivity.launch(UsingCarTopFragment.this.getActivity(), usingCarActivity.getCurrentOrder());
                                break;
                        }
                        popupWindow.dismissPopup();
                    }
                });
            }
            // The count is copied from the badge text, so "99+" passes through unchanged. A hidden
            // badge sends null.
            if (msgNumView.getVisibility() == View.VISIBLE) {
                popupWindow.setMsgNum(msgNumView.getText().toString());
            } else {
                popupWindow.setMsgNum(null);
            }
            // The renew entry appears only when there is a current order and its getIsShowRenew()
            // returns 1.
            if (usingCarActivity.getCurrentOrder() != null && usingCarActivity.getCurrentOrder().getIsShowRenew() == 1) {
                popupWindow.setShowRenew(true);
            } else {
                popupWindow.setShowRenew(false);
            }
            popupWindow.showPopup();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call in onCreateView, so the bus stops delivering events to a
        // fragment whose view is gone.
        EventBus.getDefault().unregister(this);
        usingCarActivity = null;
    }

    @Subscribe
    public void onRefresh(MsgNumSucc msg) {
        // A count of zero or less hides the badge. A count of 99 or more shows "99+", so exactly
        // 99 also shows "99+". A count of 5 shows "5".
        if (msg.msgNum <= 0) {
            msgNumView.setVisibility(View.GONE);
        } else {
            msgNumView.setVisibility(View.VISIBLE);
            if (msg.msgNum >= 99) {
                msgNumView.setText("99+");
            } else {
                msgNumView.setText(String.valueOf(msg.msgNum));
            }
        }
    }

    public static UsingCarTopFragment newInstance(@Nullable Bundle bundle) {
        UsingCarTopFragment instance = new UsingCarTopFragment();
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        usingCarActivity = (AllDayUsingCarActivity) getActivity();
        View view = inflater.inflate(R.layout.layout_fragment_using_car_top_normal, null);
        // Registered before the views are bound. onRefresh writes to msgNumView, which is assigned
        // below.
        EventBus.getDefault().register(this);
        stationNameView = (TextView) view.findViewById(R.id.station_name);
        siteLayout = view.findViewById(R.id.site_layout);
        msgNumView = (TextView) view.findViewById(R.id.tv_msg_num);
        userMsgLayout = (RelativeLayout) view.findViewById(R.id.user_msg);
        normalCenterView = view.findViewById(R.id.normal_center);
        bookCenterView = view.findViewById(R.id.book_center);
        keepTimeView = (TextView) view.findViewById(R.id.keep_time);
        infoView = (TextView) view.findViewById(R.id.info_fuck);
        goonBookView = view.findViewById(R.id.goon_book);
        view.findViewById(R.id.user_slide).setOnClickListener(this);
        view.findViewById(R.id.search).setOnClickListener(this);
        view.findViewById(R.id.change).setOnClickListener(this);
        view.findViewById(R.id.daohang).setOnClickListener(this);
        userMsgLayout.setOnClickListener(this);
        goonBookView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens renewal for the activity's current order.
                AllDayRenewalActivity.launch(getActivity(), usingCarActivity.getCurrentOrder());
            }
        });
        return view;
    }

    /**
     * An empty station name shows the normal centre panel. A non-empty name shows the booked panel
     * with the "已预订" prefix and the keep time. An empty info string hides both the info text and
     * the continue-booking view. Any exception is caught and ignored.
     */
    public void updateStationInfo(String stationName, String info, String time) {
        try {
            if (TextUtils.isEmpty(stationName)) {
                siteLayout.setVisibility(View.GONE);
                normalCenterView.setVisibility(View.VISIBLE);
                bookCenterView.setVisibility(View.GONE);
            } else {
                normalCenterView.setVisibility(View.GONE);
                bookCenterView.setVisibility(View.VISIBLE);
                siteLayout.setVisibility(View.VISIBLE);
                stationNameView.setText("已预订" + stationName);
                keepTimeView.setText(time);
            }
            if (TextUtils.isEmpty(info)) {
                infoView.setVisibility(View.GONE);
                goonBookView.setVisibility(View.GONE);
            } else {
                goonBookView.setVisibility(View.VISIBLE);
                infoView.setText(info);
                infoView.setVisibility(View.VISIBLE);
                // focusable and clickable are set in a posted runnable, so they apply on a later
                // pass of the message queue rather than straight after setText.
                infoView.post(new Runnable() {
                    @Override
                    public void run() {
                        infoView.setFocusable(true);
                        infoView.setClickable(true);
                    }
                });
            }
        } catch (Exception e) {
        }
    }
}
