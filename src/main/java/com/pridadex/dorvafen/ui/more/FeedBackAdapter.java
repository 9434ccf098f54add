/*
 * Supplies up to five picture cells for feedback. Each picked LocalMedia gets a cell, loaded by
 * Glide from its path with rounded corners. While fewer than five are picked, a trailing add tile
 * follows them. Clicks on a picture or on its delete icon go to CallBack with that cell's
 * position, so callers map positions back to the same list.
 */
package com.pridadex.dorvafen.ui.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.frame.pic_selector.entity.LocalMedia;

import java.util.List;

public class FeedBackAdapter extends BaseAdapter {

  private Context context;
  private List<LocalMedia> pictures;
  RequestOptions requestOptions;
  private CallBack callBack;

  public FeedBackAdapter(Context context, List<LocalMedia> pictures, CallBack callBack) {
    this.context = context;
    this.pictures = pictures;
    this.callBack = callBack;
    // One transformation is shared by every cell, rounding corners by dip2px(16.0F) pixels.
    requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(com.m7.imkfsdk.utils.DensityUtil.dip2px(16.0F)));
  }

  @Override
  public int getCount() {
    // Adds one cell for the add tile until five pictures exist. So 2 pictures give 3 cells, while
    // 5 or more give exactly 5, with no add tile and any extra pictures not shown.
    return pictures.size() < 5 ? pictures.size() + 1 : 5;
  }

  @Override
  public Object getItem(int position) {
    return position;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder holder = null;
    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(R.layout.item_feedback_pic, null);
      holder = new ViewHolder();
      holder.picView = (ImageView) convertView.findViewById(R.id.pic);
      holder.deleteView = (ImageView) convertView.findViewById(R.id.delete);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    // A position past the picture list shows the add tile without a delete icon, and clicking it
    // reports a position equal to pictures.size().
    if (position < pictures.size()) {
      Glide.with(context)
          .load(pictures.get(position).getPath())
          .apply(requestOptions)
          .into(holder.picView);
      holder.deleteView.setVisibility(View.VISIBLE);
    } else {
      Glide.with(context)
          .load(R.drawable.take_pic)
          .apply(requestOptions)
          .into(holder.picView);
      holder.deleteView.setVisibility(View.GONE);
    }

    // Listeners are set again on every bind because recycled views are reused at different
    // positions.
    holder.picView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (callBack != null) {
          callBack.clickPic(position);
        }
      }
    });
    holder.deleteView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (callBack != null) {
          callBack.clickDel(position);
        }
      }
    });

    return convertView;
  }

  class ViewHolder {
    ImageView picView;
    ImageView deleteView;
  }

  public interface CallBack {
    void clickPic(int position);

    void clickDel(int position);
  }
}
