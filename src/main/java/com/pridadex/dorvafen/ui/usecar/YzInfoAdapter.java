/*
 * Adapts a list of Car.NightDiscount entries to an AdapterView, one row per entry showing the
 * entry's getDesc and getTimeperid values. getView inflates item_yz only when no recycled row is
 * offered, and it keeps a ViewHolder in the row's tag to reuse for later positions. The holder
 * fills its fields through ButterKnife.bind.
 */
package com.pridadex.dorvafen.ui.usecar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.Car;

import java.util.ArrayList;

public class YzInfoAdapter extends BaseAdapter {
    Context context;
    ArrayList<Car.NightDiscount> discounts;

    public YzInfoAdapter(Context context, ArrayList<Car.NightDiscount> discounts) {
        this.context = context;
        this.discounts = discounts;
    }

    @Override
    public int getCount() {
        return discounts.size();
    }

    @Override
    public Object getItem(int position) {
        return discounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it is not tied to a particular discount and changes when
        // the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_yz, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Car.NightDiscount discount = discounts.get(position);
        // A null entry shows "--" in both fields. Both branches set both texts, so a recycled row
        // never keeps text from the position it showed before.
        if (discount != null) {
            viewHolder.mYzfdTitleTv.setText(discount.getDesc());
            viewHolder.mYzfdTimeTv.setText(discount.getTimeperid());
        } else {
            viewHolder.mYzfdTitleTv.setText("--");
            viewHolder.mYzfdTimeTv.setText("--");
        }

        return convertView;
    }

    class ViewHolder {
        @Bind(R.id.yzfd_title)
        TextView mYzfdTitleTv;
        @Bind(R.id.yzfd_time)
        TextView mYzfdTimeTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
