/*
 * Binds a list of Car objects to item_allday_new rows and keeps each row's child views in an
 * AllDayHolder stored as the row's tag. getView fills in the mileage, plate, car type, seats, car
 * image, charge bar, average daily price and up to three short-rent package labels for the car at
 * that position. It then attaches one click listener to three child views. A tap on the row area
 * goes to the CallBack with the position. The guide button opens a web page for the car type, and
 * the red-package icon opens a RedParkingDialog. The showAction flag, set from outside, controls
 * whether that icon is visible.
 */
package com.pridadex.dorvafen.ui.newfragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseActivity;
import com.pridadex.dorvafen.base.imageloader.ImageLoader;
import com.pridadex.dorvafen.bean.Car;
import com.pridadex.dorvafen.bean.ChargeShortRentPackage;
import com.pridadex.dorvafen.bean.NoticeBean;
import com.pridadex.dorvafen.dialog.RedParkingDialog;
import com.pridadex.dorvafen.ui.web.CommonWebActivity;

import java.util.ArrayList;
import java.util.List;

public class AllDayAdapter extends BaseAdapter {

    Context context;
    List<Car> cars;
    /**
     * May be null, in which case taps on the row area do nothing.
     */
    CallBack callBack;

    public AllDayAdapter(Context context, List<Car> cars, CallBack callBack) {
        this.context = context;
        this.cars = cars;
        this.callBack = callBack;
    }

    @Override
    public int getCount() {
        // Counts the list given to the constructor, which is held by reference, so later changes
        // show only after the adapter is refreshed.
        return cars.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the boxed position, not the Car stored at it.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Read by every getView call. Changing it affects only rows bound afterwards, so visible rows
     * need a refresh such as notifyDataSetChanged.
     */
    private boolean showAction;

    public boolean getShowAction() {
        return showAction;
    }

    public void setShowAction(boolean ifShow) {
        showAction = ifShow;
    }


    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {

        AllDayHolder holder = null;

        if (convertView == null) {

            // Inflated without a parent, so layout params on the root of item_allday_new are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_allday_new, null, false);
            holder = new AllDayHolder(convertView);
            convertView.setTag(holder);

        } else {
            // A recycled row already carries its holder, so each child view is looked up once per
            // row view rather than once per bind.
            holder = (AllDayHolder) convertView.getTag();
        }

        final Car car = cars.get(i);
        // A null entry leaves the recycled view as it was, with the content and listeners of
        // whichever car was bound to it before.
        if (car == null) {
            return convertView;
        }

        // INVISIBLE keeps the icon's space in the layout, so row contents line up whether or not
        // the icon shows.
        holder.redPackageIcon.setVisibility(showAction ? View.VISIBLE : View.INVISIBLE);


        // Concatenating with an empty string makes the argument a String, whatever type getMileage
        // returns.
        holder.lastKilo.setText(car.getMileage() + "");
        holder.plate.setText(car.getPlate());
        if (car.getOpeCarType() != null) {
            holder.carType.setText(car.getOpeCarType().getCarTypeName());
            holder.seat.setText(car.getOpeCarType().getCarSeatNum() + "座");
        }

        // Up to three packages are shown, one per label, and any further packages are not shown.
        // Each label reads name, yen sign, price; for example, name "A" at price 99 gives "A¥99".
        if (car.getCarShortRent() != null) {
            ArrayList<ChargeShortRentPackage> chargeShortRentPackages = car.getCarShortRent().getChargeShortRentPackageList();
            if (chargeShortRentPackages != null && chargeShortRentPackages.size() > 0) {
                if (chargeShortRentPackages.size() > 0) {
                    holder.combo1.setVisibility(View.VISIBLE);
                    holder.combo1.setText(chargeShortRentPackages.get(0).getName() + "¥" + chargeShortRentPackages.get(0).getPrice());
                }
                // combo2 and combo3 are hidden explicitly when their package is absent, because a
                // recycled row may still show them from an earlier car.
                if (chargeShortRentPackages.size() > 1) {
                    holder.combo2.setVisibility(View.VISIBLE);
                    holder.combo2.setText(chargeShortRentPackages.get(1).getName() + "¥" + chargeShortRentPackages.get(1).getPrice());
                } else {
                    holder.combo2.setVisibility(View.GONE);
                }
                if (chargeShortRentPackages.size() > 2) {
                    holder.combo3.setVisibility(View.VISIBLE);
                    holder.combo3.setText(chargeShortRentPackages.get(2).getName() + "¥" + chargeShortRentPackages.get(2).getPrice());
                } else {
                    holder.combo3.setVisibility(View.GONE);
                }

                holder.comboLayout.setVisibility(View.VISIBLE);
            } else {
                // With no packages, the whole package block and its labels are hidden.
                holder.combo1.setVisibility(View.GONE);
                holder.combo2.setVisibility(View.GONE);
                holder.combo3.setVisibility(View.GONE);

                holder.comboLayout.setVisibility(View.GONE);
            }
        } else {
            // Without short-rent data there are no packages to show, so the block is hidden the
            // same way.
            holder.combo1.setVisibility(View.GONE);
            holder.combo2.setVisibility(View.GONE);
            holder.combo3.setVisibility(View.GONE);

            holder.comboLayout.setVisibility(View.GONE);
        }

        // A null car type or a charge string that is not an integer throws here, and the exception
        // is dropped. If the image call throws, the charge bar is not updated either.
        try {
            ImageLoader.getInstance().displayImage(car.getOpeCarType().getCarTypeImg(), R.drawable.car_hint, holder.carImage);

            // The primary progress is pinned at 100 and the remaining charge goes into the
            // secondary progress; for example, "65" sets the secondary bar to 65.
            holder.progress.setProgress(100);
            holder.progress.setSecondaryProgress(Integer.parseInt(car.getSurplusElectric()));
        } catch (Exception e) {
        }


        if (car.getCarShortRent() != null) {
            holder.price.setText("¥" + car.getCarShortRent().getDayAvgMoney());
        }


        // One listener serves all three views and branches on the tapped view's id. It captures
        // this row's position and car and is replaced on every bind, so a recycled row acts on the
        // car it currently shows.
        View.OnClickListener listener = v -> {
            switch (v.getId()) {
                case R.id.click:
                    if (callBack != null) {
                        callBack.callBack(i);
                    }

                    break;

                case R.id.click_zhinan:
                    if (car.getOpeCarType() != null) {
                        CommonWebActivity.start(context, car.getOpeCarType().getCarTypeUrl());
                    }

                    break;

                case R.id.red_package:
                    // The context must be a BaseActivity here, or the cast throws
                    // ClassCastException. The dialog receives the red-parking amount as text
                    // together with the safe price.
                    RedParkingDialog dialog = new RedParkingDialog((BaseActivity) context, car.getRedParkingMoney() + "", car.getSafePrice());
                    dialog.show();
                    break;
            }
        };

        holder.clickArea.setOnClickListener(listener);
        holder.guideButton.setOnClickListener(listener);
        holder.redPackageIcon.setOnClickListener(listener);

        return convertView;
    }


    /**
     * Child views of one row, looked up once when the row is inflated.
     */
    class AllDayHolder {

        ImageView redPackageIcon;
        ImageView carImage;
        TextView lastKilo;
        TextView plate;
        TextView carType;
        TextView seat;

        TextView price;

        View comboLayout;
        View guideButton;

        TextView combo1;
        TextView combo2;
        TextView combo3;

        ProgressBar progress;


        View clickArea;

        AllDayHolder(View convertView) {

            comboLayout = convertView.findViewById(R.id.taocan);
            redPackageIcon = (ImageView) convertView.findViewById(R.id.red_package);

            carImage = (ImageView) convertView.findViewById(R.id.car_img);

            lastKilo = (TextView) convertView.findViewById(R.id.last_kilo);
            plate = (TextView) convertView.findViewById(R.id.plate);

            carType = (TextView) convertView.findViewById(R.id.car_type);

            seat = (TextView) convertView.findViewById(R.id.seat);

            price = (TextView) convertView.findViewById(R.id.price);


            progress = (ProgressBar) convertView.findViewById(R.id.progress);

            guideButton = convertView.findViewById(R.id.click_zhinan);

            clickArea = convertView.findViewById(R.id.click);

            combo1 = (TextView) convertView.findViewById(R.id.tc_1);
            combo2 = (TextView) convertView.findViewById(R.id.tc_2);
            combo3 = (TextView) convertView.findViewById(R.id.tc_3);
        }
    }


    NoticeBean notice;

    public void setNotice(NoticeBean notice) {
        this.notice = notice;
    }

    /**
     * Implemented by the host screen to handle a tap on a row's click area. It receives the row's
     * position in the list.
     */
    public interface CallBack {
        void callBack(int position);
    }
}
