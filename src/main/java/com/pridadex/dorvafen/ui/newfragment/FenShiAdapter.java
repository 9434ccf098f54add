package com.pridadex.dorvafen.ui.newfragment;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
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
import com.pridadex.dorvafen.base.util.CommonUtils;
import com.pridadex.dorvafen.bean.Car;
import com.pridadex.dorvafen.bean.NoticeBean;
import com.pridadex.dorvafen.dialog.RedParkingDialog;
import com.pridadex.dorvafen.ui.web.CommonWebActivity;

import java.math.BigDecimal;
import java.util.List;

public class FenShiAdapter extends BaseAdapter {

    Context context;
    List<Car> cars;
    CallBack callBack;

    public FenShiAdapter(Context context, List<Car> cars, CallBack callBack) {
        this.context = context;
        this.cars = cars;
        this.callBack = callBack;
    }

    @Override
    public int getCount() {
        return cars.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private boolean showAction;

    public void setShowAction(boolean ifShow) {
        showAction = ifShow;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        FenShiHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fenshi_new, null, false);
            holder = new FenShiHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (FenShiHolder) convertView.getTag();
        }

        if (position == 0) {

            if (notice != null && !TextUtils.isEmpty(notice.getOrderAdvertisementUrl())) {
                ImageLoader.getInstance().displayImage(notice.getOrderAdvertisementUrl(), holder.adImage);
                holder.adImage.setVisibility(View.VISIBLE);

                holder.bottomLine.setVisibility(View.GONE);
            } else {
                holder.bottomLine.setVisibility(View.VISIBLE);
                holder.adImage.setVisibility(View.GONE);
            }

        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
            holder.adImage.setVisibility(View.GONE);
        }


        holder.adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (TextUtils.isEmpty(notice.getUrl())) {
                    return;
                }

                CommonWebActivity.start(context, notice.getUrl());
            }
        });


        final Car car = cars.get(position);

        if (car == null) {
            return convertView;
        }

        holder.redPackageIcon.setVisibility(showAction ? View.VISIBLE : View.INVISIBLE);


        ImageLoader.getInstance().displayImage(car.getOpeCarType().getCarTypeImg(), R.drawable.car_hint, holder.carImage);

        holder.lastKilo.setText(car.getMileage() + "");

        holder.plate.setText(car.getPlate());

        if (car.getOpeCarType() != null) {
            holder.carType.setText(car.getOpeCarType().getCarTypeName());
            holder.seat.setText(car.getOpeCarType().getCarSeatNum() + "座");
        }


        holder.redPackageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RedParkingDialog dialog = new RedParkingDialog((BaseActivity) context, car.getRedParkingMoney() + "", car.getSafePrice());
                dialog.show();
            }
        });

        try {
            holder.progress.setProgress(100);
            holder.progress.setSecondaryProgress(Integer.parseInt(car.getSurplusElectric()));
        } catch (Exception e) {
        }


        holder.combo1.setVisibility(TextUtils.isEmpty(car.getNightChargeUpLimit()) ? View.GONE : View.VISIBLE);
        holder.combo2.setVisibility(TextUtils.isEmpty(car.getDayChargeUpLimit()) ? View.GONE : View.VISIBLE);

        holder.combo1.setText(car.getNightChargeUpLimit() + "");
        holder.combo2.setText(car.getDayChargeUpLimit() + "");

        holder.comboLayout.setVisibility(TextUtils.isEmpty(car.getNightChargeUpLimit()) && TextUtils.isEmpty(car.getDayChargeUpLimit()) ? View.GONE : View.VISIBLE);

        Car.OpeChargeBase baseBean = car.getOpeChargeBase();
        if (baseBean != null) {

            holder.priceText1.setText("¥" + CommonUtils.trimZeroSuffix(car.getTimeNormalPriceMin() + ""));
            holder.priceText3.setText("¥" + CommonUtils.trimZeroSuffix(baseBean.getMileageNormalPrice() + ""));


            if (car.getTimeNormalPriceMin().compareTo(new BigDecimal("0")) <= 0) {
                holder.priceText1.setVisibility(View.GONE);
                holder.priceText2.setVisibility(View.GONE);
            } else {
                holder.priceText1.setVisibility(View.VISIBLE);
                holder.priceText2.setVisibility(View.VISIBLE);
            }
            if (baseBean.getMileageNormalPrice().compareTo(new BigDecimal("0")) <= 0) {
                holder.priceText3.setVisibility(View.GONE);
                holder.priceText4.setVisibility(View.GONE);
                holder.priceText2.setText("/分钟");
            } else {
                holder.priceText3.setVisibility(View.VISIBLE);
                holder.priceText4.setVisibility(View.VISIBLE);
            }


            if (car.getOriginalTimeNormalPriceMin() != null && car.getOriginalTimeNormalPriceMin().compareTo(car.getTimeNormalPriceMin()) > 0) {
                holder.hintText1.setVisibility(View.VISIBLE);
                holder.hintText2.setVisibility(View.VISIBLE);

                holder.hintText1.setText("¥" + CommonUtils.trimZeroSuffix(car.getOriginalTimeNormalPriceMin() + ""));
                holder.hintText1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            } else {
                holder.hintText1.setVisibility(View.GONE);
                holder.hintText2.setVisibility(View.GONE);
            }


            if (baseBean.getOriginalMileageNormalPrice() != null && baseBean.getOriginalMileageNormalPrice().compareTo(baseBean.getMileageNormalPrice()) > 0) {
                holder.hintText3.setVisibility(View.VISIBLE);
                holder.hintText4.setVisibility(View.VISIBLE);

                holder.hintText2.setText("/分钟+");

                holder.hintText3.setText("¥" + CommonUtils.trimZeroSuffix(baseBean.getOriginalMileageNormalPrice() + ""));
                holder.hintText3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            } else {
                holder.hintText2.setText("/分钟");

                holder.hintText3.setVisibility(View.GONE);
                holder.hintText4.setVisibility(View.GONE);
            }

        }


        View.OnClickListener listener = v -> {
            switch (v.getId()) {
                case R.id.click_1:
                case R.id.click_2:

                    callBack.call(position);

                    break;

                case R.id.click_zhinan:
                    if (car.getOpeCarType() != null) {
                        CommonWebActivity.start(context, car.getOpeCarType().getCarTypeUrl());
                    }

                    break;
            }
        };

        holder.clickOne.setOnClickListener(listener);
        holder.clickTwo.setOnClickListener(listener);

        holder.guideButton.setOnClickListener(listener);

        return convertView;
    }


    class FenShiHolder {
        ImageView redPackageIcon;
        ImageView carImage;
        TextView lastKilo;
        TextView plate;
        TextView carType;
        TextView seat;

        View priceLayout;
        TextView priceText1;
        TextView priceText2;
        TextView priceText3;
        TextView priceText4;

        TextView hintText1;
        TextView hintText2;
        TextView hintText3;
        TextView hintText4;

        View comboLayout;
        View guideButton;

        TextView combo1;
        TextView combo2;

        ProgressBar progress;

        View clickOne;
        View clickTwo;

        ImageView adImage;
        View bottomLine;


        FenShiHolder(View convertView) {

            comboLayout = convertView.findViewById(R.id.taocan);

            clickOne = convertView.findViewById(R.id.click_1);
            clickTwo = convertView.findViewById(R.id.click_2);

            guideButton = convertView.findViewById(R.id.click_zhinan);
            adImage = (ImageView) convertView.findViewById(R.id.ad_img);
            bottomLine = convertView.findViewById(R.id.bt_line);

            redPackageIcon = (ImageView) convertView.findViewById(R.id.red_package);

            carImage = (ImageView) convertView.findViewById(R.id.car_img);

            lastKilo = (TextView) convertView.findViewById(R.id.last_kilo);
            plate = (TextView) convertView.findViewById(R.id.plate);

            carType = (TextView) convertView.findViewById(R.id.car_type);

            seat = (TextView) convertView.findViewById(R.id.seat);

            priceLayout = convertView.findViewById(R.id.layout_price1);
            priceText1 = (TextView) convertView.findViewById(R.id.text1);
            priceText2 = (TextView) convertView.findViewById(R.id.text2);
            priceText3 = (TextView) convertView.findViewById(R.id.text3);
            priceText4 = (TextView) convertView.findViewById(R.id.text4);

            hintText1 = (TextView) convertView.findViewById(R.id.hint_1);
            hintText2 = (TextView) convertView.findViewById(R.id.hint_2);
            hintText3 = (TextView) convertView.findViewById(R.id.hint_3);
            hintText4 = (TextView) convertView.findViewById(R.id.hint_4);


            combo1 = (TextView) convertView.findViewById(R.id.tc_1);
            combo2 = (TextView) convertView.findViewById(R.id.tc_2);

            progress = (ProgressBar) convertView.findViewById(R.id.progress);
        }
    }


    NoticeBean notice;

    public void setNotice(NoticeBean notice) {
        this.notice = notice;
    }

    public interface CallBack {
        void call(int position);
    }
}
