/*
 * Feeds a list of car-type entries into an AdapterView, one row per entry, showing the image, name
 * with seat count, range, use type, daily price and up to three package labels. Rows are recycled:
 * getView reuses a convertView and the CarTypeViewHolder stored in its tag, so the child-view
 * lookups run once per inflated row. A null list counts as empty. Entries with no car available
 * are drawn in grey with the empty marker shown.
 */
package com.pridadex.dorvafen.ui.booking;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.imageloader.ImageLoader;
import com.pridadex.dorvafen.base.util.CommonUtils;
import com.pridadex.dorvafen.bean.LongLeaseChargeBean;

import java.util.ArrayList;
import java.util.List;

public class CarTypeAdapter extends BaseAdapter {

    ArrayList<LongLeaseChargeBean.CarTypeBean> carTypes;
    Activity activity;

    public CarTypeAdapter(Activity activity, ArrayList<LongLeaseChargeBean.CarTypeBean> carTypes) {
        this.activity = activity;
        // The list is stored by reference and read on every getCount and getView call, so later
        // edits to the same list show up the next time rows are drawn.
        this.carTypes = carTypes;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of throwing.
        return carTypes == null ? 0 : carTypes.size();
    }

    @Override
    public Object getItem(int position) {
        // With a non-null list, an out-of-range position throws from ArrayList.get.
        return carTypes == null ? null : carTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever the list order or size changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CarTypeViewHolder holder;
        if (convertView == null) {
            // With a null root, the layout_* attributes on the row's top-level XML element are not
            // applied against the list.
            convertView = LayoutInflater.from(activity).inflate(R.layout.car_type, null);
            holder = new CarTypeViewHolder(convertView);
            // Storing the holder in the tag lets the else branch reuse it for recycled rows.
            convertView.setTag(holder);
        } else {
            holder = (CarTypeViewHolder) convertView.getTag();
        }

        // A null entry returns the row unbound; a recycled row then still shows whatever its last
        // bound entry set.
        LongLeaseChargeBean.CarTypeBean carType = carTypes.get(position);
        if (carType == null) {
            return convertView;
        }
        // car_hint is the placeholder drawable passed to the loader along with the image URL.
        ImageLoader.getInstance().displayImage(carType.getCarTypeImg(), R.drawable.car_hint, holder.carImageView);

        // getHaveCar() == 0 is the "none available" case that drives both the empty marker here
        // and the grey colours below.
        holder.emptyView.setVisibility(carType.getHaveCar() == 0 ? View.VISIBLE : View.GONE);
        // For example, name "A" with seat count 5 gives "A(5座)"; tank volume 300 gives "车辆续航300公里"
        // on the next line.
        holder.nameView.setText(carType.getCarTypeName()+"("+carType.getCarSeatNum()+"座)");
        holder.rangeView.setText("车辆续航" + carType.getTankVolume() + "公里");
        // Appending an empty string makes the argument a String, so setText gets text whatever
        // type the getter returns.
        holder.typeView.setText(carType.getCarUseType()+"");
        holder.priceView.setText(carType.getDayMinMoney() + "元/天");
        holder.minPriceView.setText("低至");

        // Greyed-out text when no car of this type is available
        holder.nameView.setTextColor(carType.getHaveCar() == 0 ? 0xffcccccc : 0xff333333);
        holder.rangeView.setTextColor(carType.getHaveCar() == 0 ? 0xffcccccc : 0xff7e7e7e);
        holder.typeView.setTextColor(carType.getHaveCar() == 0 ? 0xffcccccc : 0xff7e7e7e);
        holder.priceView.setTextColor(carType.getHaveCar() == 0 ? 0xffcccccc : 0xff333333);
        holder.minPriceView.setTextColor(carType.getHaveCar() == 0 ? 0xffcccccc : 0xff7e7e7e);

        // All package views start hidden because a recycled row may still have them visible from
        // its previous entry.
        holder.packageView1.setVisibility(View.GONE);
        holder.packageView2.setVisibility(View.GONE);
        holder.packageView3.setVisibility(View.GONE);
        holder.moreView.setVisibility(View.GONE);

        List<LongLeaseChargeBean.CarTypeBean.opeChargeShortRentPackage> packages = carType.getOpeChargeShortRentPackageList();
        if(packages != null && carType.getOpeChargeShortRentPackageList().size()>0){
            // The size checks step up one label at a time: with 2 packages, views 1 and 2 are
            // shown while view 3 and the more marker stay hidden.
            if(packages.size() >= 1){
                holder.packageView1.setVisibility(View.VISIBLE);
                holder.packageView1.setText(packages.get(0).getName()+"\u00A5"+ CommonUtils.trimZeroSuffix(packages.get(0).getPrice()+""));
            }
            if(packages.size() >= 2){
                holder.packageView2.setVisibility(View.VISIBLE);
                holder.packageView2.setText(packages.get(1).getName()+"\u00A5"+CommonUtils.trimZeroSuffix(packages.get(1).getPrice()+""));
            }
            if(packages.size() >= 3){
                holder.packageView3.setVisibility(View.VISIBLE);
                holder.packageView3.setText(packages.get(2).getName()+"\u00A5"+CommonUtils.trimZeroSuffix(packages.get(2).getPrice()+""));
            }
            // Packages past the third get no label; only the more marker shows that there are
            // more, so a list of 5 shows three labels plus the marker.
            if(packages.size() > 3){
                holder.moreView.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated.
     */
    class CarTypeViewHolder {
        ImageView carImageView;

        View emptyView;
        TextView nameView;
        TextView rangeView;
        TextView typeView;
        TextView priceView;
        TextView minPriceView;

        TextView packageView1;
        TextView packageView2;
        TextView packageView3;
        View moreView;

        public CarTypeViewHolder(View v) {
            carImageView = v.findViewById(R.id.car_img);

            emptyView = v.findViewById(R.id.shit_null);
            nameView = v.findViewById(R.id.tv_1);
            rangeView = v.findViewById(R.id.tv_2);
            typeView = v.findViewById(R.id.tv_3);
            priceView = v.findViewById(R.id.tv_4);
            minPriceView = v.findViewById(R.id.tv_5);

            packageView1 = v.findViewById(R.id.item1);
            packageView2 = v.findViewById(R.id.item2);
            packageView3 = v.findViewById(R.id.item3);
            moreView = v.findViewById(R.id.more);
        }
    }
}
