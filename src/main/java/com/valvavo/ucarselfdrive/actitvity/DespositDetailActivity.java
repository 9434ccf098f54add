/*
 * Shows the user's deposit total, a refund explanation and a paged list of deposit refund
 * requests, and lets the user ask for a refund or pay a deposit. initViews builds the list with a
 * header and fetches page 1. Each successful page response updates the header, the list and
 * canReturnDeposit, then initProgressDialog enables the title-bar refund button and preloads
 * refund reasons into reasonDialog. Confirming that dialog posts the chosen reasons through
 * submitRefund, and the pay button opens an amount dialog that hands a checked amount to
 * PayOrRechargeDialog. After a refund, payment or cancellation succeeds, the list reloads from
 * page 1.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.applibrary.base.BaseActivity;
import com.android.applibrary.bean.BaseRequestParams;
import com.android.applibrary.bean.BaseResponse;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.android.applibrary.ui.view.MyTextView;
import com.android.applibrary.ui.view.XListView;
import com.android.applibrary.utils.ToastUtils;
import com.android.applibrary.utils.StringUtils;
import com.android.volley.VolleyError;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.adapter.DespositRecordAdapter;
import com.valvavo.ucarselfdrive.bean.BalanceDataBean;
import com.valvavo.ucarselfdrive.bean.ChargeDespositInfo;
import com.valvavo.ucarselfdrive.bean.DespositRequestRecoder;
import com.valvavo.ucarselfdrive.bean.DespositeReasonBean;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.request.DespositDetailRequest;
import com.valvavo.ucarselfdrive.bean.request.SaveDepositRefundParams;
import com.valvavo.ucarselfdrive.bean.response.BalanceResponse;
import com.valvavo.ucarselfdrive.bean.response.DespositInfoResponse;
import com.valvavo.ucarselfdrive.bean.response.DespositReasonResponse;
import com.valvavo.ucarselfdrive.manager.AppManager;
import com.valvavo.ucarselfdrive.manager.DespositCancelReturnListener;
import com.valvavo.ucarselfdrive.manager.OnFinishSelectListener;
import com.valvavo.ucarselfdrive.manager.UserDataHelper;
import com.valvavo.ucarselfdrive.manager.UserManager;
import com.valvavo.ucarselfdrive.utils.ApiUrls;

import java.util.ArrayList;
import java.util.List;

/**
 * 押金记录详情
 */
public class DespositDetailActivity extends BaseActivity{

	private TextView titleText;

	private TextView rightTitleText;

	private TextView totalDepositText;

	/**
	 * Built only from a successful refund-reason response; stays null until then, which the refund
	 * button's click handler checks before showing it.
	 */
	private DespositReasonDialog reasonDialog;

	private XListView depositListView;

	private DespositRecordAdapter  depositAdapter;

	/**
	 * Inflated once and added as a list header; it holds the total deposit, the refund explanation
	 * and the divider shown only when records exist.
	 */
	private View headerView;

	private MyTextView descriptionText;

	/**
	 * Last page requested, starting at 1; load-more raises it before the request and a failed
	 * request lowers it again.
	 */
	private int pageNum=1;

	private LinearLayout payButtonLayout;

	/**
	 * Set from the deposit response flag or the wallet response; when false, initProgressDialog
	 * greys out the refund button and submitRefund does nothing.
	 */
	private boolean canReturnDeposit=false;

	private AlertDialog payDialog;

	/**
	 * Amount typed into the pay dialog; reset to "0" on cancel, after handing off to the recharge
	 * dialog and on any dismissal.
	 */
	private String payAmount="0";

	@Override
	public int getToolbarTitleRes() {
		return R.layout.base_title;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_desposit_layout;
	}

	@Override
	public void initViews() {
		rightTitleText=(TextView)findViewById(R.id.tv_title_right);
		// Inflated with no parent because the list view, not a layout, attaches it as a header.
		headerView=View.inflate(this, R.layout.total_desposit_head_layout, null);
		descriptionText=(MyTextView)headerView.findViewById(R.id.tv_desposit_decription);
		totalDepositText=(TextView)headerView.findViewById(R.id.tv_total_desposit);
		rightTitleText.setVisibility(View.VISIBLE);
		rightTitleText.setText(R.string.return_desposit_request_str);
		payButtonLayout=(LinearLayout)findViewById(R.id.ll_recharge_or_pay_button);
		// Runs before any data arrives, so canReturnDeposit is still false and the refund button
		// starts grey and not clickable.
		initProgressDialog(); 
		titleText= (TextView) findViewById(R.id.tv_title);
		titleText.setText(R.string.desposit_str);
		depositListView=(XListView)findViewById(R.id.lv_desposit_request_recorder);
		depositAdapter= new DespositRecordAdapter(this);
		// The header is added before setAdapter, which older Android list views require for
		// headers to appear.
		depositListView.addHeaderView(headerView);
		depositListView.setAdapter(depositAdapter);
		// Only pull-up loading is used; onRefresh in initData is empty.
		depositListView.setPullRefreshEnable(false);
		depositListView.setPullLoadEnable(true);
		loadDepositPage(pageNum);
	}

	/** Loads the refund reasons and prepares the reason dialog. */
	private void registerNetworkListeners() {
		showProgress("");
		BaseRequestParams param=new BaseRequestParams();
		UserInfo info=UserManager.getInstance().getUserInfo();
		// Both refund-reason requests send the same user id and phone from UserManager, so a user
		// must be logged in here.
		param.setUserId(info.getUserId());
		param.setPhone(info.getPhone());
		NetworkManager.getInstance().requestForm(param,ApiUrls.DEPOSIT_REFUND_REASONS, DespositReasonResponse.class, new ResultCallBack<DespositReasonResponse>() {
			@Override
			public void onDataReturn(DespositReasonResponse reasonResponse) {
				dismissProgress();
				if (NetworkManager.getInstance().isSuccess(reasonResponse)) {
					if(reasonResponse.getData()!=null){
						List<DespositeReasonBean> reasonList=reasonResponse.getData().getList();
						// Each successful response builds a new dialog, replacing any earlier one,
						// so reasons loaded on a later page response win.
						reasonDialog= new DespositReasonDialog(DespositDetailActivity.this, reasonList);
						reasonDialog.setOnFinishSelectListener(new OnFinishSelectListener() {
							@Override
							public void onSure() {
								List<DespositeReasonBean> reasons= new ArrayList<>();
								if(reasonDialog.getSelectedItem()!=null){
									reasons=reasonDialog.getSelectedItem().getSelectedReasons();
								}
								submitRefund(reasons);
							}

							@Override
							public void onCancel() {
								reasonDialog.dismiss();
								// Cancelling the reason dialog closes the whole screen, not just
								// the dialog.
								finish();
							}
						});
					}
				}
			}
			@Override
			public void onError(VolleyError arg0, String strInfo) {
				super.onError(arg0, strInfo);
			}

		} );
	}

	/**
	 * The parameter shadows the pageNum field; the response handler compares the field with 1 to
	 * choose replace or append, and rolls the field back using the parameter.
	 */
	private void loadDepositPage(int pageNum) {
		DespositDetailRequest request= new DespositDetailRequest();
		UserInfo info= UserManager.getInstance().getUserInfo();
		request.setUserId(info.getUserId());
		request.setPhone(info.getPhone());
		request.setPageNum(String.valueOf(pageNum));
		// The blocking progress view appears only while the list is empty, so load-more requests
		// rely on the list footer instead.
		if(0==depositAdapter.getCount()) {
			showProgress("");
		}
		NetworkManager.getInstance().requestForm(request, ApiUrls.DEPOSIT_DETAIL, DespositInfoResponse.class, new ResultCallBack<DespositInfoResponse>() {
			@Override
			public void onDataReturn(DespositInfoResponse despositInfoResponse) {
				dismissProgress();
				depositListView.stopLoadMore();
				if (NetworkManager.getInstance().isSuccess(despositInfoResponse) && despositInfoResponse.getData() != null) {
					totalDepositText.setText(despositInfoResponse.getData().getDeposit());
					if(!StringUtils.isEmpty(despositInfoResponse.getData().getRefundDepositExplain())){
						descriptionText.setText(despositInfoResponse.getData().getRefundDepositExplain());
					}
					if (despositInfoResponse.getData().getDepositlist() != null && !despositInfoResponse.getData().getDepositlist().isEmpty()) {
						headerView.findViewById(R.id.view_under_line).setVisibility(View.VISIBLE);
						// Page 1 replaces the adapter's records and later pages append, so a
						// reload after a refund does not keep stale rows.
						if(1==DespositDetailActivity.this.pageNum){
							depositAdapter.setDepositList(despositInfoResponse.getData().getDepositlist());
						} else{
							depositAdapter.appendDepositList(despositInfoResponse.getData().getDepositlist());
						}
						depositAdapter.notifyDataSetChanged();
					}
					// Only the server value "1" allows a refund; any other value or null disables
					// it.
					canReturnDeposit="1".equals(despositInfoResponse.getData().getIsoutdeposit())?true:false;
					// Called after every successful page, so when refunds are allowed the reasons
					// are fetched again each time.
					initProgressDialog();
				} else if (pageNum > 1) {
					// Undo the increment from onLoadMore, for example field 3 after a failed
					// page-3 request goes back to 2, so the next load-more retries page 3.
					DespositDetailActivity.this.pageNum = pageNum - 1;
				}
			}
			@Override
			public void onError(VolleyError arg0, String strInfo) {
				super.onError(arg0, strInfo);
				if (pageNum > 1) {
					DespositDetailActivity.this.pageNum = pageNum - 1;
				}
				depositListView.stopLoadMore();
			}
		});
	}

	/** Updates the refund button state and preloads the refund reasons when a refund is allowed. */
	private void initProgressDialog() {
		// The branches below override this; only the allowed case leaves the button clickable.
		rightTitleText.setClickable(true);
		if(canReturnDeposit){
			rightTitleText.setTextColor(getResources().getColor(R.color.theme_color));
			rightTitleText.setClickable(true);
			registerNetworkListeners();
		} else{
			rightTitleText.setTextColor(getResources().getColor(R.color.black_999999));
			rightTitleText.setClickable(false);
		}
	}

	@Override
	public void initData() {
		depositListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
			}

			/** 加载更多。 */
			@Override
			public void onLoadMore() {
				// The field is incremented before the request so the response handler sees a page
				// other than 1 and appends.
				DespositDetailActivity.this.pageNum++;
				loadDepositPage(DespositDetailActivity.this.pageNum);
			}
		});

		payButtonLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPayDialog();
			}
		});
		findViewById(R.id.ib_title_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.tv_call_custom_server).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL dials straight away rather than opening the dialer, which needs the
                // call-phone permission at run time.
                Intent intent = new Intent(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:" + "4000000000");
                intent.setData(data);
                startActivity(intent);
            }
        });
		// Registered on the shared AppManager so another screen that cancels a refund request can
		// make this list reload from page 1.
		AppManager.getInstance().setDespositCancelReturnListener(new DespositCancelReturnListener() {
			@Override
			public void onDespositCancelReturnSucesss() {
				pageNum = 1;
				loadDepositPage(pageNum);
			}

			@Override
			public void onDespositCancelReturnFailed() {

			}
		});
		rightTitleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reuses the preloaded dialog; otherwise fetches reasons now, builds the dialog
				// the same way as registerNetworkListeners and shows it at once.
				if(reasonDialog!=null){
					reasonDialog.show();
				} else{
					showProgress("");
					BaseRequestParams param=new BaseRequestParams();
					UserInfo info=UserManager.getInstance().getUserInfo();
					param.setUserId(info.getUserId());
					param.setPhone(info.getPhone());
					NetworkManager.getInstance().requestForm(param,ApiUrls.DEPOSIT_REFUND_REASONS, DespositReasonResponse.class, new ResultCallBack<DespositReasonResponse>() {
						@Override
						public void onDataReturn(DespositReasonResponse reasonResponse) {
							dismissProgress();
							if (NetworkManager.getInstance().isSuccess(reasonResponse)) {
								if(reasonResponse.getData()!=null){
									List<DespositeReasonBean> reasonList=reasonResponse.getData().getList();
									reasonDialog= new DespositReasonDialog(DespositDetailActivity.this, reasonList);
									reasonDialog.setOnFinishSelectListener(new OnFinishSelectListener() {
										@Override
										public void onSure() {
											List<DespositeReasonBean> reasons= new ArrayList<>();
											if(reasonDialog.getSelectedItem()!=null){
												reasons=reasonDialog.getSelectedItem().getSelectedReasons();
											}
											submitRefund(reasons);
										}

										@Override
										public void onCancel() {
											reasonDialog.dismiss();
											finish();
										}
									});
									reasonDialog.show();
								}
							}
						}
						@Override
						public void onError(VolleyError arg0, String strInfo) {
							super.onError(arg0, strInfo);
						}

					} );
				}
			}
		});
		depositListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows with no record, such as a header added without data, give null and are
				// ignored; records are passed to the detail screen under the class name key.
				DespositRequestRecoder recoder=(DespositRequestRecoder)parent.getItemAtPosition(position);
				if(recoder!=null){
					Intent detailIntent= new Intent(DespositDetailActivity.this,DespositReturnDetailActivity.class);
					detailIntent.putExtra(DespositRequestRecoder.class.getName(), recoder);
					startActivity(detailIntent);
				}
			}
		});
	}


	/**
	 * Reached only from the reason dialog's confirm action, so reasonDialog is not null here;
	 * nothing is sent when refunds are not allowed.
	 */
	private void submitRefund(List<DespositeReasonBean> reasons) {
		if(canReturnDeposit){
			String otherReason=reasonDialog.getOtherReason();
			// At least one ticked reason or some typed other reason is required; a null list is
			// rejected even when other text is present.
			if(reasons==null||(reasons.size()<=0&&"".equals(otherReason))){
				ToastUtils.show(getApplicationContext()," 请选择一个退款原因");
				return;
			}
			SaveDepositRefundParams params= new SaveDepositRefundParams();
			UserInfo info=UserManager.getInstance().getUserInfo();
			params.setUserId(info.getUserId());
			params.setPhone(info.getPhone());
			String reasonIds="";
			String reasonNames="";
			// Builds comma-joined ids and names; the trailing comma is cut only for two or more
			// reasons, so ids 5 and 7 give "5,7" but a single id 5 stays "5,".
			if(reasons!=null&&reasons.size()>0){
				for(DespositeReasonBean reason:reasons){
					reasonIds+=reason.getId()+",";
					reasonNames+=reason.getName()+",";
				}
				if(reasons.size()>1){
					reasonIds=reasonIds.substring(0, reasonIds.length()-1);
					reasonNames=reasonNames.substring(0, reasonNames.length()-1);
				}
			}
			params.setOtherReason(otherReason);
			params.setRefundReasonIds(reasonIds);
			params.setCommenReasons(reasonNames);
			showProgress("");
			NetworkManager.getInstance().requestForm(params,ApiUrls.SAVE_DEPOSIT_REFUND, BaseResponse.class, new ResultCallBack<BaseResponse>() {
				@Override
				public void onDataReturn(BaseResponse refundResponse) {
					dismissProgress();
					// The dialog closes whether or not the server accepts the request; on failure
					// the server's message is shown.
					reasonDialog.dismiss();
					if (NetworkManager.getInstance().isSuccess(refundResponse)) {
						ToastUtils.show(getApplicationContext(),getString(R.string.desposit_request_sucess_str));
						//刷新用户信息
						UserDataHelper.getInstance(getApplicationContext()).refreshUserInfo(new UserDataHelper.OnDataUpDateFinishedListener() {
							@Override
							public void onDataUpdateFinished() {

							}
						}, true);
						// The list reloads from page 1 and any screen registered as the
						// deposit-return listener is told the refund went through.
						pageNum=1;
						loadDepositPage(pageNum);
						if(AppManager.getInstance().getDespositReturnListener()!=null){
							AppManager.getInstance().getDespositReturnListener().onDespositReturnSucesss();
						}
					} else{
						ToastUtils.show(getApplicationContext(),refundResponse.getMessage());
					}
				}
			} );
		}
	}

	private void showPayDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View dialogView=View.inflate(this, R.layout.paydeposit_dailog, null);
		TextView cancelButton=(TextView)dialogView.findViewById(R.id.tv_dialog_cancel);
		final EditText accountEdit=(EditText)dialogView.findViewById(R.id.et_changer_money_count);
		TextView confirmButton=(TextView)dialogView.findViewById(R.id.tv_dialog_confirm);
		final TextView moneyInfoText=(TextView)dialogView.findViewById(R.id.tx_money_info);
		// Cached charge info, if any, fills the info line at once; the load below then replaces it
		// with fresh values and pre-fills the amount with the remaining deposit.
		final ChargeDespositInfo info=UserDataHelper.getInstance(getApplicationContext()).getChargeDepositInfo();
		moneyInfoText.setVisibility(View.GONE);
		if(info!=null){
			moneyInfoText.setText(String.format(getResources().getString(R.string.desposit_money_str),info.getOperatorDeposit(),info.getAccountDeposit()));
			moneyInfoText.setVisibility(View.VISIBLE);
		}
		// The callback reads the helper's cache again instead of its argument, so it depends on
		// loadChargeDepositInfo having stored the new info first.
		UserDataHelper.getInstance(getApplicationContext()).loadChargeDepositInfo(new UserDataHelper.OnDespositChargeInfoListener() {
			@Override
			public void onDespositChargeInfoGetted(ChargeDespositInfo info) {
				moneyInfoText.setVisibility(View.VISIBLE);
				ChargeDespositInfo chargeDespositInfo=UserDataHelper.getInstance(getApplicationContext()).getChargeDepositInfo();
				moneyInfoText.setText(String.format(getResources().getString(R.string.desposit_money_str),chargeDespositInfo.getOperatorDeposit(),chargeDespositInfo.getAccountDeposit()));
				accountEdit.setText(chargeDespositInfo.getResidueDeposit());
			}
		});
		builder.setView(dialogView);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payDialog.dismiss();
				payAmount="0";
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: blank text, then amounts below 0.01 (for example "0.005"),
				// then text that is not a number such as "abc", which throws and is reported
				// separately.
				payAmount=accountEdit.getText().toString();
				if (StringUtils.isBlank(payAmount)) {
					ToastUtils.show(DespositDetailActivity.this, getString(R.string.please_input_blance_str));
					return;
				}
				try {
					if(Double.valueOf(payAmount)<0.01D){
						ToastUtils.show(DespositDetailActivity.this, getString(R.string.please_input_more_then_money));
						return;
					}
					if (Double.parseDouble(payAmount) <= 0) {
						ToastUtils.show(DespositDetailActivity.this, getString(R.string.please_input_blance_str));
						return;
					}
				} catch (NumberFormatException e) {
					ToastUtils.show(DespositDetailActivity.this, getString(R.string.please_input_right_money));
					return;
				}
				// The typed text, not a parsed number, is passed on, so the recharge dialog
				// receives exactly what the user entered, such as "10.50".
				PayOrRechargeDialog rechargeDialog= new PayOrRechargeDialog(DespositDetailActivity.this,payAmount);
				rechargeDialog.setOrderPayListener(new PayOrRechargeDialog.OrderPayListener() {
					@Override
					public void onOrderStartPay() {
						showProgress("");
					}

					@Override
					public void onOrderPaySucess() {
						// A successful payment refreshes the wallet balance, reloads the list from
						// page 1 and tells the deposit-return listener, the same as a refund.
						dismissProgress();
						refreshBalance();
						pageNum=1;
						loadDepositPage(pageNum);
						if(AppManager.getInstance().getDespositReturnListener()!=null){
							AppManager.getInstance().getDespositReturnListener().onDespositReturnSucesss();
						}
					}

					@Override
					public void onOrderPayFaild() {
						dismissProgress();
					}

					@Override
					public void onPayDataGetSucess() {
						dismissProgress();
					}

					@Override
					public void onGetpayOrderSucess() {
					}
				});
				rechargeDialog.show();
				payDialog.dismiss();
				payAmount="0";
			}
		});
		// The dialog is created only after both buttons are wired, because their handlers dismiss
		// it through the payDialog field.
		payDialog=builder.create();
		payDialog.show();
		payDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				payAmount="0";
			}
		});
	}

	/**
	 * Wallet data updates canReturnDeposit and the total shown, but the refund button's colour and
	 * clickability change only when initProgressDialog next runs.
	 */
	private void refreshBalance() {
		showProgress("");
		UserDataHelper.getInstance(this).loadWallet(new UserDataHelper.OnUserWelletGetCompletedListener() {
			@Override
			public void onUserWelletgetCompleted(BalanceResponse info) {
				dismissProgress();
				if (NetworkManager.getInstance().isSuccess(info)) {
					if (info.getData() != null) {
						BalanceDataBean userWellet = info.getData();
						canReturnDeposit=userWellet.canReturnDesposit();
						totalDepositText.setText(userWellet.getDeposit());
					}
				}

			}
		});
	}
}
