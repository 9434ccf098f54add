package com.pridadex.dorvafen.view.convenientbanner.holder;

import android.view.View;

/** Makes the pages of a ConvenientBanner: the page layout and the holder that fills it. */
public interface CBViewHolderCreator {
    int getLayoutId();

    BannerViewHolder createHolder(View itemView);
}
