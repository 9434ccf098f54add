/*
 * Builds one grid cell for each photo slot in a list owned by the caller. Each cell gets a title
 * and hint image chosen by position. Below that it shows either a camera icon or a rounded,
 * centre-cropped Glide thumbnail of the slot's local path, with a delete button. Taps on the
 * delete button or the cell body go to CallBack with the cell position. The adapter never changes
 * the list itself; the owner edits it and calls notifyDataSetChanged.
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

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.glide.RoundedBitmapTransform;
import com.pridadex.dorvafen.bean.GBCarPic;

import java.util.List;

public class GbCarWithPicAdapter extends BaseAdapter {

    private Context context;
    /**
     * This is the caller's own list, so getCount follows any change the caller makes to it.
     */
    private List<GBCarPic> picList;
    private CallBack callBack;

    public GbCarWithPicAdapter(Context context, List<GBCarPic> picList, CallBack callBack) {
        this.context = context;
        this.picList = picList;
        this.callBack = callBack;
    }

    @Override
    public int getCount() {
        return picList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the GBCarPic at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are reused, and the ViewHolder is kept in the view's tag so the lookups run only
        // once per inflated view.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.layout_gb_car_take_pic_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Titles and hints are chosen by position. With the four slots the activity creates, only
        // cases 0 to 3 are reached.
        switch (position) {
            case 0:
                holder.titleView.setText("上传正前照");
                holder.hintCarView.setImageResource(R.drawable.car_main_pic);
                break;
            case 1:
                holder.titleView.setText("上传正后照");
                holder.hintCarView.setImageResource(R.drawable.car_wei_pic);
                break;
            case 2:
                holder.titleView.setText("上传主驾侧照");
                holder.hintCarView.setImageResource(R.drawable.car_main_side);
                break;
            case 3:
                holder.titleView.setText("上传副驾侧照");
                holder.hintCarView.setImageResource(R.drawable.car_copilot_side);
                break;
            case 4:
                holder.titleView.setText("上传主驾后侧照");
                holder.hintCarView.setImageResource(R.drawable.car_main_behind);
                break;
            case 5:
                holder.titleView.setText("上传副驾后侧照");
                holder.hintCarView.setImageResource(R.drawable.car_copilot_behind);
                break;
            default:
                break;
        }

        if (picList != null && picList.size() > position) {
            // A null entry and an empty local path both count as an empty slot. Both branches set
            // all three visibilities, so a reused view never keeps the previous cell's state.
            if (picList.get(position) == null || TextUtils.isEmpty(picList.get(position).getLocalUri())) {
                holder.deleteView.setVisibility(View.GONE);
                holder.contentImageView.setVisibility(View.GONE);
                holder.cameraView.setVisibility(View.VISIBLE);
            } else {
                holder.deleteView.setVisibility(View.VISIBLE);
                holder.contentImageView.setVisibility(View.VISIBLE);
                holder.cameraView.setVisibility(View.GONE);

                com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions()
                        .centerCrop().transform(new RoundedBitmapTransform(context, 8));

                com.bumptech.glide.Glide.with(context)
                        .load(picList.get(position).getLocalUri())
                        .apply(requestOptions)
                        .into(holder.contentImageView);
            }
        }

        // Listeners are set again on every bind, so a reused view reports its current position
        // rather than the one it was first created for.
        if (callBack != null) {
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBack.deleteImg(position);
                }
            });
            // A tap on the cell body lets the callback decide between opening the picker and
            // previewing the image.
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBack.chooseImg(position);
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        ImageView deleteView, hintCarView, contentImageView, cameraView;
        TextView titleView;
        View contentLayout;

        public ViewHolder(View v) {
            deleteView = v.findViewById(R.id.delete);
            hintCarView = v.findViewById(R.id.hint_car);
            titleView = v.findViewById(R.id.bt_tv);
            contentImageView = v.findViewById(R.id.img_content);
            cameraView = v.findViewById(R.id.little_camera);
            contentLayout = v.findViewById(R.id.m_content);
        }
    }

    /**
     * Positions passed to these methods are adapter positions, which are also indexes into the
     * shared list.
     */
    public interface CallBack {
        void chooseImg(int position);

        void deleteImg(int position);
    }
}
