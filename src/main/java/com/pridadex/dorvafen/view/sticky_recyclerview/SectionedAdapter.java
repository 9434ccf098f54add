package com.pridadex.dorvafen.view.sticky_recyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list adapter over items of type T whose rows are grouped in sections (the sticky headers of a
 * {@link StickyHeaderDecoration}); subclasses create and bind the item rows.
 */
public abstract class SectionedAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract T getItem(int index);

    public abstract VH onCreateItemViewHolder(ViewGroup parent, int type);

    public abstract void onBindItemViewHolder(VH viewHolder, int position);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindItemViewHolder(holder, position);
    }
}
