/*
 * Shows one traffic violation passed in under the "illega_info" extra and lets the user upload an
 * image of its handling receipt. initViews fills the text views from that object and picks the
 * handled or unhandled layout. initData wires the back button, the upload button and a photo
 * listener on the AppManager singleton. Tapping upload checks storage permission, then shows a
 * sheet offering the camera screen or the gallery picker. A photo passed to the AppManager
 * listener or returned by the picker in onActivityResult goes to uploadIllegalImage, which posts
 * it with the user's phone and id and the violation id.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.applibrary.base.BaseActivity;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.android.applibrary.permission.helper.PermissionCallback;
import com.android.applibrary.permission.helper.PermissionManager;
import com.android.applibrary.ui.view.iosdialogstyle.ActionSheetDialog;
import com.android.applibrary.utils.DateUtils;
import com.android.applibrary.utils.ImageUtils;
import com.android.applibrary.utils.ToastUtils;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.bean.IllegalDriveInfo;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.request.UploadIllegaHanderImageRequest;
import com.valvavo.ucarselfdrive.bean.response.UploadIllegaHanderImageResponse;
import com.valvavo.ucarselfdrive.manager.AppManager;
import com.valvavo.ucarselfdrive.manager.UsePhotoTakeListener;
import com.valvavo.ucarselfdrive.manager.UserManager;
import com.valvavo.ucarselfdrive.utils.ApiUrls;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

/**
 * 违章信息列表详细信息
 */
public class IllegalDriveInfoActivity extends BaseActivity {
	private TextView titleView;
	private TextView plateNumberView;
	private TextView statusView;
	private TextView illegalTypeView;
	private TextView descriptionView;
	private TextView timeView;
	private TextView addressView;
	private TextView serviceMoneyView;
	private TextView payMoneyView;
	private TextView uploadImageButton;
	private TextView noDealMessageView;
	private LinearLayout dealedMessageLayout;
	private LinearLayout uploadImageLayout;

	/**
	 * Read from the intent in initViews; when the extra is absent it stays null and every view
	 * keeps its layout defaults.
	 */
	private IllegalDriveInfo illegalInfo;
	/**
	 * Kept as a field so the sheet item handlers can dismiss the dialog that holds them; a new
	 * dialog is built on each upload tap.
	 */
	private ActionSheetDialog sheetDialog;

	@Override
	public int getToolbarTitleRes() {
		return R.layout.base_title;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_illega_drive_detail_info_layout;
	}

	@Override
	public void initViews() {
		// The key must match the one IllegalDriveListActivity uses with putExtra.
		illegalInfo = (IllegalDriveInfo) getIntent().getSerializableExtra("illega_info");
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(R.string.illega_drive_detail_str);
		plateNumberView = (TextView) findViewById(R.id.tv_plate_number);
		statusView = (TextView) findViewById(R.id.tv_illega_drive_status);
		illegalTypeView = (TextView) findViewById(R.id.tv_illega_type);
		descriptionView = (TextView) findViewById(R.id.tv_illega_description);
		timeView = (TextView) findViewById(R.id.tv_illega_time);
		addressView = (TextView) findViewById(R.id.tv_illega_address);
		uploadImageButton = (TextView) findViewById(R.id.tv_upload_illega_deal_image);
		noDealMessageView = (TextView) findViewById(R.id.tv_no_deal_illege_message);
		dealedMessageLayout = (LinearLayout) findViewById(R.id.ll_dealed_illege_message);
		uploadImageLayout = (LinearLayout) findViewById(R.id.ll_upload_dealed_image);
		serviceMoneyView = (TextView) findViewById(R.id.tv_illega_service_pay_money);
		payMoneyView = (TextView) findViewById(R.id.tv_illege_pay_money);
		if (illegalInfo != null) {
			plateNumberView.setText(illegalInfo.getCarPlate());
			// hasHandle decides the status text, its colour (green or red) and which block of
			// views is shown below.
			statusView.setText(illegalInfo.hasHandle() ? "已处理" : "未处理");
			if (illegalInfo.hasHandle()) {
				statusView.setTextColor(getResources().getColor(R.color.color_00B163));
			} else {
				statusView.setTextColor(getResources().getColor(R.color.red));
			}
			illegalTypeView.setText(illegalInfo.getAct());
			descriptionView.setText(illegalInfo.getIllageDealInfo());
			// getDate must hold epoch milliseconds as a decimal string, since Long.parseLong
			// throws NumberFormatException on anything else.
			timeView.setText(DateUtils.formatDate(Long.parseLong(illegalInfo.getDate()), DateUtils.DATE_TIME_PATTERN));
			addressView.setText(illegalInfo.getArea());
			payMoneyView.setText(illegalInfo.getMoney());
			serviceMoneyView.setText(illegalInfo.getServiceCharge());
			// A handled violation hides the upload block and shows the dealt-with message. The
			// unhandled branch does not touch dealedMessageLayout, so that view keeps whatever
			// visibility the layout gives it.
			if (illegalInfo.hasHandle()) {
				uploadImageLayout.setVisibility(View.GONE);
				dealedMessageLayout.setVisibility(View.VISIBLE);
				noDealMessageView.setVisibility(View.GONE);
			} else {
				uploadImageLayout.setVisibility(View.VISIBLE);
				noDealMessageView.setVisibility(View.VISIBLE);
			}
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
		uploadImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Storage permission is required before either image source is offered; once
				// granted, the callback shows the same sheet the else branch shows.
				if (!PermissionManager.getInstance().hasStoragePermission(IllegalDriveInfoActivity.this)) {
					PermissionManager.getInstance().requestStoragePermission(IllegalDriveInfoActivity.this, new PermissionCallback() {
						@Override
						public void onGranted() {
							super.onGranted();
							registerNetworkListeners();
						}
					}, true);
				} else {
					registerNetworkListeners();
				}
			}
		});
		// Every bitmap delivered to this AppManager listener is uploaded against the violation
		// shown here.
		AppManager.getInstance().setUsePhotoTakeListener(new UsePhotoTakeListener() {
			@Override
			public void onUsePhoto(Bitmap bmp, int width, int height) {
				uploadIllegalImage(bmp);
			}
		});
	}

	/**
	 * Builds and shows the image-source sheet with two items: the camera screen and the gallery
	 * picker.
	 */
	protected void registerNetworkListeners() {
		sheetDialog = new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
				.setTitle(getResources().getString(R.string.please_choose_image_resouce))
				.addSheetItem(getResources()
						.getString(R.string.choose_image_resouce_from_takepic), ActionSheetDialog.SheetItemColor.Black_4444444, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						sheetDialog.dismiss();
						// Built before the permission check and captured so the grant callback can
						// start the same intent later.
						final Intent intent = new Intent(IllegalDriveInfoActivity.this, TakeCertPhotoActivity.class);
						if (!PermissionManager.getInstance().hasCameraPermission(IllegalDriveInfoActivity.this)) {
							PermissionManager.getInstance().requestCameraPermission(IllegalDriveInfoActivity.this, new PermissionCallback() {
								@Override
								public void onGranted() {
									super.onGranted();
									startActivity(intent);
									overridePendingTransition(R.anim.activity_bottom_to_top, R.anim.activity_stay);
								}
							}, true);
						} else {
							startActivity(intent);
							overridePendingTransition(R.anim.activity_bottom_to_top, R.anim.activity_stay);
						}
					}
				}).addSheetItem(getResources().getString(R.string.choose_image_resouce_from_xiangche), ActionSheetDialog.SheetItemColor.Black_4444444, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						sheetDialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_PICK);
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						// Request code 0. onActivityResult checks neither the request code nor the
						// result code, so any result that carries an intent is treated as a picked
						// image.
						startActivityForResult(intent, 0);
					}
				}).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An absent result intent means no image was picked, so nothing is decoded or uploaded.
		if (data != null) {
			try {
				Uri originalUri = data.getData();
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// Decodes at a quarter of the width and height, so a 4000x3000 photo becomes
				// 1000x750, one sixteenth of the pixels.
				opts.inSampleSize = 4;
				// The rotation is read from the image file's path and applied after decoding, so
				// the uploaded bitmap matches the photo's recorded orientation.
				int degree = ImageUtils.readPictureDegree(ImageUtils.getImagePath(this, originalUri));
				Bitmap mBitmap = BitmapFactory.decodeFileDescriptor(getContentResolver().openAssetFileDescriptor(originalUri, "r").getFileDescriptor(), null, opts);
				mBitmap = ImageUtils.rotateBitmap(mBitmap, degree);
				uploadIllegalImage(mBitmap);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Ignores a null bitmap. Otherwise it shows progress and sends the compressed image with the
	 * user's phone and id and the violation id. Progress is dismissed in the response callback.
	 */
	private void uploadIllegalImage(Bitmap bmp) {
		if (bmp != null) {
			showProgress("");
			HashMap bitmapBodyParams = new HashMap<>();
			try {
				// The compressed image is sent under the key "illegalTraficImg", separate from the
				// request object's fields.
				bitmapBodyParams.put("illegalTraficImg", ImageUtils.compressBitmap(bmp, 400));

				// 构造其他参数
				UserInfo userInfo = UserManager.getInstance().getUserInfo();
				UploadIllegaHanderImageRequest request = new UploadIllegaHanderImageRequest();
				request.setPhone(userInfo.getPhone());
				request.setUserId(userInfo.getUserId());
				// The violation id ties the uploaded receipt to this record.
				request.setId(illegalInfo.getId());
				NetworkManager.getInstance().requestUpload(ApiUrls.UPLOAD_ILLEGAL_HANDLE_IMAGE_URL, request, bitmapBodyParams, UploadIllegaHanderImageResponse.class, new ResultCallBack<UploadIllegaHanderImageResponse>() {
					@Override
					public void onDataReturn(UploadIllegaHanderImageResponse data) {
						//上传结束，取消加载框
						dismissProgress();
						// The success toast appears only when isSuccess accepts the response; any
						// other response closes the progress and shows nothing here.
						if (NetworkManager.getInstance().isSuccess(data)) {
							ToastUtils.show(getApplication(), "上传违章缴费单据成功，请等待处理。");
						}
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
