/*
 * Runs the final "return the car" step of a short-rent order. The order and two flags come from
 * the launching intent, and a hint fragment is shown first. A handler then runs two message
 * chains. One ticks every second: it shows the order's second count as days plus hh:mm:ss and adds
 * one to it locally. The other refetches the order about every 60 seconds while the screen is
 * resumed. submitReturn sends the return; error 1461 either closes the screen or opens the photo
 * fragment and locks back navigation, after which submitReturnWithPhoto resends the request with
 * pictures.
 */
package com.pridadex.dorvafen.ui.usecar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.dorvafen.base.handler.IHandlerMessage;
import com.pridadex.dorvafen.base.handler.WeakHandler;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.bean.AllOrder;
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.bean.eventbus.FinishUseCar;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.ui.MainActivity;
import com.pridadex.dorvafen.ui.pay.ShortRentOrderOtherPayActivity;
import com.pridadex.dorvafen.ui.usecar.photo.BackCarShortRentPhotoFragment;
import com.pridadex.dorvafen.ui.usecar.photo.HintFragment;
import com.pridadex.dorvafen.ui.wallet.PayDepositSuccessActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class BackCarShortRentActivity extends BaseViewActivity implements IHandlerMessage {

    TextView progressStep1;
    TextView progressStep2;
    TextView progressStep3;

    TextView timeView;

    View backButton;
    String position;

    /**
     * Period in milliseconds of the refresh chain (message 61464); onResume measures the remaining
     * wait from lastResumeTime with it.
     */
    private static final long REFRESH_INTERVAL = 60000;
    /**
     * Starts as the intent extra, is replaced by the server's short-order part on each successful
     * fetch, and has its second count raised by one on every tick.
     */
    private ShortRentOrder order;
    private HintFragment hintFragment;
    private WeakHandler handler = new WeakHandler<>(this);
    private BaseFragment currentFragment;

    /**
     * Set when a fetch starts, not on resume; the initial 0 makes the first onResume fetch at
     * once, because the difference from the current time is far above 60000.
     */
    private long lastResumeTime = 0;
    /**
     * Intent extra "isPhoto", default 0; 0 hides step 3, and a 1461 error then closes the screen
     * instead of opening the photo step.
     */
    private int photoFlag;
    /**
     * Intent extra "isOutStop", default 0, sent unchanged as userAgreeOutStop in both return
     * requests.
     */
    private int outStopFlag;
    private BackCarShortRentPhotoFragment feeFragment;
    /**
     * Cleared once the photo step starts; while false, taps on the back view and the hardware back
     * key are both ignored.
     */
    private boolean canBack = true;

    @Override
    protected void configureToolbar(BaseViewActivity.ViewConfig viewConfig) {
        viewConfig.showTitleBar = false;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    /**
     * Splits getSecond() by 86400, 3600 and 60 and zero-pads each part; e.g. 90061 gives day 1
     * then "01:01:01", 3725 gives "01:02:05" with no day part. Returns an empty string without an
     * order.
     */
    private String completeAllorderTime() {
        if (order == null) return "";
        long newAllotTime = order.getSecond();
        int day = (int) (newAllotTime / (24 * 60 * 60));
        int hour = (int) (newAllotTime % (24 * 60 * 60) / (60 * 60));
        int minute = (int) (newAllotTime % (60 * 60) / (60));
        int second = (int) (newAllotTime % 60);
        String remain = "";
        if (day > 0) {
            remain += day + "天  ";
        }
        remain += hour < 10 ? "0" + hour : hour;
        remain += ":";
        remain += minute < 10 ? "0" + minute : minute;
        remain += ":";
        remain += second < 10 ? "0" + second : second;

        return remain;

    }

    /**
     * Restyles the progress bar so step 2 reads as the current step when the photo step begins.
     */
    private void buttonUIChanged() {
        progressStep1.setBackgroundColor(Color.parseColor("#EBF2FE"));
        progressStep2.setBackgroundResource(R.drawable.shape_corner_14_backcar);
        progressStep2.setTextColor(0xff333333);
    }


    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    /**
     * The timestamp is taken before the request, so onResume schedules from the fetch start;
     * errors are ignored and the local count keeps running on the old order.
     */
    private void getNetOrder() {
        lastResumeTime = System.currentTimeMillis();
        new HttpApi().getAllOrders(activity, new JsonCallback<AllOrder>(AllOrder.class) {
            @Override
            public void onSuccess(AllOrder order) {
                if (!isActive()) return;
                //请求成功就更新
                if (order != null) {
                    // Removing any pending tick before sending an immediate one keeps a single
                    // tick chain; two chains would each add a second every second.
                    handler.removeMessages(61463);
                    BackCarShortRentActivity.this.order = order.getOpeShortOrderVo();
                    handler.sendEmptyMessage(61463);
                }
            }

            @Override
            public void onError(HttpError e) {

            }
        });
    }

    /**
     * 显示还车等待提示 Fragment
     */
    public void showHintFragment() {
        // The fragment is added hidden and then shown through switchFragment so that
        // currentFragment tracks it; the null check makes repeat calls do nothing.
        if (hintFragment == null) {
            Bundle bundle = new Bundle();
            hintFragment = HintFragment.newInstance(bundle);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fragment_hint, hintFragment, HintFragment.class.getSimpleName());
            ft.hide(hintFragment);
            ft.commit();
            switchFragment(hintFragment);
        }
    }

    /**
     * 显示还车拍照 Fragment
     */
    public void showFeeFragment() {
        // Shares the R.id.fragment_hint container with the hint fragment; switchFragment hides the
        // hint fragment while showing this one.
        if (feeFragment == null) {
            Bundle bundle = new Bundle();
            feeFragment = BackCarShortRentPhotoFragment.newInstance(bundle);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fragment_hint, feeFragment, BackCarShortRentPhotoFragment.class.getSimpleName());
            ft.hide(feeFragment);
            ft.commit();
            switchFragment(feeFragment);
        }
    }

    @Override
    public void handlerCallback(Message msg) {
        // 61463 drives the one-second display tick, 61464 the periodic server refresh.
        switch (msg.what) {
            case 61463:
                // Re-armed before the work below, so the chain continues even if the update
                // throws.
                handler.removeMessages(61463);
                handler.sendEmptyMessageDelayed(61463, 1000);
                if(isActive() && timeView != null) {
                    timeView.setText(completeAllorderTime());
                }
                // Guarded so that an absent order cannot stop the chain, which is already re-armed
                // above.
                try {
                    order.setSecond(order.getSecond() + 1);
                } catch(Exception e) {
                    e.printStackTrace();
                }
                break;
            case 61464:
                // Re-armed before fetching, so refreshing continues whatever the request result;
                // onPause removes it.
                handler.sendEmptyMessageDelayed(61464, REFRESH_INTERVAL);
                getNetOrder();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request code 188 are passed on to the photo fragment if it exists.
        if (requestCode == 188) {
            if (feeFragment != null) {
                feeFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_car_short_rent);
        progressStep1 = (TextView) findViewById(R.id.progress_1);
        progressStep2 = (TextView) findViewById(R.id.progress_2);
        progressStep3 = (TextView) findViewById(R.id.progress_3);
        timeView = (TextView) findViewById(R.id.time);
        backButton = findViewById(R.id.back);

        // Extras written by start(); missing ints read as 0.
        order = (ShortRentOrder) getIntent().getSerializableExtra("order");
        photoFlag = getIntent().getIntExtra("isPhoto", 0);
        outStopFlag = getIntent().getIntExtra("isOutStop", 0);
        // Shown before the photoFlag check so that the delayed runnable below finds hintFragment
        // set.
        showHintFragment();


        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canBack) {
                    finish();
                }
            }
        });
        if (photoFlag == 0) {
            //不需要拍照
            progressStep2.setText("2.支付");
            progressStep3.setVisibility(View.INVISIBLE);
            // Fragment commits run asynchronously, so the text is set 50 ms later rather than
            // right after the fragment is added.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (hintFragment != null) {
                        hintFragment.setHintText("结束计费");
                    }
                }
            }, 50);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key while the photo step is locked.
            if (!canBack) {
                //不允许直接返回
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the refresh chain stops while paused; the one-second tick keeps running.
        handler.removeMessages(61464);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: last fetch 20 s ago gives the next refresh in 40000 ms; 75 s ago fetches
        // immediately.
        if (System.currentTimeMillis() - lastResumeTime >= REFRESH_INTERVAL) {
            handler.removeMessages(61464);
            handler.sendEmptyMessage(61464);
        } else {
            handler.sendEmptyMessageDelayed(61464, REFRESH_INTERVAL - (System.currentTimeMillis() - lastResumeTime));
        }
    }


    /**
     * Sends the return without pictures; the position is read from the hint fragment, or empty
     * without one.
     */
    public void submitReturn() {
        position = hintFragment == null ? "" : hintFragment.getPosition();
        JSONObject ob = new JSONObject();
        try {
            ob.put("position", position);
            ob.put("isExemption", 0);
            ob.put("shortOrderId", order.getId());
            ob.put("userAgreeOutStop", outStopFlag);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpApi().getShortRentOrderByCode(activity, ob.toString(), new JsonCallback<ShortRentOrder>(ShortRentOrder.class) {

            @Override
            public void onStart() {
                super.onStart();
                if (hintFragment != null) {
                    hintFragment.setLoading(true);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (hintFragment != null) {
                    hintFragment.setLoading(false);
                }
            }

            @Override
            public void onError(HttpError e) {
                // -1 is dropped silently; 1461 moves to the photo step; 1436 to 1439 select a
                // hint-fragment state; any other code gets the callback's default handling.
                switch (e.getCode()) {
                    case -1:
                        break;
                    case 1461: {
                        if (photoFlag == 0) {//不需要拍照的请求失败直接关闭页面
                            showToast("数据通信异常,请重新还车");
                            finish();
                            return;
                        }
                        // Locks leaving the screen, hides the back view, and marks step 2 active
                        // before the photo fragment appears.
                        canBack = false;
                        backButton.setVisibility(View.INVISIBLE);
                        backButton.setEnabled(false);
                        buttonUIChanged();
                        showFeeFragment();
                        break;
                    }
                    case 1436:
                        if (hintFragment != null) {
                            hintFragment.showOutOfRange();
                        }
                        break;
                    case 1437:
                        if (hintFragment != null) {
                            hintFragment.showNotAtStation();
                        }
                        break;
                    case 1438:
                    case 1439:
                        if (hintFragment != null) {
                            hintFragment.showOutStopConfirm();
                        }
                        break;
                    default:
                        super.onError(e);
                        break;
                }
            }

            @Override
            public void onSuccess(ShortRentOrder order) {
                // Status 5 opens the other-payment screen; otherwise the result screen starts with
                // argument 16 only if still active. The activity finishes in both cases.
                org.greenrobot.eventbus.EventBus.getDefault().post(new FinishUseCar());
                showToast("还车成功，感谢您使用摩范出行");
                if (order.getOrderStatus() == 5) {
                    ShortRentOrderOtherPayActivity.start(activity);
                } else {
                    if (isActive()) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new FinishUseCar());
                        PayDepositSuccessActivity.start(activity, 16);
                    }
                }
                finish();
            }
        });
    }


    public void submitReturnWithPhoto() {
        // Builds the same body as submitReturn plus "img", the fragment's picture JSON as a
        // string. No onError override, so every error gets default handling.
        JSONObject jsPics = (feeFragment == null) ? null : feeFragment.buildPicJson();
        position = hintFragment == null ? "" : hintFragment.getPosition();
        JSONObject ob = new JSONObject();
        try {
            ob.put("position", position);
            ob.put("isExemption", 0);
            ob.put("shortOrderId", order.getId());
            ob.put("userAgreeOutStop", outStopFlag);
            ob.put("img", jsPics.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpApi().getShortRentOrderByCode(activity, ob.toString(), new JsonCallback<ShortRentOrder>(ShortRentOrder.class) {
            @Override
            public void onStart() {
                super.onStart();
                if (hintFragment != null) {
                    hintFragment.setLoading(true);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (hintFragment != null) {
                    hintFragment.setLoading(false);
                }
            }

            @Override
            public void onSuccess(ShortRentOrder order) {
                // A null response is ignored and the screen stays open.
                if (order != null) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new FinishUseCar());
                    showToast("还车成功，感谢您使用摩范出行");
                    if (order.getOrderStatus() == 5) {
                        ShortRentOrderOtherPayActivity.start(activity);
                    } else {
                        openActivity(MainActivity.class);
                    }
                    finish();
                }
            }
        });
    }

    /**
     * 切换显示 Fragment
     *
     * @param targetFragment 目标 Fragment
     */
    public void switchFragment(BaseFragment targetFragment) {
        // Hides the current fragment, shows the target and records it; the same target is a no-op,
        // and a thrown exception leaves currentFragment unchanged.
        if (targetFragment == null) {
            return;
        }
        try {
            //若相同则不切换
            if (targetFragment == currentFragment) return;
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (currentFragment != null) {
                ft.hide(currentFragment);
            }
            ft.show(targetFragment)
                    .commit();
            currentFragment = targetFragment;
        } catch (Exception e) {

        }
    }

    /**
     * Writes the extras read in onCreate under the keys "order", "isPhoto" and "isOutStop".
     */
    public static void start(Context context, ShortRentOrder order, int photoFlag, int outStopFlag) {
        Intent intent = new Intent(context, BackCarShortRentActivity.class);
        intent.putExtra("order", order);
        intent.putExtra("isPhoto", photoFlag);
        intent.putExtra("isOutStop", outStopFlag);
        context.startActivity(intent);
    }

}
