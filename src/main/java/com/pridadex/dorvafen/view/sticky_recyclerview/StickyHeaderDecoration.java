/*
 * Draws section headers for a vertical list as an item decoration. getItemOffsets leaves a gap
 * above each row that starts a section, and onDrawOver paints that row's header into the gap. It
 * also pins the header of the first visible row at the top. Header views come from the adapter,
 * with one cached holder per header id that is rebound and measured each time it is needed.
 */
package com.pridadex.dorvafen.view.sticky_recyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws the section headers of a vertical list: above the first row of each section, and the header of the
 * top row's section pinned at the top, pushed up by the next section's header.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    private final StickyRecyclerHeadersAdapter adapter;
    /**
     * One holder per header id, created on first need and kept for the life of the decoration, so
     * a header id is never inflated twice.
     */
    private final Map<Long, RecyclerView.ViewHolder> headers = new HashMap<>();

    public StickyHeaderDecoration(StickyRecyclerHeadersAdapter adapter) {
        this.adapter = adapter;
    }

    private boolean startsSection(int position) {
        long id = adapter.getHeaderId(position);
        // A row starts a section when it has a header and the row before it has a different id;
        // row 0 starts one whenever its id isn't -1.
        return id != -1 && (position == 0 || adapter.getHeaderId(position - 1) != id);
    }

    @SuppressWarnings("unchecked")
    private View header(RecyclerView parent, int position) {
        long id = adapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = headers.get(id);
        if (holder == null) {
            holder = adapter.onCreateHeaderViewHolder(parent);
            headers.put(id, holder);
        }
        adapter.onBindHeaderViewHolder(holder, position);
        View view = holder.itemView;
        // The width is fixed to the list's width less its side padding; the height is left free,
        // so a header wraps its content unless its layout params say otherwise.
        int width = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        view.measure(ViewGroup.getChildMeasureSpec(width, parent.getPaddingLeft() + parent.getPaddingRight(),
                        lp == null ? ViewGroup.LayoutParams.MATCH_PARENT : lp.width),
                ViewGroup.getChildMeasureSpec(height, 0, lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height));
        view.layout(parent.getPaddingLeft(), 0, parent.getPaddingLeft() + view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && startsSection(position)) {
            outRect.top = header(parent, position).getHeight();
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int pinnedBottom = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || adapter.getHeaderId(position) == -1) {
                continue;
            }
            if (i == 0 || startsSection(position)) {
                View header = header(parent, position);
                // A section header sits just above its row; the first child's header starts pinned
                // at the top.
                int top = i == 0 ? 0 : child.getTop() - header.getHeight();
                if (i == 0) {
                    // the pinned header gives way to the next section's header
                    for (int j = 1; j < parent.getChildCount(); j++) {
                        View next = parent.getChildAt(j);
                        int nextPosition = parent.getChildAdapterPosition(next);
                        if (nextPosition != RecyclerView.NO_POSITION && startsSection(nextPosition)) {
                            // Example with a 40 px header: if the next section's row is at top
                            // 100, min(0, 20) = 0 and the pinned header stays put. At top 60 this
                            // gives -20, so the pinned header spans -20 to 20 and meets the next
                            // header, drawn from 20 to 60.
                            top = Math.min(0, next.getTop() - header.getHeight() * 2);
                            break;
                        }
                    }
                } else if (top < pinnedBottom) {
                    // A section header that would overlap the pinned header is skipped.
                    continue;
                }
                c.save();
                // View.draw paints in the view's own coordinates, so the canvas is moved to the
                // header's place first.
                c.translate(parent.getPaddingLeft(), top);
                header.draw(c);
                c.restore();
                if (i == 0) {
                    pinnedBottom = top + header.getHeight();
                }
            }
        }
    }
}
