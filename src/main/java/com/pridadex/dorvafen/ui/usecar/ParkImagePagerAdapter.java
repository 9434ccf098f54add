/*
 * Shows a fixed list of ready-made ImageViews as ViewPager pages. Each page's key object is the
 * ImageView itself: it is added to the pager when the page is created and removed when the page is
 * destroyed, so a view is matched to its page by identity.
 */
package com.pridadex.dorvafen.ui.usecar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * The station's photos, one page each, on its detail screen.
 */
public class ParkImagePagerAdapter extends PagerAdapter {
    private final List<ImageView> images;

    public ParkImagePagerAdapter(Context context, List<ImageView> images) {
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // An ImageView can sit in only one parent at a time, so the pager must remove a page
        // through destroyItem before that page is instantiated again.
        ImageView image = images.get(position);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
