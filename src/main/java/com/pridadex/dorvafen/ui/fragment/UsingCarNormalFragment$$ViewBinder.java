/*
 * Connects a UsingCarNormalFragment to the views of its inflated layout. bind looks up each id in
 * source, casts the view where the field is narrower than View, and stores it on the target. For
 * the eleven clickable ids it also attaches a listener that forwards the click to target.onClick,
 * which then switches on the view id. unbind nulls the twelve view fields again, so bind must come
 * after inflation and before any field is read, and unbind belongs in the teardown of that same
 * view.
 */
package com.pridadex.dorvafen.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridadex.dorvafen.R;

/**
 * T is bounded by the fragment type, so this binder can write the fragment's package-private
 * fields and call its onClick directly.
 */
public class UsingCarNormalFragment$$ViewBinder<T extends UsingCarNormalFragment>
        implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source)
    {
        // One local is reused for every lookup: each field is assigned, and each listener
        // attached, before the next lookup overwrites it.
        View view;
        // findRequiredView fails when the id is missing from the layout; the quoted text only
        // names the field and method for that error message.
        view = (View) finder.findRequiredView(source, R.id.image_car, "field 'mCarImg'");
        // castView checks the found view against ImageView, so changing the widget type in the
        // layout makes binding fail here rather than later when the field is used.
        target.mCarImg = (ImageView) finder.castView(view, R.id.image_car, "field 'mCarImg'");
        view = (View) finder.findRequiredView(source, R.id.price, "field 'mPriceTv' and method 'onClick'");
        target.mPriceTv = (TextView) finder.castView(view, R.id.price, "field 'mPriceTv'");
        // The debouncing listener drops a click that arrives before the re-enable posted by the
        // previous click has run, so a quick double tap reaches onClick once; every listener in
        // this method calls the same onClick.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.dian_liang, "field 'mDianLiangTv'");
        target.mDianLiangTv = (TextView) finder.castView(view, R.id.dian_liang, "field 'mDianLiangTv'");
        view = (View) finder.findRequiredView(source, R.id.chepai_xinghao, "field 'mCPXDTv'");
        target.mCPXDTv = (TextView) finder.castView(view, R.id.chepai_xinghao, "field 'mCPXDTv'");
        view = (View) finder.findRequiredView(source, R.id.return_car_now, "field 'mReturnCarTv' and method 'onClick'");
        target.mReturnCarTv = (TextView) finder.castView(view, R.id.return_car_now, "field 'mReturnCarTv'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.call_car, "field 'mCallView' and method 'onClick'");
        // The four car controls are kept as plain View, so no cast is needed; the fragment only
        // calls setEnabled on them.
        target.mCallView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.find_car, "field 'mFindCarView' and method 'onClick'");
        target.mFindCarView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.lock_car, "field 'mLockCarView' and method 'onClick'");
        target.mLockCarView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.unlock_car, "field 'mUnLockCarView' and method 'onClick'");
        target.mUnLockCarView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
        // The control and info layouts are only stored here; the fragment's status updates decide
        // which one is visible.
        view = (View) finder.findRequiredView(source, R.id.control_layout, "field 'mControlLayout'");
        target.mControlLayout = view;
        view = (View) finder.findRequiredView(source, R.id.info_layout, "field 'mInfoLayout'");
        target.mInfoLayout = view;
        view = (View) finder.findRequiredView(source, R.id.info, "field 'mInfoTv'");
        target.mInfoTv = (TextView) finder.castView(view, R.id.info, "field 'mInfoTv'");
        // This id and the three after it get only a click listener and no field, so unbind has
        // nothing of theirs to clear, but the lookup still fails if the id is missing.
        view = (View) finder.findRequiredView(source, R.id.click_price, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.custom_service, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.to_location, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.refresh_iv, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.use_car_guide, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
    }

    /**
     * Clears exactly the fields that bind set, so the fragment holds no views after teardown; the
     * listeners are not removed and stay on their views.
     */
    @Override
    public void unbind(T target)
    {
        target.mCarImg = null;
        target.mPriceTv = null;
        target.mDianLiangTv = null;
        target.mCPXDTv = null;
        target.mReturnCarTv = null;
        target.mCallView = null;
        target.mFindCarView = null;
        target.mLockCarView = null;
        target.mUnLockCarView = null;
        target.mControlLayout = null;
        target.mInfoLayout = null;
        target.mInfoTv = null;
    }
}
