/*
 * Draws each GBCarPic slot of the return-photo activity as a grid cell. getView chooses the label
 * and hint drawable by position: positions 0–3 are car views using hintCar, and position 4 is the
 * station using hintCar2. A list of one item is always drawn as the station slot. A slot with a
 * local path shows that image, loaded by Glide with rounded corners, plus a delete button; an
 * empty slot shows the camera icon and its hint. Taps go to CallBack with the position, and the
 * adapter never changes the list itself.
 */
package com.pridadex.dorvafen.ui.usecar;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.glide.RoundedBitmapTransform;
import com.pridadex.dorvafen.bean.GBCarPic;

import java.util.List;

public class GbCarWithPicByCustomerServiceStaffAdapter extends BaseAdapter {
    private Context context;
    /**
     * The same list instance the activity changes, read fresh on every getView.
     */
    private List<GBCarPic> items;
    private CallBack callBack;

    public GbCarWithPicByCustomerServiceStaffAdapter(Context context, List<GBCarPic> urlList, CallBack callBack) {
        this.context = context;
        this.items = urlList;
        this.callBack = callBack;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the GBCarPic.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Convert views are recycled, so every visibility below is set in both the filled and the
        // empty branch; otherwise a reused cell would keep the previous cell's state.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_gb_car_take_pic_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Label and hint image by slot position. Positions 0–3 set hintCar, and 4 sets hintCar2.
        switch (position) {
            case 0:
                holder.buttonText.setText("点击上传主驾侧照");
                holder.hintCar.setImageResource(R.drawable.car_main_side);
                break;
            case 1:
                holder.buttonText.setText("点击上传副驾侧照");
                holder.hintCar.setImageResource(R.drawable.car_copilot_side);
                break;
            case 2:
                holder.buttonText.setText("点击上传主驾后侧照");
                holder.hintCar.setImageResource(R.drawable.car_main_behind);
                break;
            case 3:
                holder.buttonText.setText("点击上传副驾后侧照片");
                holder.hintCar.setImageResource(R.drawable.car_copilot_behind);
                break;
            case 4:
                holder.buttonText.setText("点击上传网点照片");
                holder.hintCar2.setImageResource(R.drawable.bg_car_and_place);
                break;
        }
        // With one item, position 0 is drawn as the station slot rather than the driver-side slot.
        // This matches the activity storing it under key "4".
        if (items.size() == 1) {
            holder.buttonText.setText("点击上传网点照片");
            holder.hintCar2.setImageResource(R.drawable.bg_car_and_place);
        }
        if (items != null && items.size() > position) {
            // A non-empty local path decides the filled look. The activity sets it only after a
            // successful upload.
            if (items.get(position) != null && !TextUtils.isEmpty(items.get(position).getLocalUri())) {
                holder.hintCar.setVisibility(View.GONE);
                holder.hintCar2.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.contentImage.setVisibility(View.VISIBLE);
                holder.cameraIcon.setVisibility(View.GONE);
                // Crops the image to the cell before rounding its corners.
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .transform(new RoundedBitmapTransform(context, 8));
                Glide.with(context).load(items.get(position).getLocalUri()).apply(options).into(holder.contentImage);
            } else {
                holder.deleteButton.setVisibility(View.GONE);
                holder.contentImage.setVisibility(View.GONE);
                holder.cameraIcon.setVisibility(View.VISIBLE);
                // Shows only the hint view that matches the slot: the car hint for 0–3, the
                // station hint for 4.
                switch (position) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        holder.hintCar.setVisibility(View.VISIBLE);
                        holder.hintCar2.setVisibility(View.GONE);

                        break;
                    case 4:
                        holder.hintCar2.setVisibility(View.VISIBLE);
                        holder.hintCar.setVisibility(View.GONE);

                        break;
                }
                // The single-slot case shows the station hint, matching the label set above.
                if (items.size() == 1) {
                    holder.hintCar2.setVisibility(View.VISIBLE);
                    holder.hintCar.setVisibility(View.GONE);
                }

            }
        }
        if(callBack!=null){
            // Listeners are set again on each call, so a recycled view reports its current
            // position.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBack.deleteImg(position);
                }
            });
            holder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBack.chooseImg(position);
                }
            });
        }
        return convertView;
    }

    public interface CallBack {
        void chooseImg(int postion);

        void deleteImg(int postion);
    }

    /**
     * Holds the view lookups for one cell, made once per inflated layout and stored as the view's
     * tag.
     */
    class ViewHolder {
        ImageView hintCar;
        ImageView hintCar2;
        ImageView cameraIcon;
        ImageView deleteButton;
        ImageView contentImage;
        View contentView;
        TextView buttonText;

        public ViewHolder(View v) {
            this.deleteButton = v.findViewById(R.id.delete);
            this.hintCar = v.findViewById(R.id.hint_car);
            this.hintCar2 = v.findViewById(R.id.hint_car2);
            this.buttonText = v.findViewById(R.id.bt_tv);
            this.contentImage = v.findViewById(R.id.img_content);
            this.cameraIcon = v.findViewById(R.id.little_camera);
            this.contentView= v.findViewById(R.id.m_content);
        }
    }
}
