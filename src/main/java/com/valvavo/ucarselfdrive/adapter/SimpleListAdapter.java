package com.valvavo.ucarselfdrive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridadex.dorvafen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The list adapters of the old screens: a list of beans shown one row each (a title and a detail line);
 * the screens fill it with setData/addData as pages arrive.
 */
public abstract class SimpleListAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected final List<T> items = new ArrayList<T>();

    public SimpleListAdapter(Context context) {
        this.context = context;
    }

    public SimpleListAdapter(Context context, List<T> data) {
        this(context);
        setData(data);
    }

    public void setData(List<T> data) {
        items.clear();
        addData(data);
    }

    public void addData(List<T> data) {
        if (data != null) {
            items.addAll(data);
        }
    }

    public void clearData() {
        items.clear();
    }

    /** Removes the rows from {@code from} to {@code to}, both included. */
    public void removeRange(int from, int to) {
        for (int i = Math.min(to, items.size() - 1); i >= from; i--) {
            items.remove(i);
        }
    }

    @Override
    public int getCount() {
        return items.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_old_simple_list, parent, false);
        }
        T item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_item_title)).setText(getTitle(item));
        ((TextView) convertView.findViewById(R.id.tv_item_detail)).setText(getDetail(item));
        return convertView;
    }

    protected abstract CharSequence getTitle(T item);

    protected CharSequence getDetail(T item) {
        return "";
    }
}
