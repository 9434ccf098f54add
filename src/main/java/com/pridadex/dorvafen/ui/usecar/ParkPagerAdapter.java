/*
 * Feeds a ViewPager from a caller-supplied list of ready-made ImageViews, one page per entry.
 * instantiateItem attaches the view for a position and returns that same view as the page key, and
 * isViewFromObject matches keys by identity. destroyItem detaches the view so it can be re-added
 * later; a view still attached to another parent would make addView throw.
 */
package com.pridadex.dorvafen.ui.usecar;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class ParkPagerAdapter extends PagerAdapter {
    private Context context;
    private List<ImageView> pages;

    public ParkPagerAdapter(Context context, List<ImageView> pages) {
        this.context = context;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public @NonNull Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = pages.get(position);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object destroyObject) {
        container.removeView(pages.get(position));
    }
}
