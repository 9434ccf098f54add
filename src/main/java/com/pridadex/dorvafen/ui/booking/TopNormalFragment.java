/*
 * Drives the top bar of the main booking screen: the drawer button, city picker, unread-message
 * badge, unpaid-order dot, promotion banner and the switch between immediate and long-rental
 * ordering. The hosting MainActivity pushes data in through setCityInfo, updateShortRentOrder and
 * updateNotices, while EventBus delivers message counts and unpaid flags. Each call to
 * refreshOrderState rebinds the message area's click handlers for the current mode. With a pending
 * long-rental order, a tap opens a popup menu that is built once and refreshed on every tap;
 * otherwise the tap goes straight to the message center. EventBus registration starts in
 * onCreateContentView and ends in onDestroyView, which also clears the activity reference.
 */
package com.pridadex.dorvafen.ui.booking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.config.AppConfig;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.log.Logger;
import com.pridadex.dorvafen.base.imageloader.ImageLoader;
import com.pridadex.dorvafen.base.umeng.UmengHelper;
import com.pridadex.dorvafen.bean.CityBean;
import com.pridadex.dorvafen.bean.NoticeBean;
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.bean.eventbus.MsgNumSucc;
import com.pridadex.dorvafen.bean.eventbus.UnPay;
import com.pridadex.dorvafen.common.UserManager;
import com.pridadex.dorvafen.dialog.DarkPopupWindow;
import com.pridadex.dorvafen.http.ApiUrls;
import com.pridadex.dorvafen.ui.MainActivity;
import com.pridadex.dorvafen.ui.messagecenter.MessageCenterAndActivitysNewActivity;
import com.pridadex.dorvafen.ui.usecar.CancleBookShortRentCarActivity;
import com.pridadex.dorvafen.ui.usecar.long_rent.CityListActivity;
import com.pridadex.dorvafen.ui.web.CommonWebActivity;
import com.pridadex.dorvafen.view.OrderSwitchView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopNormalFragment extends BaseFragment {
    /**
     * Location city code, normalized by setCityInfo and passed to the city list screen.
     */
    private String currentCityCode;
    /**
     * City chosen by the user; replaced by setCityInfo or by a city list result.
     */
    private String selectedCityCode;

    private MainActivity mainActivity;

    ImageView rightImage;
    RelativeLayout actionLayout;
    ImageView actionImage;
    TextView cityNameText;
    TextView msgNumText;
    RelativeLayout userMsgLayout;
    ImageView userActionImage;
    DarkPopupWindow popupWindow;
    OrderSwitchView orderSwitch;

    View redPayView;
    /**
     * Latest order from updateShortRentOrder. The popup reads it when tapped, so it always
     * reflects the most recent order rather than the one present when the popup was built.
     */
    ShortRentOrder shortRentOrder;

    /**
     * First notice from the last non-empty updateNotices call; the banner click uses it.
     */
    private NoticeBean notice;

    /**
     * A null bundle is accepted and simply stored as the arguments.
     */
    public static TopNormalFragment newInstance(@Nullable Bundle bundle) {
        TopNormalFragment topNormalFragment = new TopNormalFragment();
        topNormalFragment.setArguments(bundle);
        return topNormalFragment;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        // The cast throws ClassCastException unless the fragment is hosted by MainActivity, and
        // every listener below depends on this reference.
        mainActivity = (MainActivity) getActivity();
        View view = inflater.inflate(R.layout.layout_fragment_top_normal, null);
        initViews(view);
        // Registration comes after initViews because both subscribers write to views found there.
        EventBus.getDefault().register(this);
        // The bar starts in immediate mode, so the message icon and direct message-center tap are
        // set first.
        refreshOrderState(true);
        orderSwitch.setOrderTypeChangeListener(new OrderSwitchView.OrderTypeChangeListener() {
            @Override
            public void onImmediateOrder() {
                // Presenter updates stop before the bar is reset to immediate mode; the
                // long-rental branch below does these steps in reverse order.
                mainActivity.stopPresenterUpdates();
                refreshOrderState(true);
            }

            @Override
            public void onLongRentalOrder() {
                refreshOrderState(false);
                mainActivity.startPresenterUpdates();
            }
        });
        return view;
    }

    public void refreshOrderState(final boolean isImmediate) {
        // In immediate mode the message icon always shows; the alternate icon appears only in
        // long-rental mode with a pending order.
        if (isImmediate || !mainActivity.hasPendingOrder()) {
            rightImage.setImageResource(R.drawable.icon_slide_msg);
        } else {
            rightImage.setImageResource(R.drawable.icon_020);
        }
        // Listeners are replaced on every call so the captured isImmediate always matches the
        // current mode.
        userActionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageCenterAndActivitysNewActivity.start(mainActivity, 0);
            }
        });
        userMsgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pending-order check runs again at tap time, since an order may appear or
                // disappear after the listener was bound.
                if (!isImmediate && mainActivity.hasPendingOrder()) {
                    // The popup and its item listener are created only once and reused for every
                    // later tap.
                    if (popupWindow == null) {
                        popupWindow = new DarkPopupWindow(getActivity(), userMsgLayout);
                        popupWindow.setOnItemClickListener(new DarkPopupWindow.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // Positions 0 to 4 select the menu entries. Position 1 opens the
                                // cancel screen only when an order is held, and unknown positions
                                // do nothing.
                                switch (position) {
                                    case 0://消息
                                        MessageCenterAndActivitysNewActivity.start(mainActivity, 1);
                                        break;
                                    case 1:
                                        if (shortRentOrder != null)
                                            mainActivity.startActivity(CancleBookShortRentCarActivity.newIntent(getContext(),
                                                    shortRentOrder.getOrderStatus(),
                                                    shortRentOrder.getId(),
                                                    shortRentOrder.getUpperLimit(),
                                                    shortRentOrder.getHasCancelNum(),
                                                    shortRentOrder.getOrderStatus()));
                                        break;
                                    case 2:
                                        mainActivity.openCarTypeWeb();
                                        break;
                                    case 3:
                                        CommonWebActivity.start(mainActivity, ApiUrls.MENU_WEB_URL);
                                        break;
                                    case 4:
                                        mainActivity.openOperatorWeb();
                                        break;
                                }
                                // The popup closes after any item, including positions with no
                                // action.
                                popupWindow.dismiss();
                            }
                        });
                    }
                    // only a booked order that has not started yet within the time limit can be cancelled
                    popupWindow.setCancelable(shortRentOrder != null &&
                            shortRentOrder.getOrderStatus() == 12 &&
                            shortRentOrder.getStartTime().getTime() > System.currentTimeMillis() + AppConfig.getInstance().getTimeOffset());
                    popupWindow.setOrder(shortRentOrder);
                    // The badge text is copied only while visible, so a hidden old count never
                    // appears in the popup; for example, "99+" passes through unchanged.
                    if (msgNumText.getVisibility() == View.VISIBLE) {
                        popupWindow.setMsgNum(msgNumText.getText().toString());
                    } else {
                        popupWindow.setMsgNum((String) null);
                    }
                    // Prevents calling show on a popup that is already on screen.
                    if (!popupWindow.isShowing()) {
                        popupWindow.show();
                    }
                } else {
                    MessageCenterAndActivitysNewActivity.start(mainActivity, 1);
                }
            }

        });
    }

    /**
     * Time of the last accepted drawer tap, used to debounce.
     */
    private long lastClickTime = 0;

    private void initViews(View view) {
        msgNumText = view.findViewById(R.id.tv_msg_num);
        userMsgLayout = view.findViewById(R.id.user_msg);
        orderSwitch = view.findViewById(R.id.order_switch_btn);
        rightImage = view.findViewById(R.id.right_tv);
        userActionImage = view.findViewById(R.id.user_action);
        redPayView = view.findViewById(R.id.red_pay);
        cityNameText = view.findViewById(R.id.city_name);
        actionLayout = view.findViewById(R.id.action_layout);
        actionImage = view.findViewById(R.id.action_image);
        // These four views send clicks to this fragment's onClick, which routes them by view id.
        view.findViewById(R.id.user_slide).setOnClickListener(this);
        view.findViewById(R.id.city_name).setOnClickListener(this);
        view.findViewById(R.id.action_close).setOnClickListener(this);
        view.findViewById(R.id.action_image).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.user_slide) {
            // Taps within one second are ignored: if the first tap is at 0 ms, a tap at 800 ms is
            // dropped and a tap at 1200 ms goes through.
            if (System.currentTimeMillis() - lastClickTime > 1000) {
                lastClickTime = System.currentTimeMillis();
                // User info is refreshed only for a logged-in user; the activity then decides
                // between opening the drawer and showing login.
                if (UserManager.getInstance().isLogin()) {
                    mainActivity.refreshUserInfo();
                }
                mainActivity.openDrawerOrLogin();
            }

        } else if (i == R.id.city_name) {
            Intent intent = new Intent(getActivity(), CityListActivity.class);
            intent.putExtra("selectedCityCode", selectedCityCode);
            intent.putExtra("currentCityCode", currentCityCode);
            // The request code 0x131 is what onActivityResult matches to pick up the chosen city.
            startActivityForResult(intent, 0x131);

        } else if (i == R.id.action_close) {
            actionLayout.setVisibility(View.GONE);

        } else if (i == R.id.action_image) {
            // The banner tap logs a notice_click event with the notice id, then opens the notice
            // page only when its url is non-empty.
            if (notice != null) {
                Map<String, String> pam = new HashMap<>();
                pam.put("position", "msg_center");
                pam.put("actionId", "" + notice.getId());
                UmengHelper.getINSTANCE().onEvent("notice_click", pam);
                String url = notice.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    CommonWebActivity.startWithTitle(mainActivity, url, false);
                }
            }
        }
    }

    /**
     * @param cityCode         当前定位
     * @param selectedCityCode 搜索结果
     */
    public void setCityInfo(String cityCode, String selectedCityCode, String cityName) {
        // An empty location code leaves both stored codes and the city label unchanged.
        if (TextUtils.isEmpty(cityCode)) return;
        // Integer.valueOf turns the codes into plain decimal strings, so "0571" becomes "571".
        // Both arguments must be numeric strings.
        this.currentCityCode = "" + Integer.valueOf(cityCode);
        this.selectedCityCode = "" + Integer.valueOf(selectedCityCode);
        // Any exception from updating the label is swallowed, so the stored codes stay updated
        // even if the text is not.
        try {
            cityNameText.setText(cityName);
        } catch (Exception e) {
        }
    }

    public void updateShortRentOrder(boolean isImmediate, ShortRentOrder order) {
        shortRentOrder = order;
        // Same icon rule as refreshOrderState, except here the held order decides instead of
        // asking the activity.
        if (isImmediate || order == null) {
            rightImage.setImageResource(R.drawable.icon_slide_msg);
        } else {
            rightImage.setImageResource(R.drawable.icon_020);
        }
    }

    public void showOrderType() {
        // The null check skips the call before the views exist. Showing the switch resets to
        // immediate mode, and hiding it switches to long-rental mode.
        if (orderSwitch != null) {
            orderSwitch.show();
            refreshOrderState(true);
        }
    }

    public void hideOrderType() {
        if (orderSwitch != null) {
            orderSwitch.hide();
            refreshOrderState(false);
        }
    }

    public void openCityList() {
        // Same launch as the city label tap, so a city result comes back the same way.
        Intent intent = new Intent(getActivity(), CityListActivity.class);
        intent.putExtra("selectedCityCode", selectedCityCode);
        intent.putExtra("currentCityCode", currentCityCode);
        startActivityForResult(intent, 0x131);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for this fragment's own request code are handled.
        if (requestCode == 0x131 && resultCode == Activity.RESULT_OK) {
            CityBean city = (CityBean) data.getSerializableExtra("city");
            if (city != null) {
                Logger.log("HTTPSS", city.getName() + "---" + city.getCityCode());
                cityNameText.setText(city.getName());
                // Only the selected code changes; the location code stays as setCityInfo left it.
                selectedCityCode = "" + city.getCityCode();
            }

            // The activity is notified even when the result carries no city.
            mainActivity.selectCity(city);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateContentView so events stop reaching a fragment
        // whose views are gone.
        EventBus.getDefault().unregister(this);
        mainActivity = null;
    }


    @Subscribe
    public void onRed(UnPay unPay) {
        // Shows or hides the unpaid-order dot to match the flag.
        if (unPay.unPay) {
            redPayView.setVisibility(View.VISIBLE);
        } else {
            redPayView.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onRefresh(MsgNumSucc msgNumSucc) {
        // A count of zero or less hides the badge. Counts of 99 or more read "99+", so 150 shows
        // "99+" and 42 shows "42".
        if (msgNumSucc.msgNum <= 0) {
            msgNumText.setVisibility(View.GONE);
        } else {
            msgNumText.setVisibility(View.VISIBLE);
            if (msgNumSucc.msgNum >= 99) {
                msgNumText.setText("99+");
            } else {
                msgNumText.setText(String.valueOf(msgNumSucc.msgNum));
            }
        }
    }

    public void updateNotices(List<NoticeBean> noticeBeans) {
        // A null or empty list leaves the current banner and notice unchanged, and only the first
        // notice is used.
        if (noticeBeans != null && noticeBeans.size() > 0) {
            notice = noticeBeans.get(0);
            // The banner appears only when the notice is marked with isMain 1, and
            // ic_activitys_default serves as the placeholder image.
            if (notice.getIsMain() == 1) {
                actionLayout.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(notice.getMainTopImgUrl(), R.drawable.ic_activitys_default, 4, actionImage);
            } else {
                actionLayout.setVisibility(View.GONE);
            }
        }
    }
}
