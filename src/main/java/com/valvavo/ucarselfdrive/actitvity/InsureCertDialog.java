/*
 * Shows the result of a certificate photo upload: the recognised number when recognition
 * succeeded, or an error message when it failed. certType selects the title texts: 1 is the driver
 * licence, 2 is the ID card front and 3 is the ID card back. The whole view is built in the
 * constructor from the upload response. Button taps report the chosen action and certType to an
 * InSureCertListener. The listener is read when a button is tapped, so setListener may be called
 * after construction.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.applibrary.ui.view.BaseDialog;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.bean.response.UploadCertImageResponse;

/**
 * 确认保险证件号码
 */
public class InsureCertDialog extends BaseDialog {
	private TextView certTypeTitleView;
	private TextView certNumberView;
	private TextView cancelButton;
	private TextView inputNumberButton;
	private TextView confirmButton;
	private TextView sureDescriptionView;
	private TextView errorMessageView;
	private TextView takePhotoNoticeView;
	private LinearLayout certInfoLayout;
	private LinearLayout errorInfoLayout;
	private View splitLine;
	private View splitLine2;
	private int certType;    //身份证正面 2  身份证反面3   驾驶证1
	private String certNumber;
	private InSureCertListener listener;
	private UploadCertImageResponse uploadResponse;

	/**
	 * The response must not be null, because initView calls getData on it without a check.
	 */
	public InsureCertDialog(Context context, int certType,UploadCertImageResponse response) {
		super(context, R.style.custom_dialog, R.style.NavigatePopupDialog);
		this.certType = certType;
		this.uploadResponse = response;
		initView();
	}

	private void initView() {
		View contentView = View.inflate(context, R.layout.insure_cert_dialog_layout, null);
		setContentView(contentView);
		certTypeTitleView = (TextView) findViewById(R.id.tv_title_cert_type);
		certNumberView = (TextView) findViewById(R.id.tv_cert_number);
		cancelButton = (TextView) findViewById(R.id.tv_dialog_cancel);
		inputNumberButton = (TextView) findViewById(R.id.tv_input_cert_number);
		confirmButton = (TextView) findViewById(R.id.tv_dialog_confirm);
		splitLine = findViewById(R.id.view_height_split_line);
		splitLine2 = findViewById(R.id.view_height_split_line2);
		sureDescriptionView = (TextView) findViewById(R.id.tv_cert_sure_description);
		certInfoLayout = (LinearLayout) findViewById(R.id.ll_cert_info);
		errorInfoLayout = (LinearLayout) findViewById(R.id.ll_cert_error_message_info);
		errorMessageView = (TextView) findViewById(R.id.tv_cert_error_message);
		takePhotoNoticeView = (TextView) findViewById(R.id.tv_take_photo_notice);
		// With no data in the response, these defaults treat the upload as failed and offer manual
		// input, and certNumber stays null.
		boolean isSucess = false;
		boolean shouldTip = true;
		if(uploadResponse.getData() != null){
			isSucess = uploadResponse.getData().isSucess();
			shouldTip = uploadResponse.getData().shouldHandInput();
			certNumber = uploadResponse.getData().getNum();
		}
		// On success only types 2 and 1 get new title and description texts; a successful type 3
		// keeps the layout's own texts.
		if (isSucess && certType == 2) {               //身份证正面上传成功
			certTypeTitleView.setText(getContext().getResources().getString(R.string.insure_id_card_number_title_str));
			sureDescriptionView.setText(getContext().getResources().getString(R.string.insure_id_card_number_description_str));
		}
		if (isSucess && certType == 1) {                //驾驶证
			certTypeTitleView.setText(getContext().getResources().getString(R.string.insure_driver_number_title_str));
			sureDescriptionView.setText(getContext().getResources().getString(R.string.insure_driver_number_description_str));
		}
		// shouldHandInput from the response decides whether the manual-input button and its
		// divider are shown.
		if (shouldTip) {
			splitLine2.setVisibility(View.VISIBLE);
			inputNumberButton.setVisibility(View.VISIBLE);
		} else {
			splitLine2.setVisibility(View.GONE);
			inputNumberButton.setVisibility(View.GONE);
		}
		// Listeners are attached before the failure branch, so on failure the confirm listener set
		// below replaces this one. Confirm then only dismisses and never calls onSure.
		initListeners();
		if (isSucess) {
			errorInfoLayout.setVisibility(View.GONE);
			certInfoLayout.setVisibility(View.VISIBLE);
			certNumberView.setText(certNumber);
		} else {     //证件照上传失败
			errorInfoLayout.setVisibility(View.VISIBLE);
			takePhotoNoticeView.setVisibility(View.GONE);
			certInfoLayout.setVisibility(View.GONE);
			confirmButton.setText(R.string.upload_cert_later_str);
			takePhotoNoticeView.setText(getContext().getResources().getString(R.string.cert_photo_notice_for_cert_number_str));
			confirmButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			if (certType == 2) {
				certTypeTitleView.setText(getContext().getResources().getString(R.string.insure_id_card_number_title_faild_str));
			}
			// For the ID card back, manual input is always hidden on failure. For example,
			// certType 3 with shouldHandInput true shows the button at first, then hides it here.
			if (certType == 3) {
				certTypeTitleView.setText(getContext().getResources().getString(R.string.insure_id_card_back_title_faild_str));
				takePhotoNoticeView.setText(getContext().getResources().getString(R.string.cert_photo_notice_str));
				splitLine2.setVisibility(View.GONE);
				inputNumberButton.setVisibility(View.GONE);
			}
			if (certType == 1) {
				certTypeTitleView.setText(getContext().getResources().getString(R.string.insure_driver_number_title_faild_str));
			}

			// The server's error_msg is shown when present; otherwise a generic retry message is
			// used.
			if (uploadResponse.getData() != null && !TextUtils.isEmpty(uploadResponse.getData().getError_msg())) {
				errorMessageView.setText(uploadResponse.getData().getError_msg());
			} else {
				errorMessageView.setText(getContext().getResources().getString(R.string.upload_faild_please_retry));
			}
		}
	}

	private void initListeners() {
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed whether or not a listener is set.
				if (listener != null) {
					listener.onNoSure(certType);
				}
				dismiss();
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onSure(certType);
				}
				dismiss();
			}
		});
		// Unlike the other two buttons, this one does not dismiss, so the dialog stays open while
		// the listener handles manual entry.
		inputNumberButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onInputCertNumber(certType);
				}
			}
		});
	}

	public InSureCertListener getListener() {
		return listener;
	}

	public void setListener(InSureCertListener listener) {
		this.listener = listener;
	}

	/**
	 * Each callback receives the certType, so one listener can tell apart dialogs for different
	 * certificates.
	 */
	public interface InSureCertListener {
		void onSure(int certType);

		void onNoSure(int certType);

		void onInputCertNumber(int certType);
	}

}
