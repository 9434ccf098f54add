/*
 * Stacks a horizontal RecyclerView pager, which snaps to one page at a time, above a centred row
 * of dot images. setPages installs a page adapter that inflates the creator's layout and lets its
 * holder show each item. The dots are built once both the items and the two dot drawables are
 * known. A scroll listener reads the settled page when scrolling stops, moves the highlighted dot
 * and tells the listener. The current index is the state shared between the scroll handling and
 * the dot drawing.
 */
package com.pridadex.dorvafen.view.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.pridadex.dorvafen.view.convenientbanner.holder.BannerViewHolder;
import com.pridadex.dorvafen.view.convenientbanner.holder.CBViewHolderCreator;
import com.pridadex.dorvafen.view.convenientbanner.listener.OnPageChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal pager of items (one page at a time, snapping) with a row of indicator dots.
 * Set up as a chain: setPages(creator, items).setPageIndicator(..).setIndicatorPosition(..).setOnPageChangeListener(..).
 */
public class ConvenientBanner<T> extends LinearLayout {

    /** Where the indicator dots sit. */
    public enum IndicatorPosition {
        BELOW
    }

    private final RecyclerView pager;
    private final LinearLayout indicator;
    private final LinearLayoutManager layoutManager;
    private final ArrayList<ImageView> dots = new ArrayList<>();
    private List<T> items = new ArrayList<>();
    private CBViewHolderCreator creator;
    private int[] indicatorRes;
    private OnPageChangeListener listener;
    /**
     * The page the dots mark; it changes only when a scroll comes to rest, and setPages resets it
     * to 0.
     */
    private int current = 0;

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pager = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        pager.setLayoutManager(layoutManager);
        // Makes each fling settle on a single page.
        new PagerSnapHelper().attachToRecyclerView(pager);
        // A height of 0 with weight 1 gives the pager all the height left over after the dot row.
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        indicator = new LinearLayout(context);
        indicator.setGravity(Gravity.CENTER);
        addView(indicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The page is read only once scrolling stops. Mid-scroll no item may be fully
                    // visible, and NO_POSITION is then ignored.
                    int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                    // onPageSelected fires only on a real change, so settling back on the same
                    // page is not reported.
                    if (position != RecyclerView.NO_POSITION && position != current) {
                        current = position;
                        updateIndicator();
                        if (listener != null) listener.onPageSelected(position);
                    }
                }
                // Every state change reaches the listener, after any page change that it caused.
                if (listener != null) listener.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (listener != null) listener.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    public ConvenientBanner<T> setPages(CBViewHolderCreator creator, List<T> items) {
        this.creator = creator;
        // The list is kept by reference; change it in place, then call notifyDataSetChanged to
        // show the change.
        this.items = items;
        current = 0;
        // A fresh adapter makes the pager recreate its pages with the new creator.
        pager.setAdapter(new PageAdapter());
        // Rebuilds the dots to match the new item count.
        buildIndicator();
        return this;
    }

    /** Dot drawables: [0] other pages, [1] the current page. */
    public ConvenientBanner<T> setPageIndicator(int[] res) {
        // Needs at least two entries, because updateIndicator reads indexes 0 and 1. The dots
        // appear only after both this and setPages have run, in either order.
        indicatorRes = res;
        buildIndicator();
        return this;
    }

    public ConvenientBanner<T> setIndicatorPosition(IndicatorPosition position) {
        // the dots are laid out under the pages
        return this;
    }

    public ConvenientBanner<T> setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
        return this;
    }

    public void notifyDataSetChanged() {
        // Rebinds the pages and rebuilds the dots, since the item count may have changed.
        if (pager.getAdapter() != null) pager.getAdapter().notifyDataSetChanged();
        buildIndicator();
    }

    private void buildIndicator() {
        indicator.removeAllViews();
        dots.clear();
        // Without drawables or items no dots exist, so updateIndicator then has nothing to change.
        if (indicatorRes == null || items == null) return;
        // Puts 4 dp on every side of each dot; at density 2 that is 8 pixels.
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            ImageView dot = new ImageView(getContext());
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, margin, margin, margin);
            indicator.addView(dot, params);
            dots.add(dot);
        }
        updateIndicator();
    }

    private void updateIndicator() {
        for (int i = 0; i < dots.size(); i++) {
            // With 4 dots and current 2, dot 2 gets drawable [1] and the other three get [0].
            dots.get(i).setImageResource(indicatorRes[i == current ? 1 : 0]);
        }
    }

    private class PageAdapter extends RecyclerView.Adapter<BannerViewHolder> {
        @NonNull
        @Override
        public BannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(creator.getLayoutId(), parent, false);
            // Forces every page to fill the pager in both directions, whatever the inflated layout
            // asked for, so one page spans the width that the snap helper pages by.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return creator.createHolder(itemView);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(@NonNull BannerViewHolder holder, int position) {
            // Passes the item to a raw-typed holder, hence the unchecked warning; the creator's
            // holder must accept items of T.
            holder.updateUI(position, items.get(position));
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }
}
