/*
 * Binds long-lease charge records to the cards of a horizontal pager. onCreateViewHolder inflates
 * item_long_rent, and ViewHolder looks up the card's views once. onBindViewHolder then fills them
 * from the record at that position and from its nested car type. The adapter keeps the list
 * reference it was given, so the owner changes that same list and then calls notifyDataSetChanged
 * to refresh the cards.
 */
package com.pridadex.dorvafen.ui.usecar.long_rent;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.imageloader.ImageLoader;
import com.pridadex.dorvafen.bean.LongLeaseChargeBean;

import java.util.List;

public class LongRentAdapter extends RecyclerView.Adapter<LongRentAdapter.ViewHolder> {

    /**
     * The caller's own list object, not a copy, so changes the owner makes show up after a notify
     * call.
     */
    private final List<LongLeaseChargeBean> items;
    private final Context context;

    public LongRentAdapter(Context context, List<LongLeaseChargeBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View view = LayoutInflater.from(context)
                .inflate(R.layout.item_long_rent, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        View view = holder.itemView;
        // getCarType can be null, so every car-type field below is set in both branches and a
        // recycled holder never keeps an earlier card's values.
        LongLeaseChargeBean longLeaseChargeBean = getItem(position);
        LongLeaseChargeBean.CarTypeBean carTypeBean = getItem(position).getCarType();
        // The minimum rent time and pledge come from the charge record itself, so they are written
        // whether or not car type data exists.
        holder.startPeriodText.setText("起租期：" + getItem(position).getMinRentTime());
        holder.pledgeText.setText("保证金：" + getItem(position).getPledgePrice() + "元/辆");
        if (carTypeBean != null) {

            if (!TextUtils.isEmpty(carTypeBean.getCarTypeImg())) {
                ImageLoader.getInstance()
                        .displayImage(carTypeBean.getCarTypeImg(), -1, holder.carImage);
            }

            // INVISIBLE rather than GONE keeps the card's layout space, so cards without this
            // value keep the same size.
            if (!TextUtils.isEmpty(carTypeBean.getTankVolume())) {
                holder.energyText.setText(carTypeBean.getTankVolume() + "公里");
                holder.energyText.setVisibility(View.VISIBLE);
            } else {
                holder.energyText.setVisibility(View.INVISIBLE);
            }
            // Engine type 1 maps to the first label and 2 to the second, and any other value, such
            // as 0 or 3, falls through to the third.
            String engineType = carTypeBean.getCarEngineType() == 1 ? "纯电"
                    : carTypeBean.getCarEngineType() == 2 ? "燃油" : "混合动力";
            holder.engineTypeText.setText(engineType);
            holder.batteryText.setText(carTypeBean.getCarUseType());
            if (!TextUtils.isEmpty(carTypeBean.getCarBrands())) {
                String carBrands = carTypeBean.getCarBrands();
                // Stays empty when the record has no type name, so the line then shows only the
                // brand and seat count.
                String carTypeName = "";

                if (!TextUtils.isEmpty(longLeaseChargeBean.getCarTypeName())) {
                    carTypeName = longLeaseChargeBean.getCarTypeName();
                }
                // For example, brand "A", type name "B" and 5 seats give "AB·5座".
                String plateText = carBrands + carTypeName + "·" + carTypeBean.getCarSeatNum() + "座";
                holder.plateText.setText(plateText);
                holder.plateText.setVisibility(View.VISIBLE);
            } else {
                holder.plateText.setVisibility(View.INVISIBLE);
            }
            // The monthly price belongs to the charge record but is only shown when a car type is
            // present, because it sits inside that branch.
            if (!TextUtils.isEmpty(longLeaseChargeBean.getMonthPrice())) {

                holder.priceText.setText(longLeaseChargeBean.getMonthPrice());
                holder.priceText.setVisibility(View.VISIBLE);
            } else {
                holder.priceText.setVisibility(View.INVISIBLE);
            }
        } else {
            // Clears every car-type view for records without a car type.
            holder.carImage.setImageDrawable(null);
            holder.energyText.setVisibility(View.INVISIBLE);
            holder.engineTypeText.setText("");
            holder.batteryText.setText("");
            holder.plateText.setVisibility(View.INVISIBLE);
            holder.priceText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Reads the shared list directly, so an out-of-range position throws from List.get.
     */
    public LongLeaseChargeBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // RecyclerView uses this id only when stable ids are turned on for the adapter.
        LongLeaseChargeBean item = items.get(position);
        return item.hashCode();
    }

    /**
     * Holds the card's views, found once when the card is inflated, so binding does no lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView carImage;
        TextView priceText;
        TextView unitText;
        TextView batteryText;
        TextView plateText;
        TextView engineTypeText;
        TextView energyText;
        TextView startPeriodText;
        TextView pledgeText;

        public ViewHolder(View view) {
            super(view);
            carImage = view.findViewById(R.id.iv_carImg);
            priceText = view.findViewById(R.id.tv_price);
            unitText = view.findViewById(R.id.tv_unit);
            batteryText = view.findViewById(R.id.tv_battery);
            plateText = view.findViewById(R.id.tv_palte);
            engineTypeText = view.findViewById(R.id.car_enginet_ype);
            energyText = view.findViewById(R.id.car_energy);
            startPeriodText = view.findViewById(R.id.dontkonw1);
            pledgeText = view.findViewById(R.id.dontkonw2);
        }
    }

}
