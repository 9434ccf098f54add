/*
 * Collects a charging terminal code typed by the user, stores it in the charging info held by the
 * ChargeManager singleton, and asks ChargeManager for that charger's status. The status callback
 * tests ChargeManager's isCharging and isChargerOnline flags. It opens ChargerDetailActivity and
 * closes this screen only when the charger is online and not in use. Otherwise it shows a
 * two-second toast and keeps this screen open.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.applibrary.base.BaseActivity;
import com.android.applibrary.bean.BaseResponse;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.utils.StringUtils;
import com.android.applibrary.utils.ToastUtils;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.bean.response.ChargeTerminalDetailResponse;
import com.valvavo.ucarselfdrive.manager.ChargeManager;

/**
 * 输入充电终端号界面
 */
public class InputChargerNumberActivity extends BaseActivity {
	private TextView nextStepView;
	private EditText chargerNumberInput;
	private TextView titleView;

	@Override
	public int getToolbarTitleRes() {
		return R.layout.base_title;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_input_charger_number;
	}

	@Override
	public void initViews() {
		chargerNumberInput = (EditText) findViewById(R.id.et_input_charger_number);
		nextStepView = (TextView) findViewById(R.id.tv_title_right);
		nextStepView.setVisibility(View.VISIBLE);
		nextStepView.setText(R.string.app_nextstep);
		nextStepView.setTextColor(getResources().getColor(R.color.theme_color));
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(R.string.charge_terminal_number_str);
		// Opens the soft keyboard on the code field as soon as the screen is built.
		StringUtils.showKeyboard(this, chargerNumberInput);
	}

	@Override
	public void initData() {
		nextStepView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// TextUtils.isEmpty only checks for length zero, so a code of spaces passes and is
				// sent as is.
				if (TextUtils.isEmpty(chargerNumberInput.getText().toString())) {
					ToastUtils.show(getApplicationContext(), "请输入终端号");
				} else {
					String chargeTerminalNumber = chargerNumberInput.getText().toString();
					// fetchChargerStatus takes no code argument, so the code is stored in the
					// shared charging info before the request starts.
					ChargeManager.getInstance().getChargingInfo().setChargeTerminalCode(chargeTerminalNumber);
					showProgress("");
					ChargeManager.getInstance().fetchChargerStatus(new ChargeManager.ChargeListener() {
						@Override
						public void onDataReturn(BaseResponse data) {
							handleTerminalDetail((ChargeTerminalDetailResponse) data);
						}

						// If the response is not successful or has no data, only the progress
						// indicator is dismissed and the user stays on this screen.
						public void handleTerminalDetail(ChargeTerminalDetailResponse data) {
							dismissProgress();
							if (NetworkManager.getInstance().isSuccess(data)) {
								if (data.getData() != null) {
									// The in-use test comes first, so a charger that is both
									// charging and offline gets the in-use message.
									if (ChargeManager.getInstance().isCharging()) {
										ToastUtils.showForDuration(getApplicationContext(), getString(R.string.charger_is_in_use_alert_str), 2000);
									} else if (!ChargeManager.getInstance().isChargerOnline()) {
										ToastUtils.showForDuration(getApplicationContext(), getString(R.string.charger_is_error_alert_str), 2000);
									} else {
										Intent intent = new Intent(getApplicationContext(), ChargerDetailActivity.class);
										startActivity(intent);
										// Finishing here means going back from the detail screen
										// skips this input screen.
										finish();
									}
								}
							}
						}

						@Override
						public void onError(String error) {

						}
					});
					//收起键盘
					StringUtils.hideKeyboard(InputChargerNumberActivity.this, chargerNumberInput);
				}
			}
		});
		findViewById(R.id.ib_title_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
