// Stand-in for BRVAH 2.x (com.chad.library.adapter.base, not served): rows of several types, one layout per type,
// and expandable rows whose sub items are shown by expandAll().
package com.chad.library.adapter.base;

import android.util.SparseIntArray;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getItemType();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return layouts.get(viewType);
    }

    /** Inserts the sub items of every expandable row after it. */
    @SuppressWarnings("unchecked")
    public void expandAll() {
        for (int i = mData.size() - 1; i >= 0; i--) {
            T item = mData.get(i);
            if (item instanceof AbstractExpandableItem) {
                AbstractExpandableItem<?> group = (AbstractExpandableItem<?>) item;
                // One level only here; BRVAH also expands sub items that are themselves
                // expandable.
                if (!group.isExpanded() && group.getSubItems() != null) {
                    group.setExpanded(true);
                    mData.addAll(i + 1, (List<T>) group.getSubItems());
                }
            }
        }
        notifyDataSetChanged();
    }
}
