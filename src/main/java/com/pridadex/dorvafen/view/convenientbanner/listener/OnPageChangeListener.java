package com.pridadex.dorvafen.view.convenientbanner.listener;

import androidx.recyclerview.widget.RecyclerView;

/** Scroll and page events of a ConvenientBanner. */
public interface OnPageChangeListener {
    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    void onScrolled(RecyclerView recyclerView, int dx, int dy);

    void onPageSelected(int index);
}
