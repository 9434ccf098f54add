/*
 * Runs the top bar of the main screen: the city label, the unread-message badge, a pending-payment
 * dot and a switch between immediate and long-rental ordering. It works through its host
 * MainActivity, cast in createView, to stop or start presenter updates, open the drawer or login,
 * open pages and report a chosen city. EventBus events update the badge and the dot. The city
 * picker is opened with request code 305, and its result comes back in onActivityResult. Each call
 * to setupUserMsg resets the right-hand icon and replaces the user_msg click handler to match the
 * current mode.
 */
package com.pridadex.dorvafen.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.http.ApiUrls;
import com.pridadex.dorvafen.ui.web.CommonWebActivity;
import com.pridadex.dorvafen.bean.CityBean;
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.bean.eventbus.MsgNumSucc;
import com.pridadex.dorvafen.bean.eventbus.UnPay;
import com.pridadex.dorvafen.common.UserManager;
import com.pridadex.dorvafen.dialog.DarkPopupWindow;
import com.pridadex.dorvafen.ui.MainActivity;
import com.pridadex.dorvafen.ui.messagecenter.MessageCenterAndActivitysActivity;
import com.pridadex.dorvafen.ui.usecar.CancleBookShortRentCarActivity;
import com.pridadex.dorvafen.ui.usecar.long_rent.CityListActivity;
import com.pridadex.dorvafen.view.OrderSwitchView;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.config.AppConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TopNormalFragment extends BaseFragment {

    @Bind(R.id.tv_msg_num)
    TextView mMsgNumTv;

    @Bind(R.id.user_msg)
    RelativeLayout userMsg;

    @Bind(R.id.order_switch_btn)
    OrderSwitchView mOrderSwitchView;

    @Bind(R.id.city_name)
    TextView mCityNameTv;

    @Bind(R.id.right_tv)
    ImageView mRightTv;


    @Bind(R.id.red_pay)
    View mRedPay;

    /**
     * Set in createView and cleared in onDestroyView, so it is usable only while the view exists.
     */
    private MainActivity activity;

    /**
     * Time of the last accepted user_slide click, used for a one-second throttle.
     */
    private long lastClickTime = 0;

    /**
     * Created lazily on the first click that needs it and then reused; its cancelable flag and
     * order are applied only when it is created.
     */
    DarkPopupWindow popupWindow;

    /**
     * Stored by updateOrderState and read by the popup's cancelable check and its cancel item.
     */
    ShortRentOrder shortRentOrder;

    /**
     * updateCity sets these codes rounded down to a multiple of 100, and onActivityResult replaces
     * selectedCityCode.
     */
    private String currentCityCode;
    private String selectedCityCode;

    public static TopNormalFragment newInstance(@Nullable Bundle bundle) {
        TopNormalFragment fragment = new TopNormalFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void updateCity(String currentCode, String selectedCode,String cityName){
        // Only currentCode is checked for empty. Integer.valueOf throws on non-numeric text, e.g.
        // "310115" becomes 3101 after dividing by 100 and then 310100.
        if(TextUtils.isEmpty(currentCode)){
            return;
        }
        currentCityCode = String.valueOf((Integer.valueOf(currentCode)/100) * 100);
        selectedCityCode = String.valueOf((Integer.valueOf(selectedCode)/100) * 100);
        // The empty catch lets a call made before the views are bound skip the label while still
        // storing the codes.
        try {
            mCityNameTv.setText(cityName);
        }catch (Exception e){

        }
    }

    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // Throws ClassCastException if the host activity is not a MainActivity.
        activity = (MainActivity) getActivity();

        View view = layoutInflater.inflate(R.layout.layout_fragment_top_normal, null);
        // Binding must come before any use of the fields, including setupUserMsg below.
        ButterKnife.bind(this, view);

        // Registering here lets onRefresh and onRed receive events; onDestroyView unregisters.
        EventBus.getDefault().register(this);

        // The bar starts in immediate mode.
        setupUserMsg(true);

        mOrderSwitchView.setOrderTypeChangeListener(new OrderSwitchView.OrderTypeChangeListener() {
            @Override
            public void onImmediateOrder() {
                activity.stopPresenterUpdates();
                setupUserMsg(true);
            }

            @Override
            public void onLongRentalOrder() {
                // In long-rental mode, clearLongRent has an empty body, then the icon and handler
                // are reset before presenter updates start.
                clearLongRent();
                setupUserMsg(false);
                activity.startPresenterUpdates();
            }
        });

        return view;
    }

    //设置状态
    public void updateOrderState(boolean isImmediateOrder, ShortRentOrder shortRentOrder) {
        // icon_020 appears only for long-rental mode with a non-null order; every other case shows
        // the message icon.
        this.shortRentOrder = shortRentOrder;
        if (!isImmediateOrder && shortRentOrder != null) {
            mRightTv.setImageResource(R.drawable.icon_020);
        } else {
            mRightTv.setImageResource(R.drawable.icon_slide_msg);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields, so the null checks in switchToImmediate and
        // switchToLongRent make those calls no-ops after this.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
        activity = null;
    }

    @OnClick({R.id.user_slide, R.id.city_name})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_slide:
                // Clicks within 1000 ms are ignored. For example, a click at 5000 followed by one
                // at 5800 gives a gap of 800, so the second is dropped.
                if (System.currentTimeMillis() - lastClickTime > 1000) {
                    lastClickTime = System.currentTimeMillis();
                    // 判断是否已经登录
                    if (UserManager.getInstance().isLogin()) {
                        // User info is refreshed only when logged in, but openDrawerOrLogin runs
                        // either way.
                        activity.refreshUserInfo();
                    }
                    activity.openDrawerOrLogin();
                }
                break;
            case R.id.city_name:
                // Request code 305 must match the case in onActivityResult.
                Intent intent = new Intent(getActivity(),CityListActivity.class);
                intent.putExtra("selectedCityCode",selectedCityCode);
                intent.putExtra("currentCityCode",currentCityCode);
                startActivityForResult(intent,305);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the same picker as a city_name click, for callers outside this view.
     */
    public void openCityList(){
        Intent intent = new Intent(getActivity(),CityListActivity.class);
        intent.putExtra("selectedCityCode",selectedCityCode);
        intent.putExtra("currentCityCode",currentCityCode);
        startActivityForResult(intent,305);
    }

    public void setupUserMsg(final boolean isImmediate){
        // The icon uses hasPendingOrder now, while the handler below captures isImmediate and asks
        // hasPendingOrder again at click time.
        if(!isImmediate && activity.hasPendingOrder()){
            mRightTv.setImageResource(R.drawable.icon_020);
        }else{
            mRightTv.setImageResource(R.drawable.icon_slide_msg);
        }
        userMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In immediate mode, or with no pending order, the message center opens directly,
                // and badge visibility is passed as the unread flag.
                if(isImmediate || !activity.hasPendingOrder()){
                    Intent intent = new Intent(activity, MessageCenterAndActivitysActivity.class);
                    intent.putExtra("intent_is_have_unread_message", (mMsgNumTv.getVisibility() == View.VISIBLE));
                    activity.startPage(intent);
                    return;
                }

                if (popupWindow == null) {
                    popupWindow = new DarkPopupWindow(getActivity(), userMsg);
                    // Cancelable only for an order with status 12 whose start time is later than
                    // now plus the cancel advance time in milliseconds. For example, a start 2
                    // hours ahead with an advance of 3600000 qualifies.
                    popupWindow.setCancelable(shortRentOrder != null && shortRentOrder.getOrderStatus() == 12 && shortRentOrder.getStartTime().getTime() > System.currentTimeMillis() + AppConfig.getInstance().getCancelAdvanceTime() ? true : false);
                    popupWindow.setOrder(shortRentOrder);
                    popupWindow.setOnItemClickListener(new DarkPopupWindow.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Item 0 opens messages, 1 opens cancel booking when an order exists,
                            // 2 opens the car-type web page and 3 opens the menu URL; every item
                            // then dismisses the popup.
                            switch (position) {
                                case 0:
                                    Intent intent = new Intent(activity, MessageCenterAndActivitysActivity.class);
                                    intent.putExtra("intent_is_have_unread_message", (mMsgNumTv.getVisibility() == View.VISIBLE));
                                    activity.startPage(intent);
                                    break;
                                case 1:
                                    if (shortRentOrder != null) {
                                        activity.startActivity(CancleBookShortRentCarActivity.newIntent(getContext(),
                                                shortRentOrder.getOrderStatus(),
                                                shortRentOrder.getId(),
                                                shortRentOrder.getUpperLimit(),
                                                shortRentOrder.getHasCancelNum(),
                                                shortRentOrder.getOrderStatus()));
                                    }
                                    break;
                                case 2:
                                    activity.openCarTypeWeb();
                                    break;
                                case 3:
                                    CommonWebActivity.start(activity, ApiUrls.MENU_WEB_URL);
                                    break;
                            }
                            popupWindow.dismiss();
                        }
                    });
                }
                // The badge text is copied on every click, and null means no unread count.
                if (mMsgNumTv.getVisibility() == View.VISIBLE) {
                    popupWindow.setMsgNum(mMsgNumTv.getText().toString());
                } else {
                    popupWindow.setMsgNum(null);
                }
                // show is skipped when the popup is already visible.
                if (!popupWindow.isShowing()) {
                    popupWindow.show();
                }
            }
        });
    }

    @Subscribe
    public void onRefresh(MsgNumSucc event) {
        // A count of zero or below hides the badge, and 99 or more shows "99+". For example, 120
        // shows "99+" and 5 shows "5".
        if (event.msgNum <= 0) {
            mMsgNumTv.setVisibility(View.GONE);
        } else {
            mMsgNumTv.setVisibility(View.VISIBLE);
            if (event.msgNum >= 99) {
                mMsgNumTv.setText(String.valueOf("99+"));
            } else {
                mMsgNumTv.setText(String.valueOf(event.msgNum));
            }
        }
    }

    @Subscribe
    public void onRed(UnPay redPay) {
        if (redPay.unPay) {
            mRedPay.setVisibility(View.VISIBLE);
        } else {
            mRedPay.setVisibility(View.GONE);
        }
    }

    public void switchToImmediate(){
        // The null check skips the switch before the views are bound or after unbind; setupUserMsg
        // is called here directly to match the new mode.
        if(mOrderSwitchView != null){
            mOrderSwitchView.selectImmediate();
            setupUserMsg(true);
        }
    }

    public void switchToLongRent(){
        if(mOrderSwitchView != null){
            mOrderSwitchView.selectLongRental();
            setupUserMsg(false);
        }
    }

    private void clearLongRent(){
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 305:
                // activity.selectCity is called on any OK result, even when cityBean is null.
                if(resultCode == Activity.RESULT_OK){
                    CityBean cityBean = (CityBean) data.getSerializableExtra("city");
                    if(cityBean != null){
                        mCityNameTv.setText(cityBean.getName());
                        // This stores the city code as returned, without the hundreds rounding
                        // used in updateCity.
                        selectedCityCode = String.valueOf(cityBean.getCityCode());
                    }
                    activity.selectCity(cityBean);
                }
                break;
            default:
                break;
        }
    }
}
