/*
 * Binds one ShortOrderCarInfo into a banner page for a rentable car type: name with seat count,
 * engine and use labels, range, average daily price, image and the chosen rental period. The start
 * and end timestamps come from the constructor, so every page bound by one holder shows the same
 * period, while the other fields come from the item. initView caches the child views once, and
 * updateUI reuses them on each bind.
 */
package com.pridadex.dorvafen.ui.usecar.short_rent.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.imageloader.ImageLoader;
import com.pridadex.dorvafen.bean.ShortOrderCarInfo;
import com.pridadex.dorvafen.utils.DateUtils2;
import com.pridadex.dorvafen.view.convenientbanner.holder.BannerViewHolder;

public class ShortOrderCarHolder extends BannerViewHolder<ShortOrderCarInfo> {

    /**
     * Rental period bounds set by whoever creates the holder; for example, a period from 3 to 5
     * May is shown as 已选: 05月03日-05月05日 through the MM月dd日 pattern.
     */
    private long startDate, endDate;
    LinearLayout contentLayout;
    RelativeLayout containerLayout;
    ImageView carImage;
    TextView carTypeText, engineLabel, useTypeLabel, thirdLabel, fourthLabel, batteryText, avgPriceText, dateRangeText, fullBookedText;

    public ShortOrderCarHolder(View itemView, long startDate, long endDate) {
        super(itemView);
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    protected void initView(View view) {
        carTypeText = view.findViewById(R.id.tv_car_type);
        containerLayout = view.findViewById(R.id.ll_container);
        contentLayout = view.findViewById(R.id.ll_content);
        engineLabel = view.findViewById(R.id.tv_car_label1);
        useTypeLabel = view.findViewById(R.id.tv_car_label2);
        thirdLabel = view.findViewById(R.id.tv_car_label3);
        fourthLabel = view.findViewById(R.id.tv_car_label4);
        batteryText = view.findViewById(R.id.dian_liang);
        avgPriceText = view.findViewById(R.id.tv_avg_price);
        dateRangeText = view.findViewById(R.id.tv_select_date);
        carImage = view.findViewById(R.id.iv_car_img);
        fullBookedText = view.findViewById(R.id.tv_book_order_full);
    }

    @Override
    public void updateUI(int position, ShortOrderCarInfo data) {
        // The checked state changes only the card's background drawable, so the selected page
        // stands out without any other view changing.
        containerLayout.setBackgroundResource(data.isChecked() ? R.drawable.bg_select_car_selected1 : R.drawable.bg_select_car_normal1);

        carTypeText.setText(data.getCarTypeName() + "·" + data.getCarSeatNum() + "座");
        // Only the first two label slots are filled here, and their visibility is set on every
        // bind so it does not depend on the layout default.
        engineLabel.setVisibility(View.VISIBLE);
        useTypeLabel.setVisibility(View.VISIBLE);

        engineLabel.setText(data.getCarEngineTypeDesc());
        useTypeLabel.setText(data.getCarUseType());
        // The tank volume value is shown with a kilometre suffix, so 300 reads as 300公里.
        batteryText.setText(data.getTankVolume() + "公里");
        avgPriceText.setText("￥" + data.getDayAvgMoney());

        ImageLoader.getInstance().displayImage(data.getCarTypeImg(), carImage);

        dateRangeText.setText("已选: " + DateUtils2.formatTime(startDate, "MM月dd日") + "-" + DateUtils2.formatTime(endDate, "MM月dd日"));
        // the "fully booked" hint is shown only when no car is available
        fullBookedText.setVisibility((data.getHaveCar() != 0) ? View.GONE : View.VISIBLE);
    }
}
