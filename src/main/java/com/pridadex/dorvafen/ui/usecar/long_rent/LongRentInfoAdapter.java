/*
 * Adapter that fills a RecyclerView with long-lease charge items, one row per item showing the car
 * image, range, seat count, brand plus type name and monthly price. RecyclerView calls
 * onCreateViewHolder, which delegates to createHolder to inflate the row and bind its views. It
 * then calls onBindViewHolder, which delegates to bindHolder to copy one item's fields into that
 * holder. The adapter keeps the list it was given, so changes to that list show only after the
 * matching notify call.
 */
package com.pridadex.dorvafen.ui.usecar.long_rent;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.LongLeaseChargeBean;
import com.pridadex.dorvafen.base.imageloader.ImageLoader;

import java.util.List;

public class LongRentInfoAdapter
        extends RecyclerView.Adapter {

    private final Context context;
    private final List<LongLeaseChargeBean> items;

    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because createHolder only ever builds SimpleViewHolder instances.
        bindHolder((SimpleViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return createHolder(parent, i);
    }

    public LongRentInfoAdapter(Context context, List<LongLeaseChargeBean> items) {
        this.context = context;
        this.items = items;
    }

    public SimpleViewHolder createHolder(ViewGroup parent, int viewType) {
        // Passing false leaves attaching the row to RecyclerView, while parent still supplies
        // layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_long_rent, parent, false);
        SimpleViewHolder holder = new SimpleViewHolder(view);
        // Binding must run before bindHolder reads the holder's view fields, which stay null until
        // then.
        ButterKnife.bind(holder, view);
        return holder;
    }

    public void bindHolder(SimpleViewHolder holder, int position) {
        View itemView = holder.itemView;
        LongLeaseChargeBean longLeaseChargeBean = getItem(position);
        LongLeaseChargeBean.CarTypeBean CarType = getItem(position).getCarType();

        // Holders are recycled, so each field is set visible or invisible on every bind; otherwise
        // a row would keep the state left by its previous item.
        if (CarType != null) {
            // 车型图片
            if (!TextUtils.isEmpty(CarType.getCarTypeImg())) {
                ImageLoader.getInstance().displayImage(CarType.getCarTypeImg(),-1,holder.ivCarImg);
            }

            // 电池量
            if (!TextUtils.isEmpty(CarType.getTankVolume())) {
                // For example, a tank volume of "300" is shown as "300公里".
                holder.tvBattery.setText(CarType.getTankVolume() + "公里");
                holder.tvBattery.setVisibility(View.VISIBLE);
            } else {
                holder.tvBattery.setVisibility(View.INVISIBLE);
            }

            // 座位数
            if (CarType.getCarSeatNum() > 0) {
                holder.tvSeatCount.setText(CarType.getCarSeatNum() + "座");
                holder.tvSeatCount.setVisibility(View.VISIBLE);
            } else {
                holder.tvSeatCount.setVisibility(View.INVISIBLE);
            }

            // 车型品牌+车型名称
            if (!TextUtils.isEmpty(CarType.getCarBrands())) {
                String name = CarType.getCarBrands();
                String type = "";

                if (!TextUtils.isEmpty(longLeaseChargeBean.getCarTypeName())) {
                    // Brand and type name are joined with no separator, so "A" and "B" show as
                    // "AB". An empty type name leaves only the brand.
                    type += longLeaseChargeBean.getCarTypeName();
                }

                holder.tvPalte.setText(name + type);
                holder.tvPalte.setVisibility(View.VISIBLE);
            } else {
                holder.tvPalte.setVisibility(View.INVISIBLE);
            }

            // The price is shown only when a car type exists, even though the price comes from the
            // outer item.
            if (!TextUtils.isEmpty(longLeaseChargeBean.getMonthPrice())) {
                holder.tvPrice.setText(longLeaseChargeBean.getMonthPrice());
                holder.tvPrice.setVisibility(View.VISIBLE);
            } else {
                holder.tvPrice.setVisibility(View.INVISIBLE);
            }
        } else {
            // Clearing the image stops a recycled row from showing the previous item's car.
            holder.ivCarImg.setImageDrawable(null);
            holder.tvBattery.setVisibility(View.INVISIBLE);
            holder.tvSeatCount.setVisibility(View.INVISIBLE);
            holder.tvPalte.setVisibility(View.INVISIBLE);
            holder.tvPrice.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the bean's hashCode, so items with equal hash codes share an id.
        return items.get(position).hashCode();
    }

    public LongLeaseChargeBean getItem(int position) {
        return items.get(position);
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {

        @Bind (R.id.iv_carImg)
        ImageView ivCarImg;
        @Bind (R.id.tv_price)
        TextView  tvPrice;
        @Bind (R.id.tv_unit)
        TextView  tvUnit;
        @Bind (R.id.tv_seatCount)
        TextView  tvSeatCount;
        @Bind (R.id.tv_battery)
        TextView  tvBattery;
        @Bind (R.id.tv_palte)
        TextView  tvPalte;

        public SimpleViewHolder(View itemView) {
            super(itemView);
        }

    }
}
