/*
 * Collects a building address and an optional enclosure and sends them, with the user's id and
 * phone, as a build-station request. initViews turns the toolbar's right-hand text into a visible
 * submit button and finds the input fields. initData, which needs those views, wires the back and
 * submit taps.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.applibrary.base.BaseActivity;
import com.android.applibrary.bean.BaseResponse;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.android.applibrary.utils.ToastUtils;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.request.BuildStationRequest;
import com.valvavo.ucarselfdrive.manager.UserManager;
import com.valvavo.ucarselfdrive.utils.ApiUrls;

/**
 * 催我们建站：填写建筑地址与园区，提交建站申请
 */
public class RushUsBuildStationActivity extends BaseActivity {

	private EditText buildingAddressEdit;

	private EditText enclosureEdit;

	private TextView rightTitleView;

	@Override
	public int getToolbarTitleRes() {
		return R.layout.base_title;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_rush_us_build_station;
	}

	@Override
	public void initViews() {
		TextView titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(R.string.rush_us_build_station_title);
		rightTitleView = (TextView) findViewById(R.id.tv_title_right);
		rightTitleView.setText(R.string.submit_build_station);
		rightTitleView.setVisibility(View.VISIBLE);
		rightTitleView.setTextColor(getResources().getColor(R.color.theme_color));
		buildingAddressEdit = (EditText) findViewById(R.id.et_building_address);
		enclosureEdit = (EditText) findViewById(R.id.et_enclosure);
	}

	@Override
	public void initData() {
		findViewById(R.id.ib_title_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightTitleView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the address is required. Text made only of spaces counts as empty after
				// trimming: e.g. "  " shows the prompt and sends nothing.
				if (TextUtils.isEmpty(buildingAddressEdit.getText().toString().trim())) {
					ToastUtils.show(getApplicationContext(), getString(R.string.please_input_building_address));
					return;
				}
				UserInfo info = UserManager.getInstance().getUserInfo();
				BuildStationRequest request = new BuildStationRequest();
				request.setUserId(info.getUserId());
				request.setPhone(info.getPhone());
				request.setBuildingAddress(buildingAddressEdit.getText().toString().trim());
				// The enclosure is sent trimmed and may be empty.
				request.setEnclosure(enclosureEdit.getText().toString().trim());
				// A progress indicator covers the request and is dismissed when the callback
				// returns, whatever the result.
				showProgress("");
				NetworkManager.getInstance().requestForm(request, ApiUrls.BUILD_STATION_URL, BaseResponse.class, new ResultCallBack<BaseResponse>() {
					@Override
					public void onDataReturn(BaseResponse response) {
						dismissProgress();
						// Only success shows the confirmation and closes the screen; otherwise the
						// screen stays open with its input for another try.
						if (NetworkManager.getInstance().isSuccess(response)) {
							ToastUtils.show(getApplicationContext(), getString(R.string.build_station_request_sent));
							finish();
						}
					}
				});
			}
		});
	}
}
