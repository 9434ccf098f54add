/*
 * Shows the current all-day rental order (car image, mileage, plate and model, price) and switches
 * between a car-control panel and a status-info panel. The host activity pushes data in through
 * refreshOrderInfo, showStatus and the enable/disable methods, and every button click is passed
 * back to a method on that activity. refreshOrderInfo stores the order, which showCostDetails
 * later uses to build a cost-details dialog. Views exist only between createView and
 * onDestroyView, so the update methods catch exceptions rather than crash when called outside that
 * window.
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
import com.pridadex.dorvafen.bean.ShortOrderCarInfo;
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.dialog.AllDayCostDetailsDialog;
import com.pridadex.dorvafen.ui.usecar.AllDayUsingCarActivity;
import com.pridadex.dorvafen.base.log.Logger;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.imageloader.ImageLoader;

public class AllDayUsingCarNormalFragment extends BaseFragment
{
    @Bind(R.id.image_car)
    ImageView mCarImg;

    @Bind(R.id.price)
    TextView  mPriceTv;

    @Bind(R.id.dian_liang)
    TextView  mDianLiangTv;

    @Bind(R.id.chepai_xinghao)
    TextView  mCPXDTv;

    @Bind(R.id.return_car_now)
    TextView  mReturnCarTv;

    @Bind(R.id.call_car)
    View      mCallView;

    @Bind(R.id.find_car)
    View      mFindCarView;

    @Bind(R.id.lock_car)
    View      mLockCarView;

    @Bind(R.id.unlock_car)
    View      mUnLockCarView;

    @Bind(R.id.control_layout)
    View      mControlLayout;

    @Bind(R.id.info_layout)
    View      mInfoLayout;

    @Bind(R.id.info)
    TextView  mInfoTv;

    /**
     * Set in createView and used by every click case except the price ones.
     */
    private AllDayUsingCarActivity activity;

    public static AllDayUsingCarNormalFragment newInstance(@Nullable Bundle arguments)
    {
        AllDayUsingCarNormalFragment clz = new AllDayUsingCarNormalFragment();
        clz.setArguments(arguments);
        return clz;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent)
    {
        // Cast again on each view creation; a host of any other type throws ClassCastException
        // here.
        activity = (AllDayUsingCarActivity) getActivity();
        // Inflated without a parent, so the returned view is not attached here.
        View view = inflater.inflate(R.layout.layout_fragment_using_car_info_all_day, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Runs after super so the bound view fields are released last; update calls after this
        // fail inside their own catch blocks.
        ButterKnife.unbind(this);
    }

    @OnClick({ R.id.find_car, R.id.return_car_now, R.id.use_car_guide, R.id.click_price, R.id.to_location,
            R.id.custom_service, R.id.call_car, R.id.refresh_iv, R.id.lock_car, R.id.unlock_car,
            R.id.price })
    public void onClick(View v)
    {
        // Each id forwards to one host-activity method, except price and click_price, which both
        // open the local cost dialog.
        switch (v.getId())
        {
        case R.id.price:
        case R.id.click_price:
            showCostDetails();
            break;
        case R.id.use_car_guide:
            activity.openCarTypeWeb();
            break;
        case R.id.to_location:
            activity.onDoorClosed();
            break;
        case R.id.custom_service:
            activity.refreshPresenter();
            break;
        case R.id.find_car:
            activity.onDoorOpened();
            break;
        case R.id.return_car_now:
            activity.onCarClosed();
            break;
        case R.id.call_car:
            activity.onStationLoaded();
            break;
        case R.id.lock_car:
            activity.retryCloseCar();
            break;
        case R.id.unlock_car:
            activity.retryOpenDoor();
            break;
        case R.id.refresh_iv:
            activity.refreshCarState();
            break;
        }
    }

    /**
     * Kept so refreshOrderInfo can push fresh data into it while it is showing, and so
     * showCostDetails can replace it.
     */
    private AllDayCostDetailsDialog costDetailsDialog;

    public void refreshOrderInfo(ShortRentOrder rentOrder)
    {
        Logger.log("lihua " + rentOrder.toString());
        this.rentOrder = rentOrder;
        try
        {
            // Car text and image change only when a car type is present; the price below is set in
            // every case.
            if(this.rentOrder.getOpeCarType() != null)
            {
                ShortOrderCarInfo carInfo = rentOrder.getOpeCarType();
                String model = "";

                if(carInfo != null)
                {
                    // For a type named "X" with 5 seats this gives "X·5座", appended after the
                    // plate as "plate | X·5座".
                    model = carInfo.getCarTypeName() + "·" + carInfo.getCarSeatNum() + "座";
                }

                if(rentOrder.getOpeCarInfoVo() != null)
                {
                    // Mileage is shown with the kilometre unit appended.
                    mDianLiangTv.setText(rentOrder.getOpeCarInfoVo().getMileage() + "公里");
                    mCPXDTv.setText(rentOrder.getOpeCarInfoVo().getPlate() + " | " + model);
                    if(rentOrder.getOpeCarInfoVo().getCarType() != null)
                    {
                        // car_hint is the placeholder while the image loads or if none is set.
                        ImageLoader.getInstance().displayImage(
                                rentOrder.getOpeCarInfoVo().getCarType().getCarTypeImg(),
                                R.drawable.car_hint, mCarImg);
                    }
                }
            }
            mPriceTv.setText(this.rentOrder.getRealPrice() + "");
            // If the calculate result is null, this throws, so an open dialog is not refreshed and
            // the error is only logged.
            Logger.log("lihua " + this.rentOrder.getShortOrderCalculateResult().getRentPrice());
            // Only a dialog already on screen is updated; a closed one is rebuilt on the next
            // click.
            if(costDetailsDialog != null && costDetailsDialog.isShowing())
            {
                costDetailsDialog.showOrder(this.rentOrder);
            }
        }
        catch(Exception e)
        {
            Logger.log("lihua " + e.toString());
        }
    }

    /**
     * Null until the first refreshOrderInfo call, and until then the price clicks do nothing.
     */
    private ShortRentOrder rentOrder;

    /**
     * Statuses 1 to 3 disable the return button and show the info panel instead of the controls;
     * any other value, such as 0 or 4, re-enables it and shows the controls. The info text is set
     * in both cases.
     */
    public void showStatus(int orderStatus, String info)
    {
        try
        {
            switch(orderStatus)
            {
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
            mInfoTv.setText(info);
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Covers the return button and the four car controls; enableControls is its exact mirror.
     */
    public void disableControls()
    {
        try
        {
            mReturnCarTv.setEnabled(false);
            mCallView.setEnabled(false);
            mFindCarView.setEnabled(false);
            mLockCarView.setEnabled(false);
            mUnLockCarView.setEnabled(false);
        }
        catch(Exception e)
        {
        }
    }

    public void enableControls()
    {
        try
        {
            mReturnCarTv.setEnabled(true);
            mCallView.setEnabled(true);
            mFindCarView.setEnabled(true);
            mLockCarView.setEnabled(true);
            mUnLockCarView.setEnabled(true);
        }
        catch(Exception e)
        {
        }
    }

    private void showCostDetails()
    {
        if(rentOrder == null)
        {
            return;
        }

        // Any earlier dialog is dismissed first, so only one is open and it always reflects the
        // latest stored order.
        if(costDetailsDialog != null)
        {
            costDetailsDialog.dismiss();
            costDetailsDialog = null;
        }

        costDetailsDialog = new AllDayCostDetailsDialog(getActivity(), rentOrder);
        costDetailsDialog.show();
    }
}
