/*
 * Lower panel of the using-car screen: it shows the current order's car, mileage, plate and price,
 * and turns taps into calls on the hosting UsingCarActivity. The activity pushes data in through
 * showOrder, updateStatus and the enable/disable pair, while onClick sends actions back. Each push
 * method catches and discards its own exceptions, so a call made before createView or after
 * onDestroyView stops quietly instead of crashing. The last order passed to showOrder is kept, so
 * the cost dialog can be opened from it and refreshed while it is open.
 */
package com.pridadex.dorvafen.ui.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.OpenCarInfo;
import com.pridadex.dorvafen.bean.Order;
import com.pridadex.dorvafen.dialog.CostDetailsDialog;
import com.pridadex.dorvafen.ui.usecar.UsingCarActivity;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.imageloader.ImageLoader;

public class UsingCarNormalFragment extends BaseFragment {
    /**
     * At most one cost dialog is referenced: showCostDetails replaces it, and showOrder rebinds it
     * while it is showing.
     */
    private CostDetailsDialog costDetailsDialog;
    /**
     * Set in createView by a cast, so this fragment can only be attached to a UsingCarActivity;
     * any other host makes creation throw ClassCastException.
     */
    private UsingCarActivity activity;
    @Bind(R.id.image_car)
    ImageView mCarImg;
    @Bind(R.id.price)
    TextView mPriceTv;
    @Bind(R.id.dian_liang)
    TextView mDianLiangTv;
    @Bind(R.id.chepai_xinghao)
    TextView mCPXDTv;
    @Bind(R.id.return_car_now)
    TextView mReturnCarTv;
    @Bind(R.id.call_car)
    View mCallView;
    @Bind(R.id.find_car)
    View mFindCarView;
    @Bind(R.id.lock_car)
    View mLockCarView;
    @Bind(R.id.unlock_car)
    View mUnLockCarView;
    @Bind(R.id.control_layout)
    View mControlLayout;
    @Bind(R.id.info_layout)
    View mInfoLayout;
    @Bind(R.id.info)
    TextView mInfoTv;
    /**
     * Last order given to showOrder; it stays null until then, and while it is null
     * showCostDetails does nothing.
     */
    private Order order;

    public static UsingCarNormalFragment newInstance(@Nullable Bundle args) {
        UsingCarNormalFragment f = new UsingCarNormalFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        activity = (UsingCarActivity) getActivity();
        // Inflated with a null root, so layout parameters on the layout's root element are not
        // resolved against a parent here.
        View view = inflater.inflate(R.layout.layout_fragment_using_car_info, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields, so later calls into the push methods hit null views and end in
        // their catch blocks.
        ButterKnife.unbind(this);
    }


    @OnClick({R.id.to_location, R.id.click_price, R.id.refresh_iv, R.id.return_car_now,
            R.id.call_car, R.id.find_car, R.id.lock_car, R.id.unlock_car, R.id.custom_service,
            R.id.use_car_guide, R.id.price})
    public void onClick(View v) {
        // The price text and the separate price-detail target share one branch; every other id
        // calls exactly one activity method and keeps no state here, and ids not listed do
        // nothing.
        switch (v.getId()) {
            case R.id.price:
            case R.id.click_price:          // 点击查看详情
                showCostDetails();
                break;
            case R.id.to_location:          // 回到中心
                activity.onBluetoothDisconnected();
                break;
            case R.id.refresh_iv:           // 刷新
                activity.onCarOpenSuccess();
                break;
            case R.id.return_car_now:       // 现在还车
                activity.onCarLocked();
                break;
            case R.id.call_car:             // 呼叫
                activity.onUnlockCarStart();
                break;
            case R.id.find_car:             // 找车
                activity.onBluetoothConnected();
                break;
            case R.id.lock_car:             //锁车
                activity.retryCloseDoor();
                break;
            case R.id.unlock_car:           //解锁
                activity.retryOpenDoor();
                break;
            case R.id.custom_service:       // 客服
                activity.refreshCarStatus();
                break;
            case R.id.use_car_guide:        // 用车帮助
                activity.openCarTypeWebPage();
                break;
        }
    }

    public void showOrder(Order newOrder) {
        this.order = newOrder;
        try {
            if (order.getOpeCarInfo() != null) {
                OpenCarInfo.carType carType = newOrder.getOpeCarInfo().getCarType();
                // The ternary covers the whole concatenation: a null type gives an empty suffix,
                // otherwise name·seats座. For example, name A with 5 seats gives A·5座, so the plate
                // line reads plate | A·5座.
                String carTypeName = (carType == null) ? "" : carType.getCarTypeName()
                        + "·" + carType.getCarSeatNum() + "座";
                mDianLiangTv.setText(newOrder.getOpeCarInfo().getMileage() + "公里");
                mCPXDTv.setText(newOrder.getOpeCarInfo().getPlate() + " | " + carTypeName);
                // The image is only requested when a car type exists; car_hint is the placeholder
                // the loader is given.
                if (order.getOpeCarInfo().getCarType() != null) {
                    ImageLoader.getInstance().displayImage(newOrder.getOpeCarInfo().getCarType().getCarTypeImg(),
                            R.drawable.car_hint, mCarImg);
                }
            }
            // The price is set even when the car info is null; appending an empty string turns the
            // value into text.
            mPriceTv.setText(order.getOrderPrice() + "");
            // An open dialog is rebound to the new order so its figures follow updates; a closed
            // one is left alone, because showCostDetails builds a fresh one anyway.
            if (costDetailsDialog != null && costDetailsDialog.isShowing()) {
                costDetailsDialog.bindOrder(order);
            }
        } catch (Exception e) {
        }
    }

    public void updateStatus(int status, String str) {
        try {
            // Statuses 1, 2 and 3 hide the controls, show the info panel and disable the return
            // button; any other value, including 0 or a negative one, restores the controls. For
            // example, 2 shows the info panel and 4 shows the controls.
            switch (status) {
                case 1:
                case 2:
                case 3:
                    mReturnCarTv.setEnabled(false);
                    mControlLayout.setVisibility(View.GONE);
                    mInfoLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    mReturnCarTv.setEnabled(true);
                    mInfoLayout.setVisibility(View.GONE);
                    mControlLayout.setVisibility(View.VISIBLE);
                    break;
            }
            // The text is applied in both branches, even while the info panel is hidden.
            mInfoTv.setText(str);
        } catch (Exception e) {
        }
    }

    /**
     * Only the return button and the four car controls are toggled; the price, refresh and other
     * click targets stay active.
     */
    public void disableControls() {
        try {
            mReturnCarTv.setEnabled(false);
            mCallView.setEnabled(false);
            mFindCarView.setEnabled(false);
            mLockCarView.setEnabled(false);
            mUnLockCarView.setEnabled(false);
        } catch (Exception e) {
        }
    }

    public void enableControls() {
        try {
            mReturnCarTv.setEnabled(true);
            mCallView.setEnabled(true);
            mFindCarView.setEnabled(true);
            mLockCarView.setEnabled(true);
            mUnLockCarView.setEnabled(true);
        } catch (Exception e) {
        }
    }

    private void showCostDetails() {
        // Without an order there is nothing to show, so price taps are ignored until showOrder has
        // run.
        if (order == null) return;
        // The previous dialog is dismissed before it is replaced, so two never stack and the field
        // always points at the one shown.
        if (costDetailsDialog != null) {
            costDetailsDialog.dismiss();
            costDetailsDialog = null;
        }
        costDetailsDialog = new CostDetailsDialog(getActivity(), order);
        costDetailsDialog.show();
    }
}
