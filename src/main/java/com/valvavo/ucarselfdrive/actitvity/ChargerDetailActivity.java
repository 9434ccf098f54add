/*
 * Shows a charging terminal's details and starts a charge through ChargeManager. initViews fetches
 * the terminal status and fills five text views. The start button fetches the status again,
 * refreshes the views and, if data came back, calls startCharge. Success finishes the activity
 * with a fade; failure shows the server message in a popup that slides down from the top. A
 * progress indicator is shown before each request chain and dismissed on every callback path.
 * Tapping the stop-charge area fifteen times calls endCharge.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.applibrary.base.BaseActivity;
import com.android.applibrary.bean.BaseResponse;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.ui.view.SimpleAnimatorListener;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.bean.response.ChargeTerminalDetailResponse;
import com.valvavo.ucarselfdrive.bean.response.StartChargeResponse;
import com.valvavo.ucarselfdrive.manager.ChargeManager;

public class ChargerDetailActivity extends BaseActivity {
    private TextView startChargeButton;
    private TextView titleBaseView;
    private TextView stationNameView;
    private TextView terminalCodeView;
    private TextView interfaceTypeView;
    private TextView statusView;
    private TextView payTypeView;
    private PopupWindow errorPopup;
    private LinearLayout titleBaseLayout;
    /**
     * Counts taps on ll_stop_charge and returns to 0 each time it reaches 15, so 30 taps call
     * endCharge twice. There is no time check between taps, and the count lasts for the life of
     * the activity.
     */
    private int clickCount = 0;
    @Override
    public int getToolbarTitleRes() {
        return R.layout.base_title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_charger_detail;
    }

    @Override
    public void initViews() {
        titleBaseLayout = (LinearLayout) findViewById(R.id.base_title);
        startChargeButton = (TextView) findViewById(R.id.btn_start_charger);
        titleBaseView = (TextView) findViewById(R.id.tv_title);
        titleBaseView.setText(R.string.terminal_detail_str);
        stationNameView = (TextView) findViewById(R.id.tv_charge_station_name);
        terminalCodeView = (TextView) findViewById(R.id.tv_charge_terminal_code);
        interfaceTypeView = (TextView) findViewById(R.id.tv_charge_terminal_inteface_type);
        statusView = (TextView) findViewById(R.id.tv_charge_terminal_status);
        payTypeView = (TextView) findViewById(R.id.tv_charge_terminal_paytype);
        // The status request starts from initViews, before initData attaches any click listeners.
        registerNetworkListeners();
    }

    @Override
    public void initData() {

        findViewById(R.id.ib_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChargerDetailActivity.this.finish();
            }
        });
        startChargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initProgressDialog();
            }
        });
        // 连续点击15次结束充电
        findViewById(R.id.ll_stop_charge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCount++;
                if (clickCount == 15) {
                    clickCount = 0;
                    // A null listener means no result of endCharge is handled on this screen.
                    ChargeManager.getInstance().endCharge(null);
                }
            }
        });
    }

    private void registerNetworkListeners() {
        showProgress("");
        ChargeManager.getInstance().fetchChargerStatus(new ChargeManager.ChargeListener() {
            @Override
            public void onDataReturn(BaseResponse response) {
                // The response must be a ChargeTerminalDetailResponse; any other BaseResponse
                // subtype fails the cast.
                onDetailReturn((ChargeTerminalDetailResponse)response);
            }

            @Override
            public void onError(String err) {
                dismissProgress();
            }

            public void onDetailReturn(ChargeTerminalDetailResponse response) {
                dismissProgress();
                // A null response or null data only hides the indicator, and the text views keep
                // their previous text.
                if (response == null || response.getData() == null) {
                    return;
                } else {
                    showTerminalDetail(response);
                }
            }

        });
    }
    /**
     * Expects a response and getData() that are both non-null; both callers check this before
     * calling.
     */
    private void showTerminalDetail(ChargeTerminalDetailResponse response) {
        stationNameView.setText(response.getData().getStaName());
        terminalCodeView.setText(response.getData().getPileCode());
        interfaceTypeView.setText(response.getData().getPileType());
        statusView.setText(response.getData().getPileState());
        payTypeView.setText(response.getData().getPayType());
    }

    /**
     * Runs the start-charge chain: a fresh status fetch, then startCharge. The indicator shown
     * here stays up across both requests.
     */
    private void initProgressDialog() {
        showProgress("");
        ChargeManager.getInstance().fetchChargerStatus(new ChargeManager.ChargeListener() {
            @Override
            public void onDataReturn(BaseResponse response) {
                onDetailReturn((ChargeTerminalDetailResponse)response);
            }

            @Override
            public void onError(String err) {
                dismissProgress();
            }

            public void onDetailReturn(ChargeTerminalDetailResponse response) {
                if (response == null || response.getData() == null) {
                    // startCharge is skipped on this path, so the indicator is dismissed here. On
                    // the other path it is dismissed only in the startCharge callbacks.
                    dismissProgress();
                    return;
                } else {
                    // 显示充电站信息并启动充电
                    showTerminalDetail(response);
                    ChargeManager.getInstance().startCharge(new ChargeManager.ChargeListener() {
                        @Override
                        public void onDataReturn(BaseResponse response) {
                            onStartChargeReturn((StartChargeResponse)response);
                        }

                        @Override
                        public void onError(String err) {
                            dismissProgress();
                        }

                        public void onStartChargeReturn(StartChargeResponse response) {
                            dismissProgress();
                            // NetworkManager.isSuccess decides between closing the screen and
                            // showing response.getMessage().
                            if (NetworkManager.getInstance().isSuccess(response)) {
                                finish();
                                // Called right after finish so the closing transition uses the
                                // platform fade animations.
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            } else {
                                showErrorMessage(response.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }
    private void showErrorMessage(String text) {
        // Only one error popup is kept: any visible one is dismissed before errorPopup is
        // replaced.
        if (errorPopup != null && errorPopup.isShowing()) {
            errorPopup.dismiss();
        }
        View contentView = View.inflate(this, R.layout.chage_error_message_layout, null);
        TextView messageView = (TextView)contentView.findViewById(R.id.tv_charge_error_message);
        messageView.setText(text);
        errorPopup = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A transparent background drawable is set, and the popup is not focusable, so the
        // activity keeps receiving key input.
        errorPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        errorPopup.setFocusable(false);
        // Placed at offset (0,0) in the window of titleBaseLayout, so it overlays the top of the
        // screen.
        errorPopup.showAtLocation(titleBaseLayout, Gravity.NO_GRAVITY, 0, 0);
        // Measuring with UNSPECIFIED specs gives the content's natural height before the popup
        // lays it out; that height drives both slide animations.
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentView.measure(w, h);
        final int height = contentView.getMeasuredHeight();
        // With a measured height of 120 px, translationY goes from -120 to 0 over 500 ms, sliding
        // the message down into place.
        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("translationY", -height, 0);
        Animator animator = ObjectAnimator.ofPropertyValuesHolder(contentView, holder).setDuration(500);
        animator.start();
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap slides the content back up by its height, and dismiss waits for
                // onAnimationEnd so the exit animation stays visible.
                if (errorPopup.isShowing()) {
                    PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("translationY", 0, -height);
                    Animator animator = ObjectAnimator.ofPropertyValuesHolder(contentView, holder).setDuration(500);
                    animator.start();
                    animator.addListener(new SimpleAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            errorPopup.dismiss();
                        }
                    });
                }
            }
        });
    }
}
