/*
 * Connects the identity-authentication fragment to its inflated layout. `bind` finds each required
 * view by id in `source`, casts it to the type of the matching field on `target` and stores it
 * there. Three of those views, the two upload areas and the next button, also get click listeners
 * that forward to the fragment's single `onViewClicked` method. `unbind` clears every field that
 * `bind` set, so `bind` must run before the fragment touches these fields and `unbind` once its
 * views are gone.
 */
package com.pridadex.dorvafen.ui.authentication.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridadex.dorvafen.R;

/**
 * Assigns the target's fields directly, so they must be visible from this package rather than
 * private.
 */
public class IdentityAuthenticationFragment$$ViewBinder<T extends IdentityAuthenticationFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // `findRequiredView` fails if the id is missing, using this text to name the field and the
    // method that depend on the view.
    view = finder.findRequiredView(source, R.id.ctl_upload1, "field 'ctlUpload1' and method 'onViewClicked'");
    target.ctlUpload1 = finder.castView(view, R.id.ctl_upload1, "field 'ctlUpload1'");
    // The debouncing listener drops clicks that arrive in quick succession. All three listeners
    // call the same handler, which has to tell the views apart through the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ctl_upload2, "field 'ctlUpload2' and method 'onViewClicked'");
    target.ctlUpload2 = finder.castView(view, R.id.ctl_upload2, "field 'ctlUpload2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The views from here to the next button are bound as fields only, with no listeners.
    view = finder.findRequiredView(source, R.id.tv_uploadHint, "field 'tvUploadHint'");
    target.tvUploadHint = finder.castView(view, R.id.tv_uploadHint, "field 'tvUploadHint'");
    view = finder.findRequiredView(source, R.id.pb_pro, "field 'pbPro'");
    target.pbPro = finder.castView(view, R.id.pb_pro, "field 'pbPro'");
    view = finder.findRequiredView(source, R.id.tv_fillInHint, "field 'tvFillInHint'");
    target.tvFillInHint = finder.castView(view, R.id.tv_fillInHint, "field 'tvFillInHint'");
    view = finder.findRequiredView(source, R.id.tv_identificationName1, "field 'tvIdentificationName1'");
    target.tvIdentificationName1 = finder.castView(view, R.id.tv_identificationName1, "field 'tvIdentificationName1'");
    view = finder.findRequiredView(source, R.id.et_identificationNumber1, "field 'etIdentificationNumber1'");
    target.etIdentificationNumber1 = finder.castView(view, R.id.et_identificationNumber1, "field 'etIdentificationNumber1'");
    view = finder.findRequiredView(source, R.id.tv_identificationName2, "field 'tvIdentificationName2'");
    target.tvIdentificationName2 = finder.castView(view, R.id.tv_identificationName2, "field 'tvIdentificationName2'");
    view = finder.findRequiredView(source, R.id.et_identificationNumber2, "field 'etIdentificationNumber2'");
    target.etIdentificationNumber2 = finder.castView(view, R.id.et_identificationNumber2, "field 'etIdentificationNumber2'");
    view = finder.findRequiredView(source, R.id.tv_useDescription, "field 'tvUseDescription'");
    target.tvUseDescription = finder.castView(view, R.id.tv_useDescription, "field 'tvUseDescription'");
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = finder.castView(view, R.id.btn_next, "field 'btnNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Keep this list in step with `bind`: each of the eleven fields set there is nulled here, so
    // the fragment holds no views after teardown.
    target.ctlUpload1 = null;
    target.ctlUpload2 = null;
    target.tvUploadHint = null;
    target.pbPro = null;
    target.tvFillInHint = null;
    target.tvIdentificationName1 = null;
    target.etIdentificationNumber1 = null;
    target.tvIdentificationName2 = null;
    target.etIdentificationNumber2 = null;
    target.tvUseDescription = null;
    target.btnNext = null;
  }
}
