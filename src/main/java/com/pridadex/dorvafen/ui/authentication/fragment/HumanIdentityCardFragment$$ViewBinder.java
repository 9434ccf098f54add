/*
 * Looks up each required view in a fragment's layout by resource id and stores it in the matching
 * field of the target, casting it to that field's type. Two of the views also get a click listener
 * that forwards to the fragment's click handler. bind must run before the fragment touches these
 * fields, and unbind clears them again.
 */
package com.pridadex.dorvafen.ui.authentication.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridadex.dorvafen.R;

/**
 * The bound on T lets this binder serve any subclass of the fragment, since it only reads and
 * writes the fields the fragment declares.
 */
public class HumanIdentityCardFragment$$ViewBinder<T extends HumanIdentityCardFragment>
		implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		// findRequiredView reports a missing id using the quoted description rather than returning
		// null, and castView then casts the found view to the field's declared type.
		target.ivPreview = finder.castView((View) finder.findRequiredView(source, R.id.iv_preview, "field 'ivPreview'"), R.id.iv_preview, "field 'ivPreview'");
		target.ivUploadStatusFlag = finder.castView((View) finder.findRequiredView(source, R.id.iv_uploadStatusFlag, "field 'ivUploadStatusFlag'"), R.id.iv_uploadStatusFlag, "field 'ivUploadStatusFlag'");
		target.ivUploadStatusExplain = finder.castView((View) finder.findRequiredView(source, R.id.iv_uploadStatusExplain, "field 'ivUploadStatusExplain'"), R.id.iv_uploadStatusExplain, "field 'ivUploadStatusExplain'");
		target.ctlCover = finder.castView((View) finder.findRequiredView(source, R.id.ctl_cover, "field 'ctlCover'"), R.id.ctl_cover, "field 'ctlCover'");
		View view;
		// The view is held in a local because it is both stored in a field and given a listener,
		// which is why the description names both uses.
		view = (View) finder.findRequiredView(source, R.id.ctl_upload, "field 'ctlUpload' and method 'onViewClicked'");
		target.ctlUpload = finder.castView(view, R.id.ctl_upload, "field 'ctlUpload'");
		// The debouncing listener ignores clicks that come in quick succession, so a double tap
		// reaches onViewClicked once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				// ctlUpload and btnCommit share this handler, so onViewClicked must tell them
				// apart by the view it receives, for example by its id.
				target.onViewClicked(v);
			}
		});
		target.tvUseDescription = finder.castView((View) finder.findRequiredView(source, R.id.tv_useDescription, "field 'tvUseDescription'"), R.id.tv_useDescription, "field 'tvUseDescription'");
		view = (View) finder.findRequiredView(source, R.id.btn_commit, "field 'btnCommit' and method 'onViewClicked'");
		target.btnCommit = finder.castView(view, R.id.btn_commit, "field 'btnCommit'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.pbLoading = finder.castView((View) finder.findRequiredView(source, R.id.pb_loading, "field 'pbLoading'"), R.id.pb_loading, "field 'pbLoading'");
		target.tvUploadHint = finder.castView((View) finder.findRequiredView(source, R.id.tv_uploadHint, "field 'tvUploadHint'"), R.id.tv_uploadHint, "field 'tvUploadHint'");
		target.tvUploadDescription = finder.castView((View) finder.findRequiredView(source, R.id.tv_uploadDescription, "field 'tvUploadDescription'"), R.id.tv_uploadDescription, "field 'tvUploadDescription'");
		target.tvUploadWarnDescription = finder.castView((View) finder.findRequiredView(source, R.id.tv_uploadWarnDescription, "field 'tvUploadWarnDescription'"), R.id.tv_uploadWarnDescription, "field 'tvUploadWarnDescription'");
	}

	@Override
	public void unbind(T target) {
		target.ivPreview = null;
		target.ivUploadStatusFlag = null;
		target.ivUploadStatusExplain = null;
		target.ctlCover = null;
		target.ctlUpload = null;
		target.tvUseDescription = null;
		target.btnCommit = null;
		target.pbLoading = null;
		target.tvUploadHint = null;
		target.tvUploadDescription = null;
		target.tvUploadWarnDescription = null;
	}
}
