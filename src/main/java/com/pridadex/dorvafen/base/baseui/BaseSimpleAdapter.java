/*
 * Turns the parent's bindView into getConvertView: the row's holder is first copied into
 * mViewHolder, so subclasses override getConvertView and read that field.
 */
package com.pridadex.dorvafen.base.baseui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * BaseListAdapter whose rows are filled by getConvertView, with the row's holder in mViewHolder.
 */
public class BaseSimpleAdapter<T, VH> extends BaseListAdapter<T, VH> {

    protected VH mViewHolder;

    public BaseSimpleAdapter(Context context, List<T> items, int layoutRes, Class<VH> holderClass) {
        super(context, items, layoutRes, holderClass);
    }

    @Override
    public void bindView(int position, View convertView, ViewGroup parent) {
        // The holder is copied on every row, so mViewHolder always matches the row being filled.
        mViewHolder = holder;
        getConvertView(position, convertView, parent);
    }

    public void getConvertView(int position, View convertView, ViewGroup parent) {
    }
}
