/*
 * Shows a form for the user's emergency contact, prefilled from the contact info cached in
 * AddressManager, and uses the toolbar's right-hand text as a save button. On save, it checks that
 * name, relationship and phone are all filled in, then posts them together with the logged-in
 * user's id and phone to the contact-modify endpoint. A successful reply shows a toast and asks
 * AddressManager to refresh its cached contact. initData relies on initViews having already
 * assigned rightTitleView.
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
import com.valvavo.ucarselfdrive.bean.EmergencyContactInfo;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.request.EmergencyContactModifiyRequest;
import com.valvavo.ucarselfdrive.manager.AddressManager;
import com.valvavo.ucarselfdrive.manager.UserManager;
import com.valvavo.ucarselfdrive.utils.ApiUrls;

public class EmergerSettingsActivity extends BaseActivity{

	private EditText personNameEdit;

	private EditText phoneEdit;

	private EditText relationshipEdit;

	/**
	 * Toolbar text relabelled as "save" in initViews; its click listener in initData runs
	 * validation and the network request.
	 */
	private TextView rightTitleView;

	@Override
	public int getToolbarTitleRes() {
		return R.layout.base_title;
	}

	@Override
	public int getLayoutId() {
		return R.layout.acitivty_emerge_settings_layout;
	}

	@Override
	public void initViews() {
		TextView titleTView=(TextView) findViewById(R.id.tv_title);
		titleTView.setText(R.string.emergency_settings_title);
		rightTitleView=(TextView) findViewById(R.id.tv_title_right);
		rightTitleView.setText(R.string.save_str);
		rightTitleView.setVisibility(View.VISIBLE);
		rightTitleView.setTextColor(getResources().getColor(R.color.theme_color));

		personNameEdit=(EditText) findViewById(R.id.et_emergence_person_name);
		relationshipEdit=(EditText) findViewById(R.id.et_emergence_person_relationship);
		phoneEdit=(EditText) findViewById(R.id.et_emergence_person_phone_number);

		// Fields start from the currently cached values, so saving without edits resends the same
		// contact.
		EmergencyContactInfo info=AddressManager.getInstance().getEmergencyContactInfo();
		personNameEdit.setText(info.getUrgentPeople());
		relationshipEdit.setText(info.getUrgentRelation());
		phoneEdit.setText(info.getUrgentPhone());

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
				// Checks run in order name, relationship, phone, and only the first empty one is
				// reported. TextUtils.isEmpty only tests for zero length, so text made of spaces
				// passes.
				if(TextUtils.isEmpty(personNameEdit.getText().toString())){
					ToastUtils.show(getApplicationContext(), EmergerSettingsActivity.this.getString(R.string.please_input_emegency_person_name));
					return;
				}else if(TextUtils.isEmpty(relationshipEdit.getText().toString())){
					ToastUtils.show(getApplicationContext(), EmergerSettingsActivity.this.getString(R.string.please_input_emegency_persion_releationship));
					return;
				}else if(TextUtils.isEmpty(phoneEdit.getText().toString())){
					ToastUtils.show(getApplicationContext(), EmergerSettingsActivity.this.getString(R.string.please_input_emegenc_sersion_phone_number));
					return;
				}else{
					// userId and phone identify the account owner and come from UserManager,
					// separate from the urgent phone typed into the form.
					UserInfo info=UserManager.getInstance().getUserInfo();

					EmergencyContactModifiyRequest request=new EmergencyContactModifiyRequest();
					request.setUserId(info.getUserId());
					request.setPhone(info.getPhone());
					request.setUrgentPeople(personNameEdit.getText().toString());
					request.setUrgentRelation(relationshipEdit.getText().toString());
					request.setUrgentPhone(phoneEdit.getText().toString());

					// The progress indicator opened here is closed at the start of the callback,
					// before the success check.
					showProgress("");
					NetworkManager.getInstance().requestForm(request, ApiUrls.EMERGENCY_CONTACT_MODIFY_URL, BaseResponse.class, new ResultCallBack<BaseResponse>() {
						@Override
						public void onDataReturn(BaseResponse response) {
							dismissProgress();
							// Only a successful response shows the toast and refreshes the cache.
							// Otherwise the callback just closes the progress indicator, and the
							// screen stays open either way.
							if(NetworkManager.getInstance().isSuccess(response)){
								ToastUtils.show(getApplicationContext(), EmergerSettingsActivity.this.getString(R.string.save_emegency_contact_sucess));
								// Reloads AddressManager's copy so later reads, including
								// initViews on the next visit, see the saved values.
								AddressManager.getInstance().refreshEmergencyContactInfo();
							}
						}
					});
				}
			}
		});
	}
}
