/*
 * Builds list rows from a list of Car objects. A row is inflated from item_car_list_using only
 * when no recycled view is given; its views are then cached in a ViewHolder kept in the row's tag.
 * Each call to getView fills the row with the car's mileage, its plate and type text, and its
 * image. The adapter keeps the caller's ArrayList itself, not a copy, so getCount and getItem read
 * that list as it is at call time.
 */
package com.pridadex.dorvafen.ui.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.Car;
import com.pridadex.dorvafen.base.imageloader.ImageLoader;

import java.util.ArrayList;

public class CarListAdapter extends BaseAdapter {

    Context context;
    ArrayList<Car> cars;

    public CarListAdapter(Context context, ArrayList<Car> cars) {
        this.context = context;
        this.cars = cars;
    }

    @Override
    public int getCount() {
        return cars.size();
    }

    @Override
    public Object getItem(int position) {
        return cars.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the item id, so ids change when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and view lookup happen only for new rows, and a recycled convertView already
        // carries its holder in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_car_list_using, null);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Car car = cars.get(position);
        // A null entry is skipped, so the row keeps whatever it showed before.
        if (null != car) {
            holder.mDianiang.setText(car.getMileage() + "公里");
            // With plate "A1", type name "X" and 5 seats, this gives "A1 | X·5座".
            holder.mCarInfoTv.setText(car.getPlate() + " | " + car.getOpeCarType().getCarTypeName()
                    + "·" + car.getOpeCarType().getCarSeatNum()
                    + "座");
            ImageLoader.getInstance().displayImage(car.getCarImg(), R.drawable.car_hint, holder.mCarImg);
        }
        return convertView;
    }

    /**
     * This is a non-static inner class, and its three fields are filled by ButterKnife.bind when
     * the holder is built.
     */
    class ViewHolder {
        @Bind(R.id.car_img)
        ImageView mCarImg;
        @Bind(R.id.car_info)
        TextView mCarInfoTv;
        @Bind(R.id.dian_liang)
        TextView mDianiang;
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
