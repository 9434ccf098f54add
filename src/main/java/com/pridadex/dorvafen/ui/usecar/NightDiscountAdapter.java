/*
 * Lists a car's night discounts, one row per entry, each showing its time period and its
 * description.
 */
package com.pridadex.dorvafen.ui.usecar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.Car;

import java.util.List;

/** The car's night discounts on the car card: time period and what it gives. */
public class NightDiscountAdapter extends BaseAdapter {
    private final Context context;
    private final List<Car.NightDiscount> discounts;

    public NightDiscountAdapter(Context context, List<Car.NightDiscount> discounts) {
        this.context = context;
        this.discounts = discounts;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are never asked for a row.
        return discounts == null ? 0 : discounts.size();
    }

    @Override
    public Car.NightDiscount getItem(int position) {
        // Indexes the list directly and relies on getCount to keep positions in range.
        return discounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and only its two texts are set again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_night_discount, parent, false);
        }
        // Both text views are looked up on every bind, since no holder is kept on the row.
        Car.NightDiscount discount = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_night_period)).setText(discount.getTimeperid());
        ((TextView) convertView.findViewById(R.id.tv_night_desc)).setText(discount.getDesc());
        return convertView;
    }
}
