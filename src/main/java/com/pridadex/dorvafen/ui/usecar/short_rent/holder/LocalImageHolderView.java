/*
 * Shows one ShortOrderCarInfo entry as a card in a banner. The constructor keeps the rent start
 * and end times, initView binds the fields through ButterKnife, and updateUI fills those fields
 * from one car entry. The card gets a selected or normal background, and a full tag appears when
 * the entry has no car available.
 */
package com.pridadex.dorvafen.ui.usecar.short_rent.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.ShortOrderCarInfo;
import com.pridadex.dorvafen.utils.DateUtils2;
import com.pridadex.dorvafen.view.convenientbanner.holder.BannerViewHolder;
import com.pridadex.dorvafen.base.imageloader.ImageLoader;

public class LocalImageHolderView extends BannerViewHolder<ShortOrderCarInfo> {

    @Bind(R.id.ll_container)
    RelativeLayout ll_container;

    @Bind(R.id.ll_content)
    LinearLayout ll_content;

    @Bind(R.id.tv_car_label1)
    TextView tvCarLabel1;
    @Bind(R.id.tv_car_label2)
    TextView tvCarLabel2;
    @Bind(R.id.tv_car_label3)
    TextView tvCarLabel3;
    @Bind(R.id.tv_car_label4)
    TextView tvCarLabel4;
    @Bind(R.id.dian_liang)
    TextView dianLiang;
    @Bind(R.id.tv_avg_price)
    TextView tvAvgPrice;
    @Bind(R.id.tv_select_date)
    TextView tvSelectDate;
    @Bind(R.id.iv_car_img)
    ImageView ivCarImg;
    @Bind(R.id.tv_car_type)
    TextView tvCarType;

    @Bind(R.id.tv_book_order_full)
    TextView tvBookOrderFull;
    /**
     * The rent period is held by the holder, not taken from the data item, and is used only to
     * print the chosen date range.
     */
    private long rentStartTime, rentEndTime;

    /**
     * Because the dates come from the caller, every card built with the same values shows the same
     * selected range whatever car it displays.
     */
    public LocalImageHolderView(View itemView, long rentStartTime, long rentEndTime) {
        super(itemView);
        this.rentStartTime = rentStartTime;
        this.rentEndTime = rentEndTime;
    }


    @Override
    protected void initView(View itemView) {
        // Fills the @Bind fields from itemView; updateUI would hit null fields if this had not run
        // first.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void updateUI(int position, ShortOrderCarInfo data) {
        // The background is set on every call, checked or not, so a reused holder never keeps the
        // previous entry's selected look.
        ll_container.setBackgroundResource(data.isChecked() ? R.drawable.bg_select_car_selected1 : R.drawable.bg_select_car_normal1);
        // A type name "X" with a seat count of 5 reads "X·5座".
        tvCarType.setText(data.getCarTypeName() + "·" + data.getCarSeatNum() + "座");
        // Labels 1 and 2 are forced visible on each update, while labels 3 and 4 keep whatever
        // visibility the layout gives them.
        tvCarLabel1.setVisibility(View.VISIBLE);
        tvCarLabel2.setVisibility(View.VISIBLE);
        tvCarLabel1.setText(data.getCarEngineTypeDesc());
        tvCarLabel2.setText(data.getCarUseType());
        dianLiang.setText(data.getTankVolume() + "公里");
        tvAvgPrice.setText("￥" + data.getDayAvgMoney());
        ImageLoader.getInstance().displayImage(data.getCarTypeImg(), ivCarImg);
        // Both ends use the same month-day pattern, so a range crossing a year end shows no year,
        // e.g. "已选: 12月30日-01月02日".
        tvSelectDate.setText("已选: " + DateUtils2.formatTime(rentStartTime, "MM月dd日") + "-" + DateUtils2.formatTime(rentEndTime, "MM月dd日"));

        // 无可租车辆时显示已满标签
        tvBookOrderFull.setVisibility(data.getHaveCar() == 0 ? View.VISIBLE : View.GONE);
    }
}
