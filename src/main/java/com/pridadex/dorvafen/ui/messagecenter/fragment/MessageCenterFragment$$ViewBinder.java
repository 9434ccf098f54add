/*
 * Binds MessageCenterFragment's xlvMessageCenter field to the R.id.xlv_messageCenter view in the
 * source, throwing if it is missing, and unbind sets the field back to null.
 */
package com.pridadex.dorvafen.ui.messagecenter.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.pridadex.dorvafen.R;

public class MessageCenterFragment$$ViewBinder<T extends MessageCenterFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.xlvMessageCenter = finder.castView((View) finder.findRequiredView(source, R.id.xlv_messageCenter, "field 'xlvMessageCenter'"), R.id.xlv_messageCenter, "field 'xlvMessageCenter'");
    }

    @Override
    public void unbind(T target) {
        target.xlvMessageCenter = null;
    }
}
