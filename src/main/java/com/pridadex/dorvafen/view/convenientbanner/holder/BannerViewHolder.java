package com.pridadex.dorvafen.view.convenientbanner.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A page of a banner: looks its views up once and shows the page's item of type T. */
public abstract class BannerViewHolder<T> extends RecyclerView.ViewHolder {

    public BannerViewHolder(View itemView) {
        super(itemView);
        initView(itemView);
    }

    protected abstract void initView(View view);

    public abstract void updateUI(int position, T data);
}
