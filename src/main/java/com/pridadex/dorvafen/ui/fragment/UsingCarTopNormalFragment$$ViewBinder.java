/*
 * Binds the views of a UsingCarTopNormalFragment: eight lookups are stored on the target, with a
 * cast for those declared as TextView or RelativeLayout. Five ids get a debouncing listener that
 * forwards to target.onClick, where the fragment switches on the view id. unbind nulls the same
 * eight fields. The fragment reads these fields from its update methods and from its message-count
 * subscriber, so those work only between bind and unbind.
 */
package com.pridadex.dorvafen.ui.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridadex.dorvafen.R;

public class UsingCarTopNormalFragment$$ViewBinder<T extends UsingCarTopNormalFragment>
        implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source)
    {
        View view;
        view = (View) finder.findRequiredView(source, R.id.station_name, "field 'mStationNameTv'");
        target.mStationNameTv = (TextView) finder.castView(view, R.id.station_name, "field 'mStationNameTv'");
        view = (View) finder.findRequiredView(source, R.id.site_layout, "field 'mSiteLayout'");
        // The site layout and the two center views stay plain View because the fragment only
        // switches their visibility.
        target.mSiteLayout = view;
        view = (View) finder.findRequiredView(source, R.id.tv_msg_num, "field 'mMsgNumTv'");
        target.mMsgNumTv = (TextView) finder.castView(view, R.id.tv_msg_num, "field 'mMsgNumTv'");
        view = (View) finder.findRequiredView(source, R.id.user_msg, "field 'userMsg' and method 'onClick'");
        // userMsg must be a RelativeLayout in the layout or castView fails; the fragment also
        // passes this view to its popup menu.
        target.userMsg = (RelativeLayout) finder.castView(view, R.id.user_msg, "field 'userMsg'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
        // normal_center and book_center are the two alternatives the fragment swaps between,
        // depending on whether a station name is present.
        view = (View) finder.findRequiredView(source, R.id.normal_center, "field 'mNormalView'");
        target.mNormalView = view;
        view = (View) finder.findRequiredView(source, R.id.book_center, "field 'mBookView'");
        target.mBookView = view;
        view = (View) finder.findRequiredView(source, R.id.keep_time, "field 'mKeepTimeTv'");
        target.mKeepTimeTv = (TextView) finder.castView(view, R.id.keep_time, "field 'mKeepTimeTv'");
        // This text view is stored without a listener; the fragment makes it clickable at runtime
        // instead.
        view = (View) finder.findRequiredView(source, R.id.info_fuck, "field 'mInfoFuckTv'");
        target.mInfoFuckTv = (TextView) finder.castView(view, R.id.info_fuck, "field 'mInfoFuckTv'");
        // These four ids are click-only: they must exist, but no field holds them, so unbind skips
        // them.
        view = (View) finder.findRequiredView(source, R.id.user_slide, "method 'onClick'");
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
        view = (View) finder.findRequiredView(source, R.id.change, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.daohang, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
    }

    /**
     * Clears only the fields; the listeners stay attached to their views.
     */
    @Override
    public void unbind(T target)
    {
        target.mStationNameTv = null;
        target.mSiteLayout = null;
        target.mMsgNumTv = null;
        target.userMsg = null;
        target.mNormalView = null;
        target.mBookView = null;
        target.mKeepTimeTv = null;
        target.mInfoFuckTv = null;
    }
}
