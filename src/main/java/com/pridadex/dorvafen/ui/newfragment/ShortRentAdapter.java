/*
 * Binds LongLeaseChargeBean.CarTypeBean entries to item_short_rent_new rows and keeps each row's
 * child views in a ShortRentHolder stored as the row's tag. Each row shows the car type's image,
 * name, seats, range, minimum daily price, use type and up to three charge packages. The first row
 * can also show an advertisement image taken from the NoticeBean passed to setNotice, and tapping
 * it opens the notice's URL. Taps on a row's top or package area go to the CallBack with the
 * position, while the guide button opens the car type's web page. setNotice does not redraw
 * anything itself, so the ad appears the next time row 0 is bound.
 */
package com.pridadex.dorvafen.ui.newfragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.imageloader.ImageLoader;
import com.pridadex.dorvafen.bean.LongLeaseChargeBean;
import com.pridadex.dorvafen.bean.LongLeaseChargeBean.CarTypeBean;
import com.pridadex.dorvafen.bean.LongLeaseChargeBean.CarTypeBean.opeChargeShortRentPackage;
import com.pridadex.dorvafen.bean.NoticeBean;
import com.pridadex.dorvafen.ui.web.CommonWebActivity;

import java.util.ArrayList;
import java.util.List;

public class ShortRentAdapter extends BaseAdapter {

    Context context;

    /**
     * Held by reference, so changes show only after the adapter is refreshed.
     */
    ArrayList<LongLeaseChargeBean.CarTypeBean> carTypes;
    CallBack callBack;

    public ShortRentAdapter(Context context, ArrayList<LongLeaseChargeBean.CarTypeBean> carTypes, CallBack callBack) {
        this.context = context;
        this.carTypes = carTypes;
        this.callBack = callBack;
    }

    @Override
    public int getCount() {
        return carTypes.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the boxed position, not the car type at it.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {


        ShortRentHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_short_rent_new, null, false);
            holder = new ShortRentHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ShortRentHolder) convertView.getTag();
        }

        final CarTypeBean carType = carTypes.get(i);

        // A null entry returns the row untouched, keeping what it last showed.
        if (carType == null) {
            return convertView;
        }

        ImageLoader.getInstance().displayImage(carType.getCarTypeImg(), R.drawable.car_hint, holder.carImage);

        holder.carType.setText(carType.getCarTypeName());
        holder.seat.setText(carType.getCarSeatNum() + "座");
        holder.range.setText(carType.getTankVolume());
        // Shows the day minimum followed by a fixed unit suffix.
        holder.price.setText(carType.getDayMinMoney() + "元");

        holder.carSize.setText(carType.getCarUseType());


        // The ad shows only on row 0, and only after a notice with a non-empty ad URL has been
        // set. Every other case hides it, which also clears the ad from a recycled view that was
        // row 0 before.
        if (i == 0 && notice != null && !TextUtils.isEmpty(notice.getOrderAdvertisementUrl())) {
            holder.adImage.setVisibility(View.VISIBLE);

            ImageLoader.getInstance().displayImage(notice.getOrderAdvertisementUrl(), holder.adImage);

            // The notice field is read when the ad is tapped, not when the row is bound, so a
            // notice set later changes where the tap goes. An empty URL makes the tap do nothing.
            holder.adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (TextUtils.isEmpty(notice.getUrl())) {
                        return;
                    }

                    CommonWebActivity.start(context, notice.getUrl());
                }
            });
        } else {
            holder.adImage.setVisibility(View.GONE);
        }

        // The top and package areas both count as a row tap. One listener instance serves all
        // three views and captures this row's position and car type.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.tc_layout:
                    case R.id.top_layout:

                        if (callBack != null) {
                            callBack.call(i);
                        }

                        break;

                    case R.id.yczn:


                        CommonWebActivity.start(context, carType.getCarTypeUrl());
                        break;
                }
            }
        };

        // Up to three packages are shown, each as name, yen sign, price; for example, "A" at 99
        // becomes "A¥99". Unused labels and, with no packages, the whole block are hidden, so a
        // recycled row drops the previous car type's packages.
        List<opeChargeShortRentPackage> mPackages = carType.getOpeChargeShortRentPackageList();

        if (mPackages != null && mPackages.size() > 0) {

            if (mPackages.size() > 0) {
                holder.combo1.setVisibility(View.VISIBLE);
                holder.combo1.setText(mPackages.get(0).getName() + "¥" + mPackages.get(0).getPrice());
            }
            if (mPackages.size() > 1) {
                holder.combo2.setVisibility(View.VISIBLE);
                holder.combo2.setText(mPackages.get(1).getName() + "¥" + mPackages.get(1).getPrice());
            } else {
                holder.combo2.setVisibility(View.GONE);
            }
            if (mPackages.size() > 2) {
                holder.combo3.setVisibility(View.VISIBLE);
                holder.combo3.setText(mPackages.get(2).getName() + "¥" + mPackages.get(2).getPrice());
            } else {
                holder.combo3.setVisibility(View.GONE);
            }

            holder.comboLayout.setVisibility(View.VISIBLE);
        } else {
            holder.combo1.setVisibility(View.GONE);
            holder.combo2.setVisibility(View.GONE);
            holder.combo3.setVisibility(View.GONE);

            holder.comboLayout.setVisibility(View.GONE);
        }

        // Listeners are set on every bind, so a recycled row's handlers point at its current
        // position.
        holder.guideButton.setOnClickListener(listener);
        holder.comboArea.setOnClickListener(listener);
        holder.topArea.setOnClickListener(listener);


        return convertView;
    }


    /**
     * Child views of one row, looked up once when the row is inflated.
     */
    class ShortRentHolder {

        View comboLayout;
        View guideButton;

        TextView carType;
        TextView seat;
        TextView range;
        TextView carSize;
        TextView price;

        TextView combo1;
        TextView combo2;
        TextView combo3;


        ImageView carImage;

        View comboArea;
        View topArea;

        ImageView adImage;


        ShortRentHolder(View convertView11) {


            comboLayout = convertView11.findViewById(R.id.taocan);
            guideButton = convertView11.findViewById(R.id.yczn);

            carType = (TextView) convertView11.findViewById(R.id.car_type);

            seat = (TextView) convertView11.findViewById(R.id.seat);

            range = (TextView) convertView11.findViewById(R.id.xuhang);

            carSize = (TextView) convertView11.findViewById(R.id.car_size);

            price = (TextView) convertView11.findViewById(R.id.price);


            carImage = (ImageView) convertView11.findViewById(R.id.car_img);

            comboArea = convertView11.findViewById(R.id.tc_layout);
            topArea = convertView11.findViewById(R.id.top_layout);

            adImage = (ImageView) convertView11.findViewById(R.id.ad_img);

            combo1 = (TextView) convertView11.findViewById(R.id.tc_1);
            combo2 = (TextView) convertView11.findViewById(R.id.tc_2);
            combo3 = (TextView) convertView11.findViewById(R.id.tc_3);

        }
    }


    /**
     * Supplies the first row's ad. It is read when row 0 is bound and again when the ad is tapped.
     */
    NoticeBean notice;

    public void setNotice(NoticeBean notice) {
        this.notice = notice;
    }

    /**
     * Implemented by the host to handle a tap on a row's top or package area; it receives the
     * position in the list.
     */
    public interface CallBack {
        void call(int position);
    }
}
