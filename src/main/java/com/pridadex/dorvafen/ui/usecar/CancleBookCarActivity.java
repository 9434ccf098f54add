/*
 * Cancels a booking. The screen shows the allowed cancel count and which attempt this one is, and
 * lists four fixed reasons; the fourth opens a free-text box limited to 50 characters with emoji
 * filtered out. Submit checks the choice and, if a photo was picked, uploads it first. It then
 * calls cancelOrder with the reason id, the text and the uploaded path, and returns RESULT_OK when
 * that succeeds. The photo view opens a camera/gallery dialog or previews the chosen photo; result
 * 188 sets the photo and 34 clears it.
 */
package com.pridadex.dorvafen.ui.usecar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.frame.pic_selector.PictureSelector;
import com.pridadex.dorvafen.base.frame.pic_selector.config.PictureSelectorConfig;
import com.pridadex.dorvafen.base.frame.pic_selector.entity.LocalMedia;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.base.util.ToastUtils;
import com.pridadex.dorvafen.bean.AuthBean;
import com.pridadex.dorvafen.bean.CancleBookReasonBean;
import com.pridadex.dorvafen.bean.CommonBean;
import com.pridadex.dorvafen.common.ImageUploader;
import com.pridadex.dorvafen.common.PermissionChecker;
import com.pridadex.dorvafen.dialog.TakePhotoDialog;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.BaseRequestCameraPermissionActivity;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.utils.EmojiInputFilter;
import com.pridadex.dorvafen.utils.ImageListBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 取消预约
 */

public class CancleBookCarActivity extends BaseRequestCameraPermissionActivity implements
        ReasonAdapter2.OnReasonSelectedListener,TextWatcher{

	private TextView allowCancelTimeView;
	private TextView currentCancelTimeView;
	private ListView reasonListView;
	private ImageView photoView;
	private Button submitButton;
	private EditText reasonInput;
	private RelativeLayout reasonContainer;
	private TextView textCounter;

	private long orderId;//订单 id
	private int countNum ;//允许取消的次数
	private int currentNum;//已经取消的次数
	/**
	 * -1 means nothing is chosen yet, and submit refuses it.
	 */
	private int selectedIndex = -1;//选中的那项
	private List<CancleBookReasonBean> reasons;
	private ReasonAdapter2 reasonAdapter;
	/**
	 * Set at submit time to the typed text for reason id 4; for other ids submitCancel sends an
	 * empty string.
	 */
	private String reasonText;//原因文本
	/**
	 * Empty means no photo, so submit skips the upload step.
	 */
	private String photoPath = "";//图片地址
	/**
	 * True while no photo is held: a tap then opens the picker dialog, otherwise it previews the
	 * photo.
	 */
	private boolean canTakePhoto = true;

	/**
	 * 构建启动 Intent
	 */
	public static Intent newIntent(Context context, long orderId, int countNum, int currentNum){
		Intent itt = new Intent(context, CancleBookCarActivity.class);
		itt.putExtra("orderId", orderId);
		itt.putExtra("countNum", countNum);
		itt.putExtra("currentNum", currentNum);
		return itt;
	}

	@Override
	protected void configureToolbar(BaseViewActivity.ViewConfig viewConfig) {
		viewConfig.titleRes = R.string.cancle_book;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activit_cancle_book_car);
		allowCancelTimeView = (TextView) mRootLayout.findViewById(R.id.tv_allow_cancle_time);
		currentCancelTimeView = (TextView) mRootLayout.findViewById(R.id.tv_current_cancle_time);
		reasonListView = (ListView) mRootLayout.findViewById(R.id.lv_cancle_reason);
		photoView = (ImageView) mRootLayout.findViewById(R.id.iv_take_photo);
		submitButton = (Button) mRootLayout.findViewById(R.id.btn_submit_cancle_book);
		reasonInput = (EditText) mRootLayout.findViewById(R.id.et_cancle_book_reason);
		textCounter = (TextView) mRootLayout.findViewById(R.id.tv_text_length);
		reasonContainer = (RelativeLayout) mRootLayout.findViewById(R.id.ll_reason);

		orderId = getIntent().getLongExtra("orderId", 0);
		currentNum = getIntent().getIntExtra("currentNum", 0);
		countNum = getIntent().getIntExtra("countNum", 0);

		allowCancelTimeView.setText(getString(R.string.allow_cancle_time,""+countNum));
		// Shows the attempt being made now, e.g. 2 earlier cancels display as 3.
		currentCancelTimeView.setText(getString(R.string.cancle_times,""+(currentNum+1)));

		reasons = new ArrayList<>();
		reasons.add(new CancleBookReasonBean(1, "找不到车"));
		reasons.add(new CancleBookReasonBean(2, "行程有变"));
		reasons.add(new CancleBookReasonBean(3, "车辆故障"));
		reasons.add(new CancleBookReasonBean(4, "其他原因"));

		reasonAdapter = new ReasonAdapter2(this, reasons);
		reasonAdapter.setOnReasonSelectedListener(this);
		reasonListView.setAdapter(reasonAdapter);
		reasonListView.setOnItemClickListener(reasonAdapter);
		submitButton.setOnClickListener(this);
		submitButton.setEnabled(true);
		photoView.setOnClickListener(this);
		reasonInput.addTextChangedListener(this);
		// The emoji filter runs before the 50-character length limit.
		reasonInput.setFilters(new InputFilter[]{new EmojiInputFilter(this), new InputFilter.LengthFilter(50)});//设置不能输入表情
	}

	@Override
	public void onReasonSelected(int position) {
		this.selectedIndex = position;
		if(reasons.get(position).getReasonId() == 4){
			reasonContainer.setVisibility(View.VISIBLE);
		} else {
			reasonContainer.setVisibility(View.GONE);
			submitButton.setEnabled(true);
		}
	}

	@Override
	public void initListener() {
	}

	@Override
	public void initData() {
	}

	/**
	 * 提交取消
	 */
	private void submitCancel(String photo) {
		// Requires selectedIndex to be a valid position, which onClick checks before calling.
		if(reasons.get(selectedIndex).getReasonId() != 4){
			reasonText = "";
		}
		new HttpApi().cancelOrder(activity, orderId, reasons.get(selectedIndex).getReasonId(),reasonText,
				photo,new JsonCallback<CommonBean>(CommonBean.class) {
			@Override
			public void onStart() {
				super.onStart();
				// The progress dialog shown in onClick is dismissed as soon as the request starts.
				dismissProgressDialog();
			}

			@Override
			public void onSuccess(CommonBean response) {
				// Tells the caller the cancel went through.
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onError(HttpError e) {
				super.onError(e);
				ToastUtils.show(CancleBookCarActivity.this,"提交失败");
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()){
			case R.id.btn_submit_cancle_book:
				// Checks run in order: a reason must be chosen, then the text must be non-empty
				// for id 4.
				if(selectedIndex == -1){
					showToast("请选择原因");
					return;
				} else {
					if(reasons.get(selectedIndex).getReasonId() == 4){
						if(!TextUtils.isEmpty(reasonInput.getText().toString())){
							reasonText = reasonInput.getText().toString();
						} else {
							showToast("请填写原因");
							return;
						}
					} else {
						reasonText = reasons.get(selectedIndex).getCancleReason();
					}
					// Without a photo the cancel is sent at once with a null photo.
					if(TextUtils.isEmpty(photoPath)){//为空只需要提交
						showProgressDialog();
						submitCancel(null);
					} else {//上传照片
						showProgressDialog();
						// The photo is uploaded first and the returned file path goes to
						// submitCancel; an upload failure shows the toast and sends no cancel.
						new ImageUploader(1024).uploadPath(this, 2, photoPath,
								new JsonCallback<AuthBean>(AuthBean.class) {

							@Override
							public void onSuccess(AuthBean authBean) {
								submitCancel(authBean.getFilePath());
							}

							@Override
							public void onError(HttpError e) {
								dismissProgressDialog();
								ToastUtils.show(CancleBookCarActivity.this,"提交失败");
							}
						});
					}
				}
				break;
			case R.id.iv_take_photo:
				// With no permission or with a photo already held, the preview branch runs
				// instead, which does nothing when there is no photo.
				if(canTakePhoto && new PermissionChecker(activity).hasCameraPermission()){
					//拍摄照片 dialog
					TakePhotoDialog dialog = new TakePhotoDialog(activity, new TakePhotoDialog.CallBack() {
						@Override
						public void gotoCamera() {
							PictureSelector.create(activity)
									.openCamera(PictureSelectorConfig.ofImage())
									.enableCrop(true)
									.minimumCompressSize(300)
									.forResult(188);
						}
						@Override
						public void gotoPhotos() {
							PictureSelector.create(activity)
									.openGallery(PictureSelectorConfig.ofImage())
									.enableCrop(true)
									.minimumCompressSize(300)
									.maxSelectNum(1)
									.compress(false)
									.forResult(188);
						}
					});
					dialog.show();
				} else {
					if(!TextUtils.isEmpty(photoPath)){
						//预览图片
						List<LocalMedia> localPreviewPhotos = new ImageListBuilder().build(new String[]{photoPath});
						PictureSelector.create(activity).externalPicturePreview(0, localPreviewPhotos, true);
					}
				}
				break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The counter shows the trimmed length, e.g. "  ab " shows 2/50, and whitespace-only input
		// disables submit.
		String value = s.toString().trim();
		if(TextUtils.isEmpty(value) || value.length() <= 0){
			submitButton.setEnabled(false);
		} else {
			submitButton.setEnabled(true);
		}
		textCounter.setText(value.length()+"/50");
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picker results are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 188:
					List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
					// An empty or pathless result leaves the current photo state untouched.
					if(list == null || list.size() < 1 || TextUtils.isEmpty(list.get(0).getPath())) {
						ToastUtils.show(this,"请重新选择图片");
						return;
					}
					// Switches taps on the photo view from picking to previewing.
					canTakePhoto = false;
					photoPath = list.get(0).getPath();
					com.bumptech.glide.request.RequestOptions mOptions = com.bumptech.glide.request.RequestOptions
							.bitmapTransform(new RoundedCorners(dp2px(6.0F)));
					com.bumptech.glide.Glide.with(this).load(photoPath).apply(mOptions).into(photoView);
					break;
				// Code 34 removes the photo, re-enables picking and restores the camera icon.
				case 34:
					canTakePhoto = true;
					photoPath = "";
					com.bumptech.glide.Glide.with(this).load(Integer.valueOf(R.drawable.ic_camera)).into(photoView);
					break;
				default:
					break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the adapter's resources along with the activity.
		reasonAdapter.release();
	}
}
