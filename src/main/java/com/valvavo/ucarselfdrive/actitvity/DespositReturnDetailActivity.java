/*
 * Shows the details of one deposit refund request passed in through the launching intent, and lets
 * the user withdraw a request that is still under review. initViews reads the serialized record,
 * binds the views, turns the status code into a label and decides which extra controls appear.
 * initData relies on cancelButton having been assigned in initViews, since it attaches the cancel
 * listener to it. On a confirmed cancellation the activity notifies the listener registered with
 * AppManager, if there is one, and closes.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.view.View;
import android.widget.TextView;

import com.android.applibrary.base.BaseActivity;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.android.applibrary.utils.ToastUtils;
import com.android.applibrary.utils.StringUtils;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.bean.DespositRequestRecoder;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.request.BackCanclRequest;
import com.valvavo.ucarselfdrive.bean.response.CancelDepositreResponse;
import com.valvavo.ucarselfdrive.manager.AppManager;
import com.valvavo.ucarselfdrive.manager.UserManager;
import com.valvavo.ucarselfdrive.utils.ApiUrls;

/**
 * 押金退款详情
 */
public class DespositReturnDetailActivity extends BaseActivity{

	private TextView  statusText;

	private TextView priceText;

	private TextView timeText;

	private TextView failedMessageText;

	private TextView cancelButton;

	private TextView returnAccountText;

	private TextView personText;

	@Override
	public int getToolbarTitleRes() {
		return R.layout.base_title;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_desposit_request_detail;
	}

	@Override
	public void initViews() {
		// The record must be present under the extra keyed by the record class's name, because its
		// status is read unconditionally below.
		DespositRequestRecoder recoder=(DespositRequestRecoder)getIntent().getSerializableExtra(DespositRequestRecoder.class.getName());
		statusText=(TextView)findViewById(R.id.tv_deposit_return_status);
		priceText=(TextView)findViewById(R.id.tv_desposit_price);
		personText=(TextView)findViewById(R.id.tv_desposit_request_person);
		timeText=(TextView)findViewById(R.id.tv_desposit_request_time);
		returnAccountText=(TextView)findViewById(R.id.tv_despoist_return_account);
		failedMessageText=(TextView)findViewById(R.id.tv_faild_message);
		cancelButton=(TextView)findViewById(R.id.tv_title_right);
		// Hidden by default, so only the status "1" branch further down makes the cancel action
		// visible.
		cancelButton.setVisibility(View.GONE);
		cancelButton.setTextColor(getResources().getColor(R.color.theme_color));
		cancelButton.setText(getResources().getString(R.string.calcel_deposit));
		String status=recoder.getStatus();
		// Codes "1", "2" and "3" map to under review, approved and rejected, and any other code,
		// for example "4", falls through to the user-cancelled label.
		String statusStr=status.equals("1")? "审核中":(status.equals("2")?"审核通过":(status.equals("3")?"审核不通过":"用户取消"));
		statusText.setText(statusStr);
		priceText.setText("￥"+recoder.getOutdeposit());
		// The apply time string is parsed as a long timestamp and shown as a year-month-day date,
		// and a non-numeric value makes parseLong throw NumberFormatException.
		timeText.setText(StringUtils.formatDate(Long.parseLong(recoder.getApplytime()), "yyyy-MM-dd"));
		returnAccountText.setText(recoder.getRefundAccount());
		personText.setText(recoder.getUsername());
		// Rejected requests reveal the failure block with its note, while requests under review
		// get the cancel action instead.
		if(status.equals("3")){
			this.findViewById(R.id.ll_faild_info).setVisibility(View.VISIBLE);
			failedMessageText.setText(recoder.getRefundFailedNote());
		}else if(status.equals("1")){
			cancelButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initData() {
		findViewById(R.id.ib_title_left).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The progress indicator is dismissed as the first step of the response callback.
				showProgress("");
				UserInfo info= UserManager.getInstance().getUserInfo();
				BackCanclRequest request= new BackCanclRequest();
				// The cancel request identifies the user by phone and user id from the current
				// session, not by any field of the displayed record.
				request.setPhone(info.getPhone());
				request.setUserId(info.getUserId());
				NetworkManager.getInstance().requestForm(request, ApiUrls.CANCEL_DEPOSIT_REFUND, CancelDepositreResponse.class, new ResultCallBack<CancelDepositreResponse>() {
					@Override
					public void onDataReturn(CancelDepositreResponse cancelDepositreResponse) {
						dismissProgress();
						// Only a successful response whose data flag is the string "true" counts,
						// and otherwise the screen stays open with no message.
						if(NetworkManager.getInstance().isSuccess(cancelDepositreResponse)&&cancelDepositreResponse.getData()!=null){
							if(cancelDepositreResponse.getData().getFlag().equals("true")){
								ToastUtils.show(DespositReturnDetailActivity.this,getResources().getString(R.string.calcel_deposit_suc));
								// The listener is optional, and calling it lets the screen that
								// registered it react before this one finishes.
								if(AppManager.getInstance().getDespositCancelReturnListener()!=null){
									AppManager.getInstance().getDespositCancelReturnListener().onDespositCancelReturnSucesss();
								}
								finish();
							}
						}
					}
				});

			}
		});
	}
}
