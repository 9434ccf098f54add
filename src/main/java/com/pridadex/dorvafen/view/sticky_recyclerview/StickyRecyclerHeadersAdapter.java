package com.pridadex.dorvafen.view.sticky_recyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/** Gives the section header of each row: rows with the same header id share one header; -1 = no header. */
public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {
    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);

    int getItemCount();
}
