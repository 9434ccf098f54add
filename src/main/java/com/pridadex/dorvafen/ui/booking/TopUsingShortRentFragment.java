/*
 * Drives the top bar shown while a short-rental car is in use, hosted by
 * ShortRentUsingCarActivity. It reads the current order from a presenter injected through
 * setPresenter, which must be set before the renew or message button is tapped. Through the host
 * it opens the drawer, a popup menu or the renewal screen. EventBus keeps the message badge and
 * unpaid dot current between registration in onCreateContentView and unregistration in
 * onDestroyView, and showInfo toggles an info line together with the renew button.
 */
package com.pridadex.dorvafen.ui.booking;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.bean.eventbus.MsgNumSucc;
import com.pridadex.dorvafen.bean.eventbus.UnPay;
import com.pridadex.dorvafen.dialog.DarkPopupWindow;
import com.pridadex.dorvafen.http.ApiUrls;
import com.pridadex.dorvafen.ui.messagecenter.MessageCenterAndActivitysNewActivity;
import com.pridadex.dorvafen.ui.presenter.ShortRentUsingCarNewPresenter;
import com.pridadex.dorvafen.ui.usecar.ShortRentUsingCarActivity;
import com.pridadex.dorvafen.ui.web.CommonWebActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TopUsingShortRentFragment extends BaseFragment {
    DarkPopupWindow popupWindow;

    TextView msgNumText;
    RelativeLayout userMsgLayout;
    View redPayView;
    TextView infoText;
    /**
     * Set by setPresenter and read on each renew or popup tap to get the current order.
     */
    ShortRentUsingCarNewPresenter presenter;

    private ShortRentUsingCarActivity activity;
    View goonBookView;


    public static TopUsingShortRentFragment newInstance(@Nullable Bundle bundle) {
        TopUsingShortRentFragment topNormalFragment = new TopUsingShortRentFragment();
        topNormalFragment.setArguments(bundle);
        return topNormalFragment;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        // The cast assumes ShortRentUsingCarActivity hosts this fragment; onDestroyView clears the
        // reference.
        activity = (ShortRentUsingCarActivity) getActivity();
        View view = inflater.inflate(R.layout.layout_fragment_top_normal_using_short_rent, null);
        initViews(view);
        // Registration follows initViews because the handlers write to the badge and dot views.
        EventBus.getDefault().register(this);
        goonBookView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShortRentOrder order = presenter.getShortOrder();
                // Renewal opens only when an order exists and its isShowRenew is 1; otherwise the
                // tap does nothing.
                if (order != null && order.getIsShowRenew() == 1) {
                    activity.showShortRentRenewalFragment();
                }
            }
        });
        return view;
    }

    /**
     * Time of the last accepted drawer tap; repeats within one second are ignored, so taps at 0 ms
     * and 500 ms open the drawer once.
     */
    private long lastClickTime = 0;

    private void initViews(View view) {
        msgNumText = view.findViewById(R.id.tv_msg_num);
        userMsgLayout = view.findViewById(R.id.user_msg);
        redPayView = view.findViewById(R.id.red_pay);
        infoText = view.findViewById(R.id.info_fuck);
        goonBookView = view.findViewById(R.id.goon_book);
        view.findViewById(R.id.user_slide).setOnClickListener(this);
        // Both the drawer button and the message button route to onClick below.
        view.findViewById(R.id.user_msg).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.user_slide) {
            if (System.currentTimeMillis() - lastClickTime > 1000) {
                lastClickTime = System.currentTimeMillis();
                activity.openDrawerOrLogin();
            }
        } else if (i == R.id.user_msg) {
            // The order is read at tap time and captured by the listener below, so menu choices
            // act on the order that was current when the popup opened.
            final ShortRentOrder order = presenter.getShortOrder();
            // The popup is built once and reused; its listener, order and badge text are set again
            // on every tap.
            if (popupWindow == null) {
                popupWindow = new DarkPopupWindow(getActivity(), userMsgLayout);

            }
            popupWindow.setOnItemClickListener(new DarkPopupWindow.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Positions 0 to 4 map to messages, renewal, car types, the menu web page and
                    // the operator page; the popup is dismissed after each choice.
                    switch (position) {
                        case 0://消息
                            MessageCenterAndActivitysNewActivity.start(activity, 1);
                            break;
                        case 1:
                            // Renewal from the menu follows the same isShowRenew rule as the renew
                            // button.
                            if (order.getIsShowRenew() == 1)
                                activity.showShortRentRenewalFragment();
                            break;
                        case 2:
                            activity.openCarTypeUrl();
                            break;
                        case 3:
                            CommonWebActivity.start(activity, ApiUrls.MENU_WEB_URL);
                            break;
                        case 4:
                            activity.openOperatorPage();
                            break;
                    }
                    popupWindow.dismiss();
                }
            });
            popupWindow.setOrder(order);
            // The popup gets the badge text when the badge is visible and null otherwise.
            if (msgNumText.getVisibility() == View.VISIBLE) {
                popupWindow.setMsgNum(msgNumText.getText().toString());
            } else {
                popupWindow.setMsgNum((String) null);
            }
            popupWindow.show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering stops events from reaching views being destroyed; the host reference is
        // dropped too.
        EventBus.getDefault().unregister(this);
        activity = null;
    }


    @Subscribe
    public void onRed(UnPay unPay) {
        if (unPay.unPay) {
            redPayView.setVisibility(View.VISIBLE);
        } else {
            redPayView.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onRefresh(MsgNumSucc msgNumSucc) {
        // Same badge rules as the main bar: 0 hides it, 42 shows "42", and 120 shows "99+".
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

    public void showInfo(String text) {
        // Null or empty text hides both the info line and the renew button; any other text shows
        // both.
        if (TextUtils.isEmpty(text)) {
            infoText.setVisibility(View.GONE);
            goonBookView.setVisibility(View.GONE);
        } else {
            infoText.setText(text);
            infoText.setVisibility(View.VISIBLE);
            goonBookView.setVisibility(View.VISIBLE);
            // The focus and click flags are set in a posted runnable, so they take effect after
            // the work already queued on the UI thread.
            infoText.post(new Runnable() {
                @Override
                public void run() {
                    infoText.setFocusable(true);
                    infoText.setClickable(true);
                }
            });
        }
    }

    public void setPresenter(ShortRentUsingCarNewPresenter presenter) {
        this.presenter = presenter;
    }
}
