/*
 * Lists coupons and, when opened for an order, lets the user pick one and returns it to the
 * caller. The orderId extra picks the mode: -1 loads every coupon as a plain list, while a real id
 * loads that order's coupons, enables item taps and shows the not-use button. Both of these finish
 * with RESULT_OK and a couponId extra, where 0 means no coupon. A StateLayout owns the content:
 * createContentView binds the list and button, loadData calls loadCouponList, and the responses
 * switch it between loaded and error states.
 */
package com.pridadex.dorvafen.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.google.gson.reflect.TypeToken;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.log.Logger;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.bean.CouponBean;
import com.pridadex.dorvafen.common.StateLayout;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.ui.pay.adapter.PaySelectAvailableCouponAdapter;
import com.pridadex.dorvafen.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class PaySelectAvailableCouponActivity extends BaseViewActivity {

    XListView couponListView;

    Button notUseButton;

    private PaySelectAvailableCouponAdapter couponAdapter;
    /**
     * Created once in initLayout and handed to the adapter. Responses clear and refill this same
     * list so notifyDataSetChanged shows them; assigning a new list would leave the adapter on the
     * old one.
     */
    private List<CouponBean> coupons;
    private StateLayout stateLayout;
    /**
     * -1 means no order was given; buildIntent always supplies a real id.
     */
    private long orderId = -1;


    private void loadCouponList() {
        if (orderId == -1) {
            new HttpApi().listCoupons(context, new JsonCallback<List<CouponBean>>(new TypeToken<List<CouponBean>>() {
            }.getType()) {
                @Override
                public void onSuccess(List<CouponBean> availableCoupons) {
                    // In the all-coupons mode, a null or empty list goes to handleError with a
                    // blank HttpError, so the state layout shows its error view rather than an
                    // empty list.
                    if (availableCoupons != null && availableCoupons.size() > 0) {
                        coupons.clear();
                        coupons.addAll(availableCoupons);
                        if (couponAdapter != null) {
                            couponAdapter.notifyDataSetChanged();
                        }
                        stateLayout.showLoaded();
                        if (orderId != -1) {
                            mBackIv.setImageResource(R.drawable.bg_btn_x_cancel);
                        }
                    } else {
                        stateLayout.handleError(new HttpError());
                    }
                }

                @Override
                public void onFailure(HttpError err) {
                    Logger.log(err.getErrorMessage());
                    stateLayout.handleError(err);
                }
            });
        } else {
            new HttpApi()
                    .listCouponsById(context, orderId, new JsonCallback<List<CouponBean>>(new TypeToken<List<CouponBean>>() {
                            }.getType()) {
                                @Override
                                public void onSuccess(List<CouponBean> availableCoupons) {
                                    // In order mode an empty result still counts as loaded,
                                    // leaving an empty list with the not-use button still usable.
                                    coupons.clear();
                                    if (availableCoupons != null) {
                                        coupons.addAll(availableCoupons);
                                    }
                                    if (couponAdapter != null) {
                                        couponAdapter.notifyDataSetChanged();
                                    }
                                    stateLayout.showLoaded();
                                }

                                @Override
                                public void onFailure(HttpError err) {
                                    Logger.log(err.getErrorMessage());
                                    stateLayout.handleError(err);
                                }
                            });
        }
    }

    @Override
    public void initData() {
        // Relies on coupons already being created in initLayout.
        couponAdapter = new PaySelectAvailableCouponAdapter(this, coupons);
        couponListView.setPullLoadEnable(false);
        couponListView.setPullRefreshEnable(false);
        couponListView.setAdapter(couponAdapter);
        if (orderId != -1) {
            couponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Logger.log(position);
                    // Item positions are offset by one, so position 1 maps to coupons index 0.
                    long couponId = coupons.get(position - 1).getId();
                    Intent intent = new Intent();
                    intent.putExtra("couponId", couponId);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            // The not-use button is shown only in order mode, where a choice is returned to a
            // caller.
            notUseButton.setVisibility(View.VISIBLE);
        } else {
            notUseButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_notUseCoupon:
                Intent intent = new Intent();
                // Sends couponId 0, which PayInOrderDetailActivity reads as no coupon and uses to
                // reset its coupon label.
                intent.putExtra("couponId", 0L);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    protected int getTitleBarColor() {
        return super.getTitleBarColor();
    }

    @Override
    public void onRetry() {
    }

    @Override
    protected void configure(ViewConfig config) {
        config.title = "优惠券";
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        // Read before the state layout is built, so loadCouponList and initData see the right
        // mode; a missing extra gives -1.
        orderId = getIntent().getLongExtra("orderId", -1);
        coupons = new ArrayList<>();
        // The anonymous StateLayout supplies the content view, the load action and the image for
        // its no-data state; setup and setStateLayout then attach it.
        stateLayout = new StateLayout(this) {
            @Override
            public View createContentView() {
                View view = inflateLayout(R.layout.activity_pay_select_available_coupon);
                couponListView = (XListView) view.findViewById(R.id.xlv_couponList);
                notUseButton = (Button) view.findViewById(R.id.btn_notUseCoupon);
                notUseButton.setOnClickListener(PaySelectAvailableCouponActivity.this);
                mRootLayout.setBackgroundColor(getResources().getColor(R.color.color_f5f6f7));
                return view;
            }

            @Override
            public void loadData() {
                loadCouponList();
            }

            @Override
            public int getImageRes() {
                return R.drawable.ic_no_coupon;
            }
        };
        stateLayout.setup();
        setStateLayout(stateLayout);
    }

    /**
     * Always passes a real id, so a picker opened this way runs in order mode.
     */
    public static Intent buildIntent(Context context, long orderId) {
        Intent intent = new Intent(context, PaySelectAvailableCouponActivity.class);
        intent.putExtra("orderId", orderId);
        return intent;
    }
}
