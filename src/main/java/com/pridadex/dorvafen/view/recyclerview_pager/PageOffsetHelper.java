package com.pridadex.dorvafen.view.recyclerview_pager;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Spaces the pages of a horizontal pager: the given offset between pages, twice it before the first and after the last. */
public class PageOffsetHelper extends RecyclerView.ItemDecoration {
    private final int offset;
    private final int count;

    public PageOffsetHelper(int offset, int count) {
        this.offset = offset;
        this.count = count;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.left = position == 0 ? offset * 2 : offset;
        outRect.right = position == count - 1 ? offset * 2 : offset;
    }
}
