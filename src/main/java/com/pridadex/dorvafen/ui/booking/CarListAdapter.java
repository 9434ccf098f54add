/*
 * Backs a list of cars in which each row shows the car's mileage, plate, type name, seat count and
 * image. getView inflates a row layout only when no row is handed in for reuse, caches the row's
 * child views in a holder kept as the view's tag, and refills them from the car at that position.
 */
package com.pridadex.dorvafen.ui.booking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.imageloader.ImageLoader;
import com.pridadex.dorvafen.bean.Car;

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
    public Object getItem(int i) {
        return cars.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id names a slot, not a particular car.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CarItemHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_car_list_using, null);
            holder = new CarItemHolder(view);
            view.setTag(holder);
        } else {
            holder = (CarItemHolder) view.getTag();
        }

        Car car = cars.get(i);
        // A null entry leaves the row's views as they were, whether freshly inflated or reused
        // from another position.
        if (car == null) {
            return view;
        }
        // The view named for battery shows mileage, e.g. 120 becomes "120公里".
        holder.batteryText.setText(car.getMileage() + "公里");
        // E.g. plate "A123", type "X" and 5 seats give "A123 | X·5座".
        holder.plateInfo.setText(car.getPlate() + " | " + car.getOpeCarType().getCarTypeName() + "·" + car.getOpeCarType().getCarSeatNum() + "座");
        ImageLoader.getInstance().displayImage(car.getCarImg(), R.drawable.car_hint, holder.carImage);
        return view;
    }

    /**
     * Looks up the three child views once per inflated row, so reused rows skip findViewById.
     */
    class CarItemHolder {
        ImageView carImage;
        TextView plateInfo;
        TextView batteryText;

        CarItemHolder(View holder) {
            carImage = holder.findViewById(R.id.car_img);
            plateInfo = holder.findViewById(R.id.car_info);
            batteryText = holder.findViewById(R.id.dian_liang);
        }

    }
}
