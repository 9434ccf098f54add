/*
 * Connects ShortRentStartUseFragment to its inflated layout. bind looks up ten views by resource
 * id, casts each to the type the fragment declares for it and stores it in the matching field; the
 * fields cover station names, times, car details, energy, plate and a slide view. Six more views
 * get click listeners that all forward to the fragment's onClick, which must branch on the clicked
 * view's id. unbind nulls exactly the ten fields set in bind. Every lookup is required, so a
 * layout missing any of these ids makes findRequiredView throw during bind.
 */
package com.pridadex.dorvafen.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.pridadex.dorvafen.R;

/**
 * Typed on the fragment subclass, so the fields it writes must be visible to this package rather
 * than private.
 */
public class ShortRentStartUseFragment$$ViewBinder<T extends com.pridadex.dorvafen.ui.fragment.ShortRentStartUseFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for each lookup; each found view is stored or given a listener
        // before the next call replaces it.
        View view;
        view = finder.findRequiredView(source, R.id.get_car_station_name, "field 'mGetCarStationNameTv'");
        target.mGetCarStationNameTv = finder.castView(view, R.id.get_car_station_name, "field 'mGetCarStationNameTv'");
        view = finder.findRequiredView(source, R.id.return_car_station_name, "field 'mReturnCarStationNameTv'");
        target.mReturnCarStationNameTv = finder.castView(view, R.id.return_car_station_name, "field 'mReturnCarStationNameTv'");
        view = finder.findRequiredView(source, R.id.get_car_time, "field 'mGetCarTimeTv'");
        target.mGetCarTimeTv = finder.castView(view, R.id.get_car_time, "field 'mGetCarTimeTv'");
        view = finder.findRequiredView(source, R.id.return_car_time, "field 'mReturnCarTimeTv'");
        target.mReturnCarTimeTv = finder.castView(view, R.id.return_car_time, "field 'mReturnCarTimeTv'");
        view = finder.findRequiredView(source, R.id.car_brand, "field 'mCarBrandTv'");
        target.mCarBrandTv = finder.castView(view, R.id.car_brand, "field 'mCarBrandTv'");
        view = finder.findRequiredView(source, R.id.car_style, "field 'mCarStyleTv'");
        target.mCarStyleTv = finder.castView(view, R.id.car_style, "field 'mCarStyleTv'");
        view = finder.findRequiredView(source, R.id.car_type, "field 'mCarTypeTv'");
        target.mCarTypeTv = finder.castView(view, R.id.car_type, "field 'mCarTypeTv'");
        view = finder.findRequiredView(source, R.id.slide, "field 'mSlideView'");
        // mSlideView is cast like the others, to whatever class the fragment declares for it, so
        // the layout view must be of that class.
        target.mSlideView = finder.castView(view, R.id.slide, "field 'mSlideView'");
        view = finder.findRequiredView(source, R.id.car_energy, "field 'mCarEnergyTv'");
        target.mCarEnergyTv = finder.castView(view, R.id.car_energy, "field 'mCarEnergyTv'");
        view = finder.findRequiredView(source, R.id.car_plate, "field 'mCarPlateTv'");
        target.mCarPlateTv = finder.castView(view, R.id.car_plate, "field 'mCarPlateTv'");
        view = finder.findRequiredView(source, R.id.refresh_iv, "method 'onClick'");
        // The debouncing listener drops clicks on any debounced view until the main thread
        // re-enables them, so a quick double tap on refresh triggers onClick once.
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
        // The station detail buttons share the single onClick with refresh and location; none has
        // its own handler method.
        view = finder.findRequiredView(source, R.id.take_station_detail, "method 'onClick'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.return_station_detail, "method 'onClick'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View clickedView) {
                target.onClick(clickedView);
            }
        });
        // The last click binding; like the others it captures the final target, keeping the
        // fragment reachable from the view.
        view = finder.findRequiredView(source, R.id.call_car_manager, "method 'onClick'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the ten view fields are cleared; the six click listeners remain on their views and
        // still hold target.
        target.mGetCarStationNameTv = null;
        target.mReturnCarStationNameTv = null;
        target.mGetCarTimeTv = null;
        target.mReturnCarTimeTv = null;
        target.mCarBrandTv = null;
        target.mCarStyleTv = null;
        target.mCarTypeTv = null;
        target.mSlideView = null;
        target.mCarEnergyTv = null;
        target.mCarPlateTv = null;
    }
}
