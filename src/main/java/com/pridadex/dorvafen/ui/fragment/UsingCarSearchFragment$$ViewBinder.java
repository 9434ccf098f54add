/*
 * Binds the views of a UsingCarSearchFragment. The tv text view is stored in mTv, and it gets a
 * debouncing listener that forwards clicks to target.onClick, as do the iv_back and search views.
 * unbind clears mTv, the only field set here; the other two views are looked up just to attach
 * their listeners.
 */
package com.pridadex.dorvafen.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridadex.dorvafen.R;

public class UsingCarSearchFragment$$ViewBinder<T extends UsingCarSearchFragment>
        implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source)
    {
        View view;
        view = (View) finder.findRequiredView(source, R.id.tv, "field 'mTv' and method 'onClick'");
        target.mTv = (TextView) finder.castView(view, R.id.tv, "field 'mTv'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
        // A missing iv_back or search id still makes binding fail, because the lookup is required
        // even though no field keeps the view.
        view = (View) finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.search, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target)
    {
        target.mTv = null;
    }
}
