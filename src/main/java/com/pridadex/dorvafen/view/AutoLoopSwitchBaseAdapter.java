/*
 * Subclasses supply the page count and the views; instantiateItem adds the view from getItemView
 * to the pager and returns that view as the page key, which isViewFromObject matches by identity
 * and destroyItem removes.
 */
package com.pridadex.dorvafen.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * 自动轮播视图的适配器：每页为 getItemView 给出的视图，共 getRealCount 页
 */
public abstract class AutoLoopSwitchBaseAdapter extends PagerAdapter {

    public abstract int getRealCount();

    public abstract View createItemView();

    public abstract void bindItemView(View itemView, int position);

    public abstract View getItemView(int position);

    public abstract Object getItem(int position);

    @Override
    public int getCount() {
        return getRealCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // getItemView must return a view with no parent, since it is added straight to the
        // container.
        View view = getItemView(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
