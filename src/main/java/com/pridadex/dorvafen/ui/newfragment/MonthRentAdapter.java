/*
 * Binds MonthCarBean entries to item_month rows and keeps each row's child views in a
 * MonthRentHolder stored as the row's tag. getView shows the car-type image, range, type name,
 * seat count, engine description and monthly package price for the entry at that position. A
 * single listener per row sends row taps to the CallBack and guide taps to a web page for the car
 * type. Only the first row shows its top divider.
 */
package com.pridadex.dorvafen.ui.newfragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.imageloader.ImageLoader;
import com.pridadex.dorvafen.bean.MonthCarBean;
import com.pridadex.dorvafen.ui.web.CommonWebActivity;

import java.util.List;

public class MonthRentAdapter extends BaseAdapter {

    Context context;
    List<MonthCarBean> cars;
    CallBack callBack;

    @Override
    public int getCount() {
        // Size of the list given to the constructor. The list is held by reference, so changes
        // show only after the adapter is refreshed.
        return cars.size();
    }

    @Override
    public Object getItem(int i) {
        return cars.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public MonthRentAdapter(Context context, List<MonthCarBean> cars, CallBack callBack) {
        this.context = context;
        this.cars = cars;
        this.callBack = callBack;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {


        MonthRentHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_month, null, false);
            holder = new MonthRentHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (MonthRentHolder) convertView.getTag();
        }

        // Set before the null check, so every row gets the right divider. GONE on all rows except
        // position 0 clears a divider left on a recycled view that was the first row.
        holder.topLine.setVisibility(i == 0 ? View.VISIBLE : View.GONE);


        final MonthCarBean bean = cars.get(i);

        // A null entry keeps whatever the recycled view showed before.
        if (bean == null) {
            return convertView;
        }

        ImageLoader.getInstance().displayImage(bean.getCarTypeImg(), R.drawable.car_hint, holder.carImage);

        holder.range.setText(bean.getTankVolume());
        holder.carType.setText(bean.getCarTypeName());
        holder.seat.setText(bean.getCarSeatNum() + "座");
        holder.carSize.setText(bean.getCarEngineTypeDesc());
        // The price is cleared when there is no monthly package, because a recycled row may still
        // hold the previous car's price.
        if (bean.getMonthShortRentPackage() != null) {
            holder.price.setText("¥" + bean.getMonthShortRentPackage().getPrice());
        } else {
            holder.price.setText("");
        }


        // Rebuilt on each bind so it captures this row's position and bean. A null callBack makes
        // row taps do nothing.
        View.OnClickListener listener = view -> {
            switch (view.getId()) {
                case R.id.click:
                    if (callBack != null) {
                        callBack.call(i);
                    }
                    break;

                case R.id.click_zhinan:
                    CommonWebActivity.start(context, bean.getCarTypeUrl());
                    break;
            }
        };

        holder.guideButton.setOnClickListener(listener);
        holder.clickArea.setOnClickListener(listener);

        return convertView;
    }

    /**
     * Child views of one row, looked up once when the row is inflated.
     */
    class MonthRentHolder {

        ImageView carImage;
        View topLine;
        TextView range;
        TextView carType;
        TextView seat;
        TextView price;
        TextView carSize;

        //打开车型说明页面的按钮
        View guideButton;

        //点击选择车辆的区域
        View clickArea;


        MonthRentHolder(View convertView) {

            carImage = (ImageView) convertView.findViewById(R.id.car_img);
            topLine = convertView.findViewById(R.id.top_line);
            range = (TextView) convertView.findViewById(R.id.xuhang);
            carType = (TextView) convertView.findViewById(R.id.car_type);
            seat = (TextView) convertView.findViewById(R.id.seat);
            price = (TextView) convertView.findViewById(R.id.price);

            carSize = (TextView) convertView.findViewById(R.id.car_size);
            guideButton = convertView.findViewById(R.id.click_zhinan);
            clickArea = convertView.findViewById(R.id.click);
        }
    }


    /**
     * Implemented by the host to handle a tap on a row; it receives the position in the list.
     */
    public interface CallBack {
        void call(int position);
    }
}
