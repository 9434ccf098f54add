/*
 * Looks up BookCarFragment's views by resource id in a source layout, stores five of them in the
 * fragment's fields, and routes clicks from six views into the fragment's single onClick. The bind
 * method must run before the fragment touches vpLayout, mPreAndCountTv, mBackToCurrStationLayout,
 * mLeftView or mRightView. Because every click lands in the same onClick, that method has to tell
 * the views apart, for example by id. The unbind method nulls only those five fields and leaves
 * the click listeners on the views.
 */
package com.pridadex.dorvafen.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridadex.dorvafen.R;

public class BookCarFragment$$ViewBinder<T extends BookCarFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the id is not in source, and the quoted text names the field
        // in that error.
        view = finder.findRequiredView(source, R.id.view_pager_layout, "field 'vpLayout'");
        // castView converts the view to the field's declared type, so a view of the wrong type in
        // the layout fails here, during binding.
        target.vpLayout = finder.castView(view, R.id.view_pager_layout, "field 'vpLayout'");
        view = finder.findRequiredView(source, R.id.pre_and_count_tv, "field 'mPreAndCountTv'");
        target.mPreAndCountTv = finder.castView(view, R.id.pre_and_count_tv, "field 'mPreAndCountTv'");
        // This field is declared as plain View, so it needs no castView step.
        target.mBackToCurrStationLayout = (View) finder.findRequiredView(source, R.id.curr_station_back_layout, "field 'mBackToCurrStationLayout'");
        // The description names both a field and a method because this view is stored and also
        // used as a click source.
        view = finder.findRequiredView(source, R.id.left, "field 'mLeftView' and method 'onClick'");
        target.mLeftView = view;
        // The debouncing listener lets one click through to doClick and drops quick repeat taps,
        // so onClick is not run twice for a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.right, "field 'mRightView' and method 'onClick'");
        target.mRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // These four views only get click listeners and are not stored in fields, which is why
        // unbind has nothing to clear for them.
        view = finder.findRequiredView(source, R.id.refresh_iv, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.to_location, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.custom_service, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.book_car_now, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Clearing these fields drops the fragment's view references, but the listeners set in
        // bind stay attached.
        target.vpLayout = null;
        target.mPreAndCountTv = null;
        target.mBackToCurrStationLayout = null;
        target.mLeftView = null;
        target.mRightView = null;
    }
}
