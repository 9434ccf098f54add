/*
 * Binds the driving license fragment's views for ButterKnife. bind looks up each required view by
 * id in source, casts it to the field's type and stores it on target. The two upload layouts and
 * the next button also get a debounced click listener that passes the clicked view to the single
 * onViewClicked handler, which must tell them apart by id. unbind clears the same nine fields, so
 * bind has to run before the fields are used and unbind after the views are done with.
 */
package com.pridadex.dorvafen.ui.authentication.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.view.UploadPicForAuthenticationConstraintLayout;

public class DrivingLicenseAuthenticationFragment$$ViewBinder<T extends DrivingLicenseAuthenticationFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is not in source, and the quoted text names the field and
    // method in that error.
    view = finder.findRequiredView(source, R.id.ctl_upload1, "field 'ctlUpload1' and method 'onViewClicked'");
    target.ctlUpload1 = finder.castView(view, R.id.ctl_upload1, "field 'ctlUpload1'");
    // The debouncing listener drops repeat clicks that arrive before the current click has been
    // handled, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.ctl_upload2, "field 'ctlUpload2' and method 'onViewClicked'");
    target.ctlUpload2 = finder.castView(view, R.id.ctl_upload2, "field 'ctlUpload2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // These six views are only stored on the fragment and get no click listener here.
    target.tvUploadHint = finder.castView(finder.findRequiredView(source, R.id.tv_uploadHint, "field 'tvUploadHint'"), R.id.tv_uploadHint, "field 'tvUploadHint'");
    target.pbPro = finder.castView(finder.findRequiredView(source, R.id.pb_pro, "field 'pbPro'"), R.id.pb_pro, "field 'pbPro'");
    target.tvFillInHint = finder.castView(finder.findRequiredView(source, R.id.tv_fillInHint, "field 'tvFillInHint'"), R.id.tv_fillInHint, "field 'tvFillInHint'");
    target.tvIdentificationName1 = finder.castView(finder.findRequiredView(source, R.id.tv_identificationName1, "field 'tvIdentificationName1'"), R.id.tv_identificationName1, "field 'tvIdentificationName1'");
    target.etIdentificationNumber1 = finder.castView(finder.findRequiredView(source, R.id.et_identificationNumber1, "field 'etIdentificationNumber1'"), R.id.et_identificationNumber1, "field 'etIdentificationNumber1'");
    target.tvUseDescription = finder.castView(finder.findRequiredView(source, R.id.tv_useDescription, "field 'tvUseDescription'"), R.id.tv_useDescription, "field 'tvUseDescription'");
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = finder.castView(view, R.id.btn_next, "field 'btnNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  /**
   * Only the field references are set to null; the click listeners attached in bind stay on the
   * views.
   */
  @Override public void unbind(T target) {
    target.ctlUpload1 = null;
    target.ctlUpload2 = null;
    target.tvUploadHint = null;
    target.pbPro = null;
    target.tvFillInHint = null;
    target.tvIdentificationName1 = null;
    target.etIdentificationNumber1 = null;
    target.tvUseDescription = null;
    target.btnNext = null;
  }
}
