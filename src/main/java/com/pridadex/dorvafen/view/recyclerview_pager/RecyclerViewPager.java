/*
 * Extends RecyclerView to report page changes: each time a scroll comes to rest, it asks a
 * LinearLayoutManager which item is now first in view. When that item differs from the last one
 * reported, it tells every registered listener the old and new positions, in the order the
 * listeners were added.
 */
package com.pridadex.dorvafen.view.recyclerview_pager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** A horizontal list shown page by page; tells its listeners when another page has settled in view. */
public class RecyclerViewPager extends RecyclerView {

    public interface OnPageChangedListener {
        void OnPageChanged(int oldPosition, int newPosition);
    }

    private final List<OnPageChangedListener> pageListeners = new ArrayList<>();
    /**
     * Starts at 0, so settling on the first item reports nothing until another page has been
     * reported.
     */
    private int currentPosition = 0;

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnPageChangedListener(OnPageChangedListener listener) {
        pageListeners.add(listener);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Only a settle to idle counts, and only with a LinearLayoutManager; with any other
        // manager the position is never updated.
        if (state == SCROLL_STATE_IDLE && getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
            int position = manager.findFirstCompletelyVisibleItemPosition();
            if (position == NO_POSITION) {
                // Falls back to the first partly visible item when no item fits whole, e.g. a page
                // wider than the list.
                position = manager.findFirstVisibleItemPosition();
            }
            if (position != NO_POSITION && position != currentPosition) {
                int old = currentPosition;
                currentPosition = position;
                for (OnPageChangedListener listener : pageListeners) {
                    listener.OnPageChanged(old, position);
                }
            }
        }
    }
}
