/*
 * Invalidates the list on every scroll step, so its decorations, such as pinned sticky headers,
 * are drawn again at their new places.
 */
package com.pridadex.dorvafen.view.sticky_recyclerview;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/** Redraws a list's sticky headers while it scrolls. */
public class StickyScrollListener extends RecyclerView.OnScrollListener {
    public StickyScrollListener(Context context) {
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        recyclerView.invalidate();
    }
}
