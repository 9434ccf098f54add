package com.pridadex.dorvafen.base.baseui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * List adapter over a list of items and one item layout: each row's view holder (the class given, built from the
 * row view) is kept as the row's tag; getView points holder at the row's holder, then bindView/onBindView fill it.
 * The adapters name the list items, dataList or mList, the row holder holder, viewHolder or mHolder, and the
 * context context or mContext.
 */
public class BaseListAdapter<T, VH> extends BaseAdapter {

    protected Context context;
    protected Context mContext;
    protected List<T> items;
    protected List<T> dataList;
    protected List<T> mList;
    protected VH holder;
    protected VH viewHolder;
    protected VH mHolder;
    private final int layoutRes;
    private final Class<VH> holderClass;

    public BaseListAdapter(Context context, List<T> items, int layoutRes, Class<VH> holderClass) {
        this.context = context;
        this.mContext = context;
        this.items = items;
        this.dataList = items;
        this.mList = items;
        this.layoutRes = layoutRes;
        this.holderClass = holderClass;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
            convertView.setTag(newHolder(convertView));
        }
        holder = (VH) convertView.getTag();
        viewHolder = holder;
        mHolder = holder;
        bindView(position, convertView, parent);
        onBindView(position, convertView, parent);
        return convertView;
    }

    private VH newHolder(View view) {
        try {
            Constructor<VH> constructor = holderClass.getDeclaredConstructor(View.class);
            constructor.setAccessible(true);
            return constructor.newInstance(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("view holder " + holderClass.getName() + " needs a (View) constructor", e);
        }
    }

    /** Fills the row at position (holder is that row's holder). */
    public void bindView(int position, View convertView, ViewGroup parent) {
    }

    public void onBindView(int position, View convertView, ViewGroup parent) {
    }
}
