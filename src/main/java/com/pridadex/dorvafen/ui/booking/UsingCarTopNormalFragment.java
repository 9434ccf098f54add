/*
 * Top bar of UsingCarActivity, holding station search, a menu with a message badge, a
 * drawer-or-login button and a booked-station banner. Clicks and the activity's calls to
 * updateStationInfo switch between normal_center and book_center, and site_layout follows
 * book_center. The badge count arrives as MsgNumSucc events on the default EventBus, which is
 * registered in createContentView and unregistered in onDestroyView. Each time the menu opens, the
 * badge count is copied into it. Search results come back to this fragment's own onActivityResult,
 * because the fragment starts the search itself.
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
import com.pridadex.dorvafen.dialog.MenuPopupWindow;
import com.pridadex.dorvafen.http.ApiUrls;
import com.pridadex.dorvafen.ui.messagecenter.MessageCenterAndActivitysNewActivity;
import com.pridadex.dorvafen.ui.usecar.SearchStationActivity;
import com.pridadex.dorvafen.ui.usecar.UsingCarActivity;
import com.pridadex.dorvafen.ui.web.CommonWebActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UsingCarTopNormalFragment extends BaseFragment {


    private UsingCarActivity usingCarActivity;

    RelativeLayout userMsgLayout;
    TextView stationNameText;

    View siteLayout;

    TextView msgNumText;
    View normalCenter;
    View bookCenter;

    TextView keepTimeText;

    View goonBookButton;


    public static UsingCarTopNormalFragment newInstance(@Nullable Bundle args) {
        UsingCarTopNormalFragment fragment = new UsingCarTopNormalFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Built on the first tap of user_msg and reused after that, so its listener is attached only
     * once.
     */
    private MenuPopupWindow menuPopup;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts on any result that carries a PoiItem under "station_id", whatever the request or
        // result code. The activity gets the POI first, then a search by the POI's title.
        if (data == null) {
            return;
        }

        PoiItem poiItem = data.getParcelableExtra("station_id");
        if (poiItem == null) {
            return;
        }


        usingCarActivity.onPoiSelected(poiItem);
        usingCarActivity.searchStation(poiItem.getTitle());
    }

    /**
     * Time of the last accepted user_slide tap, in epoch milliseconds; starting at 0 lets the
     * first tap always pass.
     */
    private long lastClickTime = 0L;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search) {
            Intent it = new Intent(getActivity(), SearchStationActivity.class);
            // Started from the fragment, not the activity, so the result reaches onActivityResult
            // above.
            startActivityForResult(it, 303);
        } else if (id == R.id.change) {
            // Returns to the normal layout, the same one updateStationInfo shows for an empty
            // station name, and then asks the activity to refresh the order.
            siteLayout.setVisibility(View.GONE);
            normalCenter.setVisibility(View.VISIBLE);
            bookCenter.setVisibility(View.GONE);
            usingCarActivity.onRefreshOrder();
        } else if (id == R.id.daohang) {
            usingCarActivity.onCarOpenFailed();

        } else if (id == R.id.user_slide) {

            // ignore repeated taps within one second
            if (System.currentTimeMillis() - lastClickTime > 1000) {
                // Example: taps at 0 ms and 800 ms open the drawer once; a tap at 1200 ms passes,
                // since 1200 - 0 > 1000.
                lastClickTime = System.currentTimeMillis();
                usingCarActivity.openDrawerOrLogin();
            }
        } else if (id == R.id.user_msg) {
            if (menuPopup == null) {
                menuPopup = new MenuPopupWindow(getActivity(), userMsgLayout);
                menuPopup.setOnItemClickListener(new MenuPopupWindow.OnItemClickListener() {

                    @Override
                    public void onItemClick(int position) {
                        // Positions 0 to 4 open the messages, the car type page, two fixed web
                        // URLs and the order page. Any other position opens nothing, but the menu
                        // is still dismissed.
                        switch (position) {
                            case 0: {
                                MessageCenterAndActivitysNewActivity.start(usingCarActivity, 1);
                                break;
                            }
                            case 1: {
                                usingCarActivity.openCarTypeWebPage();
                                break;
                            }
                            case 2: {
                                CommonWebActivity.start(usingCarActivity, ApiUrls.MENU_FIRST_WEB_URL);
                                break;
                            }
                            case 3: {
                                CommonWebActivity.start(usingCarActivity, ApiUrls.MENU_SECOND_WEB_URL);
                                break;
                            }
                            case 4: {
                                usingCarActivity.openOrderWebPage();
                                break;
                            }
                            default:
                                break;
                        }
                        menuPopup.dismissMenu();
                    }
                });
            }

            // The badge text is passed only while the badge is visible, so a hidden badge gives
            // the menu null instead of its last text.
            if (msgNumText.getVisibility() == View.VISIBLE) {
                menuPopup.setMessageCount(msgNumText.getText().toString());
            } else {
                menuPopup.setMessageCount((String) null);
            }
            menuPopup.showMenu();


        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the register call in createContentView; greenrobot EventBus throws if the same
        // subscriber registers twice, so the next view creation depends on this.
        EventBus.getDefault().unregister(this);
        usingCarActivity = null;
    }

    @Subscribe
    public void onRefresh(MsgNumSucc event) {
        if (event.msgNum <= 0) {
            msgNumText.setVisibility(View.GONE);
        } else {
            msgNumText.setVisibility(View.VISIBLE);
            int num = event.msgNum;
            if (num >= 99) {
                msgNumText.setText("99+");
            } else {
                msgNumText.setText(String.valueOf(num));
            }
        }
    }


    TextView infoText;

    private void initViews(View v) {
        stationNameText = v.findViewById(R.id.station_name);
        siteLayout = v.findViewById(R.id.site_layout);
        msgNumText = v.findViewById(R.id.tv_msg_num);
        userMsgLayout = v.findViewById(R.id.user_msg);
        normalCenter = v.findViewById(R.id.normal_center);
        bookCenter = v.findViewById(R.id.book_center);
        keepTimeText = v.findViewById(R.id.keep_time);

        infoText = v.findViewById(R.id.info_fuck);

        goonBookButton = v.findViewById(R.id.goon_book);

        // Hidden each time the views are bound.
        goonBookButton.setVisibility(View.GONE);


        v.findViewById(R.id.user_slide).setOnClickListener(this);
        v.findViewById(R.id.user_msg).setOnClickListener(this);
        v.findViewById(R.id.search).setOnClickListener(this);
        v.findViewById(R.id.change).setOnClickListener(this);
        v.findViewById(R.id.daohang).setOnClickListener(this);

    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        usingCarActivity = (UsingCarActivity) getActivity();
        View v = inflater.inflate(R.layout.layout_fragment_using_car_top_normal, null);
        initViews(v);
        // Registered after the views are bound, since onRefresh writes to msgNumText.
        EventBus.getDefault().register(this);
        return v;
    }


    /**
     * An empty or null poiName shows normal_center and hides the banner. Otherwise book_center and
     * site_layout are shown with the prefixed name and keyTime. The info text is toggled on its
     * own, and exceptions, such as views not being bound, are swallowed.
     */
    public void updateStationInfo(final String poiName, final String info,
                                  final String keyTime) {
        try {

            if (TextUtils.isEmpty(poiName)) {
                siteLayout.setVisibility(View.GONE);
                normalCenter.setVisibility(View.VISIBLE);
                bookCenter.setVisibility(View.GONE);
            } else {
                normalCenter.setVisibility(View.GONE);
                bookCenter.setVisibility(View.VISIBLE);
                siteLayout.setVisibility(View.VISIBLE);
                // Example: poiName "West Gate" gives "已预订West Gate".
                String text = "已预订" + poiName;
                stationNameText.setText(text);
                keepTimeText.setText(keyTime);
            }


            if (TextUtils.isEmpty(info)) {
                infoText.setVisibility(View.GONE);
            } else {
                infoText.setText(info);
                infoText.setVisibility(View.VISIBLE);
                // Posted to the view's message queue, so focus and clickability are set after the
                // current UI pass rather than during this call.
                infoText.post(new Runnable() {
                    @Override
                    public void run() {
                        infoText.setFocusable(true);
                        infoText.setClickable(true);
                    }
                });
            }

        } catch (Exception e) {
        }

    }
}
