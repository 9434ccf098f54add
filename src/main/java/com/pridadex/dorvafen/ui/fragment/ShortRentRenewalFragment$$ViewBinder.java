/*
 * Connects ShortRentRenewalFragment to its inflated layout. bind looks up six views by resource id
 * and stores them in the fragment's fields. It then gives nine more views click listeners that all
 * forward to the fragment's single onClick, which tells them apart by id. unbind clears only those
 * six fields. bind has to run on an already inflated layout: every lookup is required, and
 * ButterKnife's findRequiredView throws when an id is missing, naming the quoted field or method
 * in its message.
 */
package com.pridadex.dorvafen.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.pridadex.dorvafen.R;

/**
 * Typed on the fragment subclass, so fields are written directly; they must be visible to this
 * package rather than private.
 */
public class ShortRentRenewalFragment$$ViewBinder<T extends com.pridadex.dorvafen.ui.fragment.ShortRentRenewalFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, and each result is cast into a field or given a
        // listener before the next lookup overwrites it.
        View view;
        view = finder.findRequiredView(source, R.id.back_station_name, "field 'mBackStationName'");
        // castView casts to the type the fragment declares for the field, so a layout view of a
        // different class fails here at bind time instead of later.
        target.mBackStationName = finder.castView(view, R.id.back_station_name, "field 'mBackStationName'");
        view = finder.findRequiredView(source, R.id.count_day, "field 'mCountDayTv'");
        target.mCountDayTv = finder.castView(view, R.id.count_day, "field 'mCountDayTv'");
        view = finder.findRequiredView(source, R.id.start_day, "field 'mStartDayTv'");
        target.mStartDayTv = finder.castView(view, R.id.start_day, "field 'mStartDayTv'");
        view = finder.findRequiredView(source, R.id.start_week_time, "field 'mStartWeekTimeTv'");
        target.mStartWeekTimeTv = finder.castView(view, R.id.start_week_time, "field 'mStartWeekTimeTv'");
        view = finder.findRequiredView(source, R.id.end_day, "field 'mEndDayTv'");
        target.mEndDayTv = finder.castView(view, R.id.end_day, "field 'mEndDayTv'");
        view = finder.findRequiredView(source, R.id.end_week_time, "field 'mEndWeekTimeTv'");
        target.mEndWeekTimeTv = finder.castView(view, R.id.end_week_time, "field 'mEndWeekTimeTv'");
        view = finder.findRequiredView(source, R.id.book_car_now, "method 'onClick'");
        // The debouncing listener ignores further clicks on any debounced view until the main
        // thread re-enables them, so a fast double tap is delivered to onClick once.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View clickedView) {
                target.onClick(clickedView);
            }
        });
        // The day buttons reach the same onClick as every other view; only getId decides what
        // happens.
        view = finder.findRequiredView(source, R.id.subtract_day, "method 'onClick'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.add_day, "method 'onClick'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.end_time, "method 'onClick'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.refresh_iv, "method 'onClick'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.to_location, "method 'onClick'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.custom_service, "method 'onClick'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.set_return_car_station, "method 'onClick'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View clickedView) {
                target.onClick(clickedView);
            }
        });
        // Each anonymous listener captures the final target, so the fragment stays reachable from
        // these views as long as they live.
        view = finder.findRequiredView(source, R.id.iv_cancel_renewal, "method 'onClick'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the view fields are dropped; the listeners set in bind stay on their views and
        // still reference target.
        target.mBackStationName = null;
        target.mCountDayTv = null;
        target.mStartDayTv = null;
        target.mStartWeekTimeTv = null;
        target.mEndDayTv = null;
        target.mEndWeekTimeTv = null;
    }
}
