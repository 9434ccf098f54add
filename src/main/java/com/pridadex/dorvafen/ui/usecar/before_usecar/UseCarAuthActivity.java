/*
 * Runs an identity check that must pass before a car is used. It reads a PreCheck and the order
 * details from the launching intent and stacks four hidden auth fragments in one container.
 * checkFacialStatus, checkPhotoStatus and checkSmsStatus form a decision chain on the PreCheck
 * status fields that either switches to one fragment or finishes with RESULT_OK. For order type
 * "0" with a positive countdown, a WeakHandler ticks once per second to update the title and, near
 * the end, to check whether the order was cancelled. Face capture results come back through
 * onActivityResult and are uploaded, submitted and handed to the facial fragment.
 */
package com.pridadex.dorvafen.ui.usecar.before_usecar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.util.ToastUtils;
import com.pridadex.dorvafen.base.handler.WeakHandler;
import com.dorvafen.base.handler.IHandlerMessage;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.bean.AllOrder;
import com.pridadex.dorvafen.bean.AuthBean;
import com.pridadex.dorvafen.bean.CommonBean;
import com.pridadex.dorvafen.bean.PreCheck;
import com.pridadex.dorvafen.common.ImageUploader;
import com.pridadex.dorvafen.dialog.NewAlertDialog;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.ui.wallet.PayDepositSuccessActivity;

public class UseCarAuthActivity extends BaseViewActivity implements IHandlerMessage {

    /**
     * What of the once-a-second countdown tick; onDestroy removes pending ones by this value.
     */
    private static final int MSG_COUNTDOWN = 12305 + 1;

    FrameLayout place;
    View loadingView;
    TextView countDownTitle;
    View stepIconView;
    View photoStepLayout, faceStepLayout;

    /**
     * Replaced by requestPreCheck when the server returns a fresh check, after which the decision
     * chain runs again on the new value.
     */
    public PreCheck preCheck;
    public long orderId;
    public String orderType;

    PhotoAuthFragment photoFragment;
    DocumentAuthFragment documentFragment;
    FacialAuthFragment facialFragment;
    SmsAuthFragment smsFragment;

    /**
     * Fragment now visible, null until the first switchFragment; onActivityResult forwards request
     * code 188 only when this is the photo or document fragment.
     */
    Fragment currentFragment;
    /**
     * Seconds left, decremented once per tick apart from msg.arg1, so it runs one step ahead of
     * the value shown and ends at -1.
     */
    private long countdownSeconds;

    @Override
    protected void initAttribute(BaseAttribute attribute) {
        attribute.showTitleBar = false;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView(Bundle bundle) {
        setContentView(R.layout.activity_use_car_auth);
        place = findViewById(R.id.place);
        loadingView = findViewById(R.id.load_2);
        countDownTitle = findViewById(R.id.count_down_title);
        stepIconView = findViewById(R.id.icon_2);
        photoStepLayout = findViewById(R.id.layout_1);
        faceStepLayout = findViewById(R.id.layout_2);

        preCheck = (PreCheck) getIntent().getSerializableExtra("PreCheck");
        orderId = getIntent().getLongExtra("orderId", 0);
        orderType = getIntent().getStringExtra("orderType");

        countdownSeconds = getIntent().getLongExtra("countdownTime", 0);
        // The first tick is posted one second later, carrying the starting seconds in arg1.
        if (countdownSeconds > 0 && orderType.equals("0")) {
            Message message = Message.obtain();
            message.what = MSG_COUNTDOWN;
            message.arg1 = (int) countdownSeconds;
            handler.sendMessageDelayed(message, 1000);
        }

        initFragments();
        refreshView();
    }

    /**
     * All four fragments are added and hidden in one transaction, so later steps only toggle
     * visibility. The photo and document fragments get the order type and id; the facial and SMS
     * fragments get empty bundles.
     */
    private void initFragments() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle orderInfo = new Bundle();
        orderInfo.putString("orderType", orderType);
        orderInfo.putLong("orderId", orderId);
        photoFragment = PhotoAuthFragment.newInstance(orderInfo);
        documentFragment = DocumentAuthFragment.newInstance(orderInfo);
        facialFragment = FacialAuthFragment.newInstance(new Bundle());
        smsFragment = SmsAuthFragment.newInstance(new Bundle());

        transaction.add(R.id.place, photoFragment, PhotoAuthFragment.class.getSimpleName()).hide(photoFragment);
        transaction.add(R.id.place, documentFragment, DocumentAuthFragment.class.getSimpleName()).hide(documentFragment);
        transaction.add(R.id.place, facialFragment, FacialAuthFragment.class.getSimpleName()).hide(facialFragment);
        transaction.add(R.id.place, smsFragment, SmsAuthFragment.class.getSimpleName()).hide(smsFragment);
        // refreshView runs right after this, and its show transaction is queued behind this add,
        // so the fragment it shows already exists.
        transaction.commitAllowingStateLoss();


        findViewById(R.id.back_top).setOnClickListener(v -> finish());
    }

    /**
     * In photo-only mode the title becomes a fixed label and both step indicators are hidden.
     * Either way, checkFacialStatus picks the fragment. A running countdown overwrites this title
     * on its next tick.
     */
    public void refreshView() {
        if (PreCheckHelper.isPhotoOnly(preCheck)) {
            countDownTitle.setText("拍照用车");
            photoStepLayout.setVisibility(View.GONE);
            faceStepLayout.setVisibility(View.GONE);
        } else {
            photoStepLayout.setVisibility(View.VISIBLE);
            faceStepLayout.setVisibility(View.VISIBLE);
        }
        checkFacialStatus();
    }

    private WeakHandler handler = new WeakHandler<>(this);

    @Override
    public void handlerCallback(Message msg) {
        if (msg.what == MSG_COUNTDOWN) {
            if (msg.arg1 >= 0) {
                Message message = Message.obtain();
                countdownSeconds--;
                //检查订单状态
                checkOrderCancelled();
                message.what = MSG_COUNTDOWN;
                message.arg1 = (int) countdownSeconds;
                handler.sendMessageDelayed(message, 1000);
                updateCountdown(msg.arg1);
            }
        }
    }

    /**
     * 检查订单在超时倒计时结束后是否已经被强制取消，如果被取消了，就提示订单已被强制取消
     */
    private void checkOrderCancelled() {
        if (countdownSeconds <= 0) {
            if ("0".equals(orderType)) {
                new HttpApi().getAllOrders(baseActivity, new JsonCallback<AllOrder>(AllOrder.class) {

                    @Override
                    public void onSuccess(AllOrder data) {
                        if (data == null || data.getOpeOrdersVo() == null) {
                            new NewAlertDialog(baseActivity).build()
                                    .setTitle("提醒")
                                    .setMessage("因为超时此订单被强制取消")
                                    .setPositiveButton("知道了", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            PayDepositSuccessActivity.start(baseActivity, 31);
                                            finish();
                                        }
                                    }, true)
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .show();
                        }
                    }
                });
            }
        }
    }

    /**
     * The parameter shadows the field and receives msg.arg1. At zero or below, a fixed text for
     * the order type is shown instead. Example: 125 gives min 2 and sec 5, shown as
     * "02分:05秒后订单将自动开始计费".
     */
    private void updateCountdown(long countdownSeconds) {
        if (countdownSeconds <= 0) {
            if (orderType.equals("0")) {
                countDownTitle.setText("订单正在计费中");
            } else {
                countDownTitle.setText("请进行验证流程");
            }
            return;
        }
        long min = countdownSeconds / 60;
        int sec = (int) (countdownSeconds % 60);
        String minStr = min < 10 ? "0" + min : "" + min;
        String secStr = sec < 10 ? "0" + sec : "" + sec;
        String content = minStr + "分:" + secStr + "秒后订单将自动开始计费";
        countDownTitle.setText(content);
    }

    /**
     * The facial and SMS steps use the gray step style, while the photo and document steps below
     * use the blue one.
     */
    public void showFacialFragment() {
        updateStepStyle(false);
        switchFragment(facialFragment);
    }

    public void showPhotoFragment() {
        updateStepStyle(true);
        switchFragment(photoFragment);
    }

    public void showDocumentFragment() {
        updateStepStyle(true);
        switchFragment(documentFragment);
    }

    public void showSmsFragment() {
        updateStepStyle(false);
        switchFragment(smsFragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 0) {
            byte[] shitBytes = data.getByteArrayExtra("shit_bytes");
            if (shitBytes == null) {
                showToast("图片获取失败，请稍后再试");
            } else {
                new ImageUploader().uploadBytes(baseActivity, 13, shitBytes, new JsonCallback<AuthBean>(AuthBean.class) {
                    @Override
                    public void onSuccess(AuthBean data) {
                        new HttpApi().submitFacePhoto(baseActivity, data.getFilePath(), orderId, orderType, new JsonCallback<CommonBean>(CommonBean.class) {
                            @Override
                            public void onSuccess(CommonBean data) {
                                if (baseActivity.isActive()) {
                                    if (facialFragment != null) {
                                        showFacialFragment();
                                        facialFragment.onPhotoUploaded();
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(HttpError error) {
                        if (error != null) {
                            // 4201 offers a retry that reshows the facial fragment and calls its
                            // retry. 4202 instead requests a new PreCheck, which reruns the whole
                            // decision chain.
                            if (error.getCode() == 4201) {
                                new NewAlertDialog(baseActivity).build()
                                        .setTitle("提醒")
                                        .setMessage(error.getMessage())
                                        .setPositiveButton("重试", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                showFacialFragment();
                                                facialFragment.retry();
                                            }
                                        }, true)
                                        .setNegativeButton("取消", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                            }
                                        }).setCanceledOnTouchOutside(false).show();
                            } else if (error.getCode() == 4202) {
                                new NewAlertDialog(baseActivity).build()
                                        .setTitle("确认")
                                        .setMessage(error.getMessage())
                                        .setPositiveButton("重试", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                requestPreCheck();
                                            }
                                        }, true)
                                        .setCanceledOnTouchOutside(false).show();
                            }
                        }
                        // Runs after any dialog, so the base callback's own error handling still
                        // happens for every code.
                        super.onError(error);
                    }
                });
            }
        } else if (requestCode == 0) {//刷脸认证
            // A non-OK result on the face capture request gets a toast by code; any code not
            // listed gets the generic failure message.
            switch (resultCode) {
                case 9:
                    showToast("人脸识别超时,请重试");
                    break;
                case 4: {
                    showToast("人脸识别出错,请重试");
                    break;
                }
                case 16: {
                    showToast("检测失败");
                    break;
                }
                default: {
                    showToast("人脸识别失败,请重试");
                    break;
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == 188) {
            if (currentFragment == photoFragment || currentFragment == documentFragment) {
                currentFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, pending ticks would keep updating the title and checking orders after the
        // activity is gone.
        handler.removeMessages(MSG_COUNTDOWN);
    }

    /**
     * Facial status 1 shows face comparison and 2 moves to the photo checks; any other value goes
     * through the SMS checks. preCheck must be non-null here.
     */
    public void checkFacialStatus() {
        if (preCheck.getFacialCompareStatus() == 1) {
            showFacialFragment();
        } else if (preCheck.getFacialCompareStatus() == 2) {
            checkPhotoStatus();
        } else {
            checkSmsStatus();
        }
    }

    /**
     * Forced status 0 shows the document fragment when getIsPhoto is 0 and finishes otherwise.
     * Status 1 shows the photo fragment and 2 finishes. Any other value changes nothing and leaves
     * the current fragment in place.
     */
    private void checkPhotoStatus() {
        switch (preCheck.getForcedPhotoStatus()) {
            case 0: {
                if (preCheck.getIsPhoto() == 0) {
                    showDocumentFragment();
                } else {
                    finishWithSuccess();
                }
                break;
            }
            case 1: {
                showPhotoFragment();
                break;
            }
            case 2: {
                finishWithSuccess();
                break;
            }
        }
    }

    /**
     * SMS status 0 with facial status 3 only shows a toast and switches to no fragment. Status 0
     * otherwise, or 2, falls through to the photo checks; 1 shows the SMS fragment. Other values
     * do nothing.
     */
    private void checkSmsStatus() {
        if (preCheck.getSmsStatus() == 0) {
            if (preCheck.getFacialCompareStatus() == 3) {
                showToast("短信服务未开启");
            } else {
                checkPhotoStatus();
            }
        } else if (preCheck.getSmsStatus() == 1) {
            showSmsFragment();
        } else if (preCheck.getSmsStatus() == 2) {
            checkPhotoStatus();
        }
    }

    /**
     * A progress dialog covers the request. A null response is ignored, so the old preCheck stays.
     * refreshView is not called, so the title and step visibility stay as they were.
     */
    public void requestPreCheck() {
        new HttpApi().preCheck(baseActivity, orderId, orderType, new JsonCallback<PreCheck>(PreCheck.class) {
            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgressDialog();
            }

            @Override
            public void onStart() {
                showProgressDialog();
            }

            @Override
            public void onSuccess(PreCheck data) {
                if (data == null) return;
                preCheck = data;
                checkFacialStatus();
            }
        });
    }


    /**
     * The caller receives RESULT_OK with isSlideHere set to true, under the request code chosen in
     * start.
     */
    public void finishWithSuccess() {
        showToast("上传成功,请继续用车");
        Intent intent = new Intent();
        intent.putExtra("isSlideHere", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * A null fragment or the one already shown is ignored. The previous fragment is hidden rather
     * than removed, so its state survives. currentFragment is set at once, although the commit
     * itself runs later.
     */
    public void switchFragment(Fragment fragment) {
        if (fragment == null) return;
        if (fragment != null && fragment == currentFragment) return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        transaction.show(fragment).commitAllowingStateLoss();
        currentFragment = fragment;
    }

    /**
     * 更新身份验证步骤样式的方法
     */
    public void updateStepStyle(boolean isPhotoStep) {
        stepIconView.setBackgroundResource(isPhotoStep ? R.drawable.shape_9_blue : R.drawable.shape_9_gray);
        loadingView.setBackgroundColor(Color.parseColor(isPhotoStep ? "#00CE75" : "#E3EAFA"));
    }

    /**
     * SMS status 3 blocks entry with a toast and starts nothing. Order type "2" and all other
     * types get different request codes, so the caller can tell the results apart.
     */
    public static void start(Activity activity, PreCheck preCheck, long orderId, String orderType, long countdownTime) {
        if (preCheck.getSmsStatus() == 3) {
            ToastUtils.show(activity, "未通过用车人身份验证,无法开启行程");
            return;
        }
        Intent intent = new Intent(activity, UseCarAuthActivity.class);
        intent.putExtra("PreCheck", preCheck);
        intent.putExtra("orderId", orderId);
        intent.putExtra("countdownTime", countdownTime);
        intent.putExtra("orderType", orderType);
        activity.startActivityForResult(intent, "2".equals(orderType) ? 61747 : 61731);
    }
}
