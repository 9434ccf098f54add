/*
 * Shows each company activity as just its picture and skips the shared title and detail row
 * layout: getView reuses an ImageView row or makes a new one, then loads the image URL into it
 * through the app's NetworkManager.
 */
package com.valvavo.ucarselfdrive.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.applibrary.http.ImageShape;
import com.android.applibrary.http.NetworkManager;
import com.valvavo.ucarselfdrive.bean.CompanyActivity;

/** The company's activities: a row is the activity's picture. */
public class CompanyActivityAdapter extends SimpleListAdapter<CompanyActivity> {

    public CompanyActivityAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row that is not an ImageView is not reused; a new view is built instead.
        ImageView picture = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // Lets the image keep its aspect ratio when the view is sized.
        picture.setAdjustViewBounds(true);
        NetworkManager.getInstance().displayImage(getItem(position).getImgUrl(), picture, 0, 0, ImageShape.ORIGINAL);
        return picture;
    }

    @Override
    protected CharSequence getTitle(CompanyActivity item) {
        // Only fills the abstract title; the overridden getView never reads it.
        return item.getImgUrl();
    }
}
