/*
 * Return-car screen. It shows a charge/hint fragment, runs an on-screen rental timer, and submits
 * the return report in one or two steps. A WeakHandler drives two repeating messages: 61464
 * re-fetches the current order every minute while the screen is resumed, and 61463 advances the
 * displayed minutes and seconds once per second from the last fetched values. submitReturn sends
 * the first report. When isPhoto is nonzero and the server answers 1461, the screen blocks
 * leaving, advances the progress strip and switches to the photo fragment. finishReturn then sends
 * a second report carrying the photo JSON and the remark saved from the first step.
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
import com.pridadex.dorvafen.base.util.CommonUtils;
import com.pridadex.dorvafen.bean.AllOrder;
import com.pridadex.dorvafen.bean.CommonBean;
import com.pridadex.dorvafen.bean.Order;
import com.pridadex.dorvafen.bean.eventbus.FinishUseCar;
import com.pridadex.dorvafen.bean.eventbus.RefreshEvent;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.ui.MainActivity;
import com.pridadex.dorvafen.ui.booking.BookCarFragment2;
import com.pridadex.dorvafen.ui.pay.NewPayInOrderActivity;
import com.pridadex.dorvafen.ui.usecar.photo.BackCarPhotoFragment;
import com.pridadex.dorvafen.ui.usecar.photo.ChargeFragment;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class BackCarActivity extends BaseViewActivity implements IHandlerMessage {

    @Override
    protected void configure(ViewConfig config) {
        config.showTitleBar = false;

    }

    @Override
    public void initView() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    /**
     * Delivers both timer messages to handlerCallback on this activity.
     */
    private WeakHandler handler = new WeakHandler(this);
    private BaseFragment currentFragment;
    private ChargeFragment hintFragment;
    private BackCarPhotoFragment returnFragment;
    private Order order;
    /**
     * 0 means a two-step flow labelled "2.支付" with no photo step; any other value lets a 1461
     * error lead into the photo step.
     */
    private int isPhoto;
    /**
     * Read from the intent key "lastestrailId", which must match the key written in start.
     */
    private long lastTrailId = 0;
    private int isOutStop = 0;

    /**
     * Views are bound here rather than in the empty initView/initData overrides, and the hint
     * fragment is added before the listeners are wired.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_car);
        progress1 = (TextView) findViewById(R.id.progress_1);
        progress2 = (TextView) findViewById(R.id.progress_2);
        progress3 = (TextView) findViewById(R.id.progress_3);
        timeText = (TextView) findViewById(R.id.time);
        backView = findViewById(R.id.back);
        order = (Order) getIntent().getSerializableExtra("order");
        lastTrailId = getIntent().getLongExtra("lastestrailId", 0);
        isOutStop = getIntent().getIntExtra("isOutStop", 0);
        isPhoto = getIntent().getIntExtra("isPhoto", 0);

        showHintFragment();

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // canExit turns false once the photo step starts, so the back arrow stops
                // finishing the screen from then on.
                if (canExit) {
                    finish();
                }
            }
        });

        if (isPhoto == 0) {
            progress2.setText("2.支付");
            progress3.setVisibility(View.INVISIBLE);
            // The hint fragment was committed asynchronously, so the text change is posted 50 ms
            // later; the null check covers the case where it is still missing.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (hintFragment != null) {
                        hintFragment.setSubmitText("结束计费");
                    }
                }
            }, 50);
        }
    }

    /**
     * Marks step 2 as the current step of the progress strip when the photo step begins.
     */
    private void highlightProgress() {
        progress1.setBackgroundColor(Color.parseColor("#EBF2FE"));
        progress2.setBackgroundResource(R.drawable.shape_corner_14_backcar);
        progress2.setTextColor(0xFF333333);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key while canExit is false keeps the user on the photo step.
        if (keyCode == KeyEvent.KEYCODE_BACK && !canExit) {
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * One minute between order refreshes; onResume and the 61464 handler both schedule against it.
     */
    private static final long REFRESH_INTERVAL_MS = 60 * 1000;
    private long lastRequestTime = 0;
    private boolean canExit = true;

    @Override
    protected void onPause() {
        super.onPause();
        // Only the refresh loop stops while paused; the one-second 61463 tick keeps running.
        handler.removeMessages(61464);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the refresh cycle without restarting it. If the last request was 20 s ago, the
        // next one is delayed 40,000 ms. On first resume lastRequestTime is 0, so it fetches
        // immediately.
        if (System.currentTimeMillis() - lastRequestTime >= REFRESH_INTERVAL_MS) {
            handler.removeMessages(61464);
            handler.sendEmptyMessage(61464);
        } else {
            handler.sendEmptyMessageDelayed(61464, REFRESH_INTERVAL_MS -
                    (System.currentTimeMillis() - lastRequestTime));
        }
    }

    private void fetchOrder() {
        // The time is taken when the request is sent, not when it answers, so the interval counts
        // from send time.
        lastRequestTime = System.currentTimeMillis();
        new HttpApi().getAllOrders(activity, new JsonCallback<AllOrder>(AllOrder.class) {
            @Override
            public void onSuccess(AllOrder order) {
                // Ignores responses that arrive after the activity is gone.
                if (!isActivityAlive()) {
                    return;
                }
                if (order != null) { // 结束其它计时
                    handler.removeMessages(61463);
                    if (order != null) {
                        BackCarActivity.this.order = order.getOpeOrdersVo();
                        // Keeps only the seconds within the current minute, because the tick adds
                        // minutes itself. For example, 125 becomes 5.
                        BackCarActivity.this.order.setSecond(BackCarActivity.this.order.getSecond() % 60);
                    }
                    // The tick starts only after the first successful fetch, so handlerCallback
                    // never formats the intent order's timer.
                    handler.sendEmptyMessage(61463);
                }
            }

            //网络异常
            @Override
            public void onError(HttpError error) {
            }

        });
    }

    /**
     * Acts only once per instance. It reuses a fragment already registered under the tag (the
     * BookCarFragment2 simple name), for example after recreation; otherwise it adds the fragment
     * hidden and reveals it through showFragment so currentFragment stays in step.
     */
    public void showHintFragment() {
        if (hintFragment == null) {
            hintFragment = (ChargeFragment) getSupportFragmentManager().findFragmentByTag(BookCarFragment2.class.getSimpleName());
            if (hintFragment != null) {
                showFragment(hintFragment);
                return;
            }
            Bundle args = new Bundle();
            hintFragment = ChargeFragment.newInstance(args);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fragment_hint, hintFragment, BookCarFragment2.class.getSimpleName()).hide(hintFragment);
            ft.commit();
            showFragment(hintFragment);
        }
    }

    /**
     * Same reuse-or-add pattern as showHintFragment, for the photo fragment under its own
     * class-name tag.
     */
    public void showReturnFragment() {
        if (returnFragment == null) {
            returnFragment = (BackCarPhotoFragment) getSupportFragmentManager().findFragmentByTag(BackCarPhotoFragment.class.getSimpleName());
            if (returnFragment != null) {
                showFragment(returnFragment);
                return;
            }
            Bundle args = new Bundle();
            returnFragment = BackCarPhotoFragment.newInstance(args);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fragment_hint, returnFragment, BackCarPhotoFragment.class.getSimpleName()).hide(returnFragment);
            ft.commit();
            showFragment(returnFragment);
        }
    }

    TextView progress1, progress2, progress3;
    TextView timeText;
    View backView;
    /**
     * Captured in submitReturn and sent again unchanged by finishReturn.
     */
    String remark;

    @Override
    public void handlerCallback(Message message) {
        switch (message.what) {
            case 61464:
                // The next refresh is scheduled before fetching, so the loop continues even when a
                // request fails.
                handler.sendEmptyMessageDelayed(61464, REFRESH_INTERVAL_MS);
                fetchOrder();
                break;
            case 61463:
                // Clearing pending ticks first keeps a single tick per second even after
                // fetchOrder re-sends 61463.
                handler.removeMessages(61463);
                handler.sendEmptyMessageDelayed(61463, 1000);
                // Seconds are zero-padded, so 7 shows as ":07".
                String timeStr = CommonUtils.formatMinuteSecond(order.getRentMinute()) + ":" + (order.getSecond() < 10 ?
                        "0" + order.getSecond() : order.getSecond());
                if (isActivityAlive()) {
                    if (timeText != null) {
                        timeText.setText(timeStr);
                    }
                }
                // Rolls over at 59: the seconds reset to 0 and the minutes go up by 1.
                if (order.getSecond() < 59) {
                    order.setSecond(order.getSecond() + 1);
                } else {
                    order.setSecond(0);
                    order.setRentMinute(order.getRentMinute() + 1);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 188 is forwarded to the photo fragment; other results stop at super.
        if (requestCode == 188) {
            if (returnFragment != null) {
                returnFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void submitReturn() {
        remark = hintFragment == null ? "" : hintFragment.getRemark();
        // First-step report: it passes true and no photo JSON, where finishReturn passes false
        // with photos. The submit button is disabled for the duration of the request.
        new HttpApi().submitReturnReport(activity, order.getId(), lastTrailId, isOutStop, true, remark, null, 0, "", "", new JsonCallback<CommonBean>(CommonBean.class) {
            @Override
            public void onFinish() {
                super.onFinish();
                if (hintFragment != null) {
                    hintFragment.setSubmitEnabled(true);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                if (hintFragment != null) {
                    hintFragment.setSubmitEnabled(false);
                }
            }

            @Override
            public void onSuccess(CommonBean resultObj) {
                if (activity != null) {
                    // Type 0 orders go on to payment; other types broadcast RefreshEvent(1) and
                    // return to the main screen.
                    if (order.getType() == 0) {
                        NewPayInOrderActivity.startFromReturnCar(activity, order.getId() + "");
                        showToast("还车成功，感谢您使用悦途用车");
                    } else {
                        EventBus.getDefault().post(new RefreshEvent(1));
                        startActivity(new Intent(activity, MainActivity.class));
                    }
                    activity.finish();
                }
            }

            @Override
            public void onError(HttpError error) {
                switch (error.getCode()) {
                    // Code -1 is ignored silently; 1436–1439 are shown inside the hint fragment;
                    // unlisted codes fall back to the default error handling.
                    case -1:
                        break;
                    case 1436:
                        if (hintFragment != null) {
                            hintFragment.showParkingError();
                        }
                        break;
                    case 1437:
                        if (hintFragment != null) {
                            hintFragment.showReturnAreaError();
                        }
                        break;
                    case 1438:
                    case 1439:
                        if (hintFragment != null) {
                            hintFragment.showStatusError();
                        }
                        break;
                    case 1461:
                        // Without the photo step, this error ends the screen and the user must
                        // start the return again.
                        if (isPhoto == 0) {
                            showToast("数据通信异常,请重新还车");
                            finish();
                        } else {
                            // Locks both the back arrow and the back key, then moves to the photo
                            // step for finishReturn.
                            canExit = false;
                            backView.setVisibility(View.INVISIBLE);
                            backView.setEnabled(false);
                            highlightProgress();
                            showReturnFragment();
                        }
                        break;
                    default:
                        super.onError(error);
                        break;
                }
            }
        });
    }

    /**
     * Second-step report. Photos are null if the photo fragment was never created. Errors use the
     * default handling, and submit is re-enabled in onFinish whatever the outcome.
     */
    public void finishReturn() {
        JSONObject photos = returnFragment == null ? null : returnFragment.buildPicJson();
        new HttpApi().submitReturnReport(activity, order.getId(), lastTrailId, isOutStop, false, remark, photos, 0, "", "", new JsonCallback<CommonBean>(CommonBean.class) {
            @Override
            public void onFinish() {
                super.onFinish();
                if (returnFragment != null) {
                    returnFragment.enableSubmit();
                }
            }

            @Override
            public void onSuccess(CommonBean resultObj) {
                if (activity != null) {
                    // Posts FinishUseCar before moving to payment, for any subscribers listening
                    // for the end of the rental.
                    EventBus.getDefault().post(new FinishUseCar());
                    showToast("还车成功，感谢您使用悦途用车");
                    NewPayInOrderActivity.startFromReturnCar(activity, order.getId() + "");
                    finish();
                }
            }
        });
    }

    /**
     * Does nothing for null or for the fragment already shown. It hides the previous fragment in
     * the same transaction, and if anything throws, currentFragment keeps its old value.
     */
    public void showFragment(BaseFragment fragment) {
        if (fragment == null) {
            return;
        }
        try {
            if (fragment == currentFragment) {
                return;
            }
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (currentFragment != null) {
                ft.hide(currentFragment);
            }
            ft.show(fragment).commit();
            currentFragment = fragment;
        } catch (Exception e) {
        }
    }

    /**
     * These extra keys must match those read in onCreate, including the spelling "lastestrailId".
     */
    public static void start(Context context, Order order, long lastTrailId, int isOutStop, int isPhoto) {
        Intent intent = new Intent(context, BackCarActivity.class);
        intent.putExtra("order", order);
        intent.putExtra("lastestrailId", lastTrailId);
        intent.putExtra("isOutStop", isOutStop);
        intent.putExtra("isPhoto", isPhoto);
        context.startActivity(intent);
    }

}
